package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * The logged-in user as handed to web pages (getUserInfo): the profile of AccountInfo, read from
 * its JSON, without password or ip, plus the Authorization token.
 */
public class AccountInfoVO extends BaseEntity {
    public String id;
    public String userName;
    public String nationalId;
    public String staffName;
    public String idNumber;
    public String userType;
    public int state;
    /**
     * The only field AccountInfo lacks; it is filled apart from the profile JSON.
     */
    public String token;
}
