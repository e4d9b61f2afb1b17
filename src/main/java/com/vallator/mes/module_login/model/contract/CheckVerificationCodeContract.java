/*
 * Pairs a view with an abstract presenter typed to it through BasePresenter; the presenter
 * inherits the API's single request for subclasses to implement, and the view declares a success
 * callback taking the result entity and a failure callback taking an error message.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.CheckVerificationCodeAPI;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeEntity;

/**
 * 验证 验证码
 */
public interface CheckVerificationCodeContract {
    interface View extends IBaseView {
        void CheckVerificationCodeAPISuccess( CheckVerificationCodeEntity checkVerificationCodeEntity);


        void CheckVerificationCodeAPIFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<CheckVerificationCodeContract.View> implements CheckVerificationCodeAPI {

    }
}
