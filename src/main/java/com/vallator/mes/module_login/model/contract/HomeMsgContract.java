/*
 * View callbacks for the unread-message check, success with a MessageNoReadEntity and failure with
 * an error message, sit beside an abstract presenter typed to that view that leaves the request to
 * subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.MessageNoReadEntity;
import com.vallator.mes.module_login.model.api.HomeMsgAPI;

/**
 * 首页获取用户消息
 */
public interface HomeMsgContract {
    interface View extends IBaseView {
        void checkNoReadMsgSuccess( MessageNoReadEntity messageNoReadEntity);


        void checkNoReadMsgFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<HomeMsgContract.View> implements HomeMsgAPI {

    }
}
