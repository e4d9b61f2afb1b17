/*
 * View callbacks for fetching the ongoing schedule, success with a ScheduleEntity and failure with
 * a message, alongside an abstract presenter typed to that view.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_login.model.api.OngoingAPI;

public interface OngoingContract {

    interface View extends IBaseView {

        void getOngoingSuccess(ScheduleEntity entity);
        void getOngoingFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<OngoingContract.View> implements OngoingAPI {

    }
}
