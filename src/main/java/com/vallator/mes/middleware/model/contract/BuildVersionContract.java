/*
 * Binds the build-version screen to its presenter. The latest-build request ends in a success
 * callback with a CommonBAPEntity or a failure callback with a message text, and the abstract
 * presenter takes on BuildVersionAPI.
 */
package com.vallator.mes.middleware.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.api.BuildVersionAPI;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;

public interface BuildVersionContract {

    interface View extends IBaseView {
        void getLatestBuildVersionSuccess(CommonBAPEntity result);

        void getLatestBuildVersionFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<BuildVersionContract.View> implements BuildVersionAPI {

    }
}
