/*
 * Binds the merchant screen to its presenter. checkMerchant, checkin and checkout each end in a
 * success callback with a ScheduleEntity or a failure callback with a message text, and the
 * abstract presenter, typed on this view, takes on MerchantAPI.
 */
package com.vallator.mes.middleware.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.api.MerchantAPI;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;

public interface MerchantContract {

    interface View extends IBaseView {
        /**
         * Failures of checkMerchant and checkin start with "601@".."604@" for those answer codes.
         */
        void checkMerchantSuccess(ScheduleEntity entity);

        void checkMerchantFailed(String errorMsg);

        void checkinSuccess(ScheduleEntity entity);

        void checkinFailed(String errorMsg);

        void checkoutSuccess(ScheduleEntity entity);

        void checkoutFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<MerchantContract.View> implements MerchantAPI {

    }
}
