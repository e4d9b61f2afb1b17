/*
 * Binds the user-edit screen to its presenter. The edit request answers with a CommonBAPEntity and
 * the getAccompanynum request with a DependentNumEntity, each with a failure callback taking a
 * message text, and the abstract presenter takes on UserEditAPI.
 */
package com.vallator.mes.middleware.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.api.UserEditAPI;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.DependentNumEntity;

public interface UserEditContract {

    interface View extends IBaseView {
        void userEditSuccess(CommonBAPEntity entity);

        void userEditFailed(String errorMsg);

        void getAccompanynumSuccess(DependentNumEntity entity);

        void getAccompanynumFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<UserEditContract.View> implements UserEditAPI {

    }
}
