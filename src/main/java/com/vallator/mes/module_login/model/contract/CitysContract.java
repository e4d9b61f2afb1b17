/*
 * Couples the city-list view callbacks with an abstract presenter bound to that view; the
 * presenter's explicit no-argument constructor does nothing, leaving the getCity request for
 * subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.CitysAPI;
import com.vallator.mes.module_login.model.bean.CitysEntity;

public interface CitysContract {

    interface View extends IBaseView {
        void getCitySuccess(CitysEntity entity);

        void getCityFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<CitysContract.View> implements CitysAPI {
        public Presenter() {

        }
    }
}
