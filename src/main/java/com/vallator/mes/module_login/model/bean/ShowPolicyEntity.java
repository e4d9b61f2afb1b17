/*
 * Response carrying a boolean showPolicy flag and a message, accessed through getters and setters;
 * the primitive flag reads false when never set, while message stays null.
 */
package com.vallator.mes.module_login.model.bean;

import com.vallator.common.com_http.BaseEntity;

public class ShowPolicyEntity extends BaseEntity {


    /**
     * showPolicy : false
     * message : 隐私政策未更新
     */

    private boolean showPolicy;
    private String message;

    public boolean isShowPolicy() {
        return showPolicy;
    }

    public void setShowPolicy(boolean showPolicy) {
        this.showPolicy = showPolicy;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
