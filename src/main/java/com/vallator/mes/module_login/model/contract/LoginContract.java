/*
 * Defines login view callbacks, success delivering an AccountInfo and failure a message, and an
 * abstract presenter typed to that view that subclasses complete with the login request.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.module_login.model.api.LoginAPI;

public interface LoginContract {

    interface View extends IBaseView {
        void dologinSuccess(AccountInfo entity);

        void dologinFailed(String errorMsg);


    }

    abstract class Presenter extends BasePresenter<LoginContract.View> implements LoginAPI {

    }
}
