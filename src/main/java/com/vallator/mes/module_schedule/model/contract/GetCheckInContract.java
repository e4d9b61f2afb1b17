/*
 * Pairs the check-in view callbacks with an abstract presenter bound to that View that must
 * implement GetCheckInAPI; the view gets either the whole response or an error text.
 */
package com.vallator.mes.module_schedule.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_schedule.model.mvp.GetCheckInAPI;

public interface GetCheckInContract {

    interface View extends IBaseView {
        void getCheckInSuccess(CommonBAPEntity commonBAPEntity);

        void getCheckInFailed(String errorMsg);

    }

    abstract class Presenter extends BasePresenter<View> implements GetCheckInAPI {

    }

}
