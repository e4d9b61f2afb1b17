/*
 * Lock-alert view callbacks, success with a CommonBAPEntity and failure with a message, paired
 * with an abstract presenter typed to that view; subclasses implement the mobile-keyed request.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.api.LockAlertAPI;

public interface LockAlertContract {
    interface View extends IBaseView {
        void lockAlertSuccess(CommonBAPEntity entity);

        void lockAlertFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<LockAlertContract.View> implements LockAlertAPI {

    }
}
