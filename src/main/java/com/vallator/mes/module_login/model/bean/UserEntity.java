/*
 * Holds two public mutable Strings, named cname and cid.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class UserEntity extends BaseEntity {
    public String cname;
    public String cid;
}
