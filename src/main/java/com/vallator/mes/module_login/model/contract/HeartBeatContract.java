/*
 * Pairs a view whose success callback carries no data and whose failure callback gets a message
 * with an abstract presenter leaving the heartbeat request to subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.HeartBeatAPI;

/**
 * 心跳
 */
public interface HeartBeatContract {
    interface View extends IBaseView {
        void heartBeatSuccess( );


        void heartBeatFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<HeartBeatContract.View> implements HeartBeatAPI {

    }
}
