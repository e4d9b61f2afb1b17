/*
 * Serializable response with boxed code and success fields, a message, and a String payload; the
 * boxed fields may be null.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

import java.io.Serializable;

public class NormalMsgEntity extends BaseEntity implements Serializable {

    /**
     * code : 1
     * success : true
     * msg : success
     * data : 获取到的消息
     */

    public Integer code;
    public Boolean success;
    public String msg;
    public String data;

}
