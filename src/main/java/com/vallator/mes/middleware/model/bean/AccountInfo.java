package com.vallator.mes.middleware.model.bean;

import com.vallator.common.com_http.BaseEntity;

/**
 * The logged-in account (userInfo of the authorize answer), stored in table ACCOUNT_INFO by
 * AccountInfoDao, keyed by id. Staff accounts are found by userName, operator accounts by
 * nationalId. state 1 = the password must be set before going on.
 */
public class AccountInfo extends BaseEntity {
    /**
     * Primary key of ACCOUNT_INFO; it must be set before insert, because the DAO never generates
     * it.
     */
    public String id;
    public String userName;
    public String nationalId;
    public String staffName;
    public String idNumber;
    /**
     * "staff" for staff accounts.
     */
    public String userType;
    /**
     * Only 1 has a meaning here: the password must be set before going on.
     */
    public int state;
    /**
     * Kept locally, not sent by the server: the password last logged in with and the server ip.
     */
    public String password;
    public String ip;

    public String getStaffName() {
        return staffName;
    }

    public String getNationalId() {
        return nationalId;
    }
}
