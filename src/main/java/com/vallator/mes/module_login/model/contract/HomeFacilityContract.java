/*
 * Defines view callbacks and an abstract presenter for three home-page merchant requests: recent
 * facilities, a paged merchant list and merchant categories. Each request has a matched success
 * callback with its own result entity type and a failure callback with an error message.
 * Subclasses of the presenter, which is typed to this view, must implement all three.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.FacilityCatesEntity;
import com.vallator.mes.middleware.model.bean.FacilityListEntity;
import com.vallator.mes.middleware.model.bean.FacilityRecentsEntity;
import com.vallator.mes.module_login.model.api.HomeFacilityAPI;

/**
 * 首页预约门店
 */
public interface HomeFacilityContract {
    interface View extends IBaseView {
        void getUserRecentsSuccess( FacilityRecentsEntity facilityRecentsEntity);

        void getUserRecentsFailed(String errorMsg);

        void getMerchantListSuccess( FacilityListEntity facilityListEntity);

        void getMerchantListFailed(String errorMsg);

        void getMerchantCategorySuccess( FacilityCatesEntity facilityCatesEntity);

        void getMerchantCategoryFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<HomeFacilityContract.View> implements HomeFacilityAPI {

    }
}
