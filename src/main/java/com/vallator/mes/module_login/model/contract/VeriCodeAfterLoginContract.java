/*
 * View callbacks for requesting a verification code after login, success with a CommonBAPEntity
 * and failure with a message, paired with an abstract presenter typed to that view; subclasses
 * implement the request taking login type, account and password.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.api.VeriCodeAfterLoginAPI;

/**
 * 登陆成功后获取验证码
 */
public interface VeriCodeAfterLoginContract {
    interface View extends IBaseView {
        void sendVerificationCodeAfterLoginSuccess( CommonBAPEntity entity);


        void sendVerificationCodeAfterLoginFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<VeriCodeAfterLoginContract.View> implements VeriCodeAfterLoginAPI {

    }
}
