/*
 * Pairs the today-schedule view callbacks with an abstract presenter implementing
 * TodayScheduleAPI; success delivers one page as a ScheduleListEntity, and failure delivers the
 * error text for the view.
 */
package com.vallator.mes.module_schedule.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_schedule.model.bean.ScheduleListEntity;
import com.vallator.mes.module_schedule.model.mvp.TodayScheduleAPI;

public interface TodayScheduleContract {

    interface View extends IBaseView {

        void getTodayScheduleSuccess(ScheduleListEntity scheduleListEntity);

        void getTodayScheduleFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<View> implements TodayScheduleAPI {

    }

}
