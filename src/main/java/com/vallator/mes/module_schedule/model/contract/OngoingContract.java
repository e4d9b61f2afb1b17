/*
 * Pairs the ongoing-permit view callbacks with an abstract presenter implementing OngoingAPI;
 * success hands over one ScheduleEntity, which may be null, and failure an error text.
 */
package com.vallator.mes.module_schedule.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_schedule.model.mvp.OngoingAPI;

public interface OngoingContract {

    interface View extends IBaseView {
        void getOngoingSuccess(ScheduleEntity scheduleEntity);

        void getOngoingFailed(String errorMsg);

    }

    abstract class Presenter extends BasePresenter<View> implements OngoingAPI {

    }

}
