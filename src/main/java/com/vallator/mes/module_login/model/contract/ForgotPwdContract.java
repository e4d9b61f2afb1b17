/*
 * Joins a view offering a success callback with a CommonBAPEntity and a failure callback with an
 * error String to an abstract presenter that leaves the password-reset request to subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.api.ForgotPwdAPI;

/**
 * 忘记密码
 */
public interface ForgotPwdContract {
    interface View extends IBaseView {
        void ForgotPwdSuccess( CommonBAPEntity entity);


        void ForgotPwdFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<ForgotPwdContract.View> implements ForgotPwdAPI {

    }
}
