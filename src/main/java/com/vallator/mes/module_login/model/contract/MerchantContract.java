/*
 * Merchant-check view callbacks paired with an abstract presenter; the success callback receives a
 * ScheduleEntity, the same type the ongoing-schedule contract uses, and failure receives a
 * message.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_login.model.api.MerchantAPI;

public interface MerchantContract {

    interface View extends IBaseView {

        void checkMerchantSuccess(ScheduleEntity entity);
        void checkMerchantFailed(String errorMsg);

    }

    abstract class Presenter extends BasePresenter<MerchantContract.View> implements MerchantAPI {

    }
}
