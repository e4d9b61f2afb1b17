/*
 * Defines view callbacks for the app-download report, success with a FristDownEntity or failure
 * with a message, and an abstract presenter typed to that view whose request subclasses supply.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.FristDownAPI;
import com.vallator.mes.module_login.model.bean.FristDownEntity;

/**
 * 下载app
 */
public interface FristDownContract {
    interface View extends IBaseView {
        void fristDownSuccess( FristDownEntity entity);


        void fristDownFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<FristDownContract.View> implements FristDownAPI {

    }
}
