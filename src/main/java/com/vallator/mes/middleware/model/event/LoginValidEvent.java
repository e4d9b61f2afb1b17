/*
 * Reports a login validity flag with a message; the flag has a getter but no setter, so it is
 * fixed at construction, while the message can be replaced.
 */
package com.vallator.mes.middleware.model.event;

import com.vallator.common.com_http.BaseEntity;

/**
 * Description 登录有效性事件
 */

public class LoginValidEvent extends BaseEntity {

    /**
     * The false default is always overwritten, because the only constructor assigns it.
     */
    private boolean isLoginValid = false;//是否有效标志

    private String msg;

    public LoginValidEvent(boolean isLoginValid, String msg) {
        this.isLoginValid = isLoginValid;
        this.msg = msg;
    }

    public boolean isLoginValid() {
        return isLoginValid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
