/*
 * One void request that takes a verification-code bean; any result reaches the caller some other
 * way than a return value.
 */
package com.vallator.mes.module_login.model.api;

import com.vallator.mes.module_login.model.bean.CheckVerificationCodeBean;

/**
 * 验证  验证码
 */
public interface CheckVerificationCodeAPI {
    void CheckVerificationCodeAPI(CheckVerificationCodeBean checkVerificationCodeBean);
}
