/*
 * Serializable bag of public mutable fields covering a user, its merchant, lock state and
 * credential strings. Boxed types such as Long, Boolean and Integer let each field stay null when
 * absent, so readers must null-check before unboxing.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.io.Serializable;

public class FacInfoEntity extends BaseEntity implements Serializable {

    public String city;
    public Long freeLockTime;
    public Boolean locked;
    public Integer loginFailuresCount;
    public String mobile;
    public Integer gender;
    public Integer rowNum;
    public String userName;
    public String nationalId;
    public Integer state;
    public String id;
    public String merchantName;
    public String staffName;
    public Integer valid;
    public String appType;
    public String merchantId;
    public String categoryIconPath;
    public String categoryImagePath;
    public String password;
    public String registrationToken;
    public String verificationCode;
}
