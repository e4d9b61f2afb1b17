/*
 * Binds the trail screen to its presenter. A submit ends in submitTrailSuccess, which carries no
 * data, or in submitTrailFailed with a message text, and the abstract presenter takes on TrailAPI.
 */
package com.vallator.mes.middleware.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.api.TrailAPI;

public interface TrailContract {

    interface View extends IBaseView {
        void submitTrailSuccess();

        void submitTrailFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<TrailContract.View> implements TrailAPI {

    }
}
