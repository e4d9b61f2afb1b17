/*
 * Defines view callbacks for the first-open request, whose success reuses the FristDownEntity
 * type, plus an abstract presenter typed to that view that leaves the request to subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.FristOpenAPI;
import com.vallator.mes.module_login.model.bean.FristDownEntity;

/**
 * 首次打开app
 */
public interface FristOpenContract {
    interface View extends IBaseView {
        void fristOpenSuccess( FristDownEntity entity);


        void fristOpenFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<FristOpenContract.View> implements FristOpenAPI {

    }
}
