/*
 * Binds the app-log screen to its presenter. For each of three requests the view gets a success
 * callback with a BAP5CommonEntity or a failure callback with a message text, and the abstract
 * presenter, typed on that view, takes on AppLogAPI.
 */
package com.vallator.mes.middleware.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.api.AppLogAPI;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;

public interface AppLogContract {

    interface View extends IBaseView {
        void appLogEnableSuccess(BAP5CommonEntity result);

        void appLogEnableFailed(String errorMsg);

        void uploadLogSuccess(BAP5CommonEntity result);

        void uploadLogFailed(String errorMsg);

        void uploadErrorLogSuccess(BAP5CommonEntity result);

        void uploadErrorLogFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<AppLogContract.View> implements AppLogAPI {

    }
}
