/*
 * Defines a view with success and failure callbacks for two requests, facility info and code
 * verification, and an abstract presenter typed to that view. Subclasses must implement both API
 * methods; the presenter's empty public constructor adds no setup.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.FacInfoAPI;
import com.vallator.mes.module_login.model.bean.FacInfoEntity;
import com.vallator.mes.module_login.model.bean.VerCodeResultEntity;

public interface FacInfoContract {

    interface View extends IBaseView {
        void getFacilityInfoSuccess(FacInfoEntity entity);

        void getFacilityInfoFailed(String errorMsg);

        void verifyCodeByFacSuccess(VerCodeResultEntity entity);

        void verifyCodeByFacFailed(String errorMsg);

    }

    abstract class Presenter extends BasePresenter<FacInfoContract.View> implements FacInfoAPI {
        public Presenter() {

        }
    }
}
