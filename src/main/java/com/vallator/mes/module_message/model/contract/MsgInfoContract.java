/*
 * Pairs the message detail screen with its presenter, which implements MsgInfoAPI. The detail
 * success callback gets the whole wrapped response rather than the message itself, and failure
 * callbacks get a display string.
 */
package com.vallator.mes.module_message.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.module_message.model.api.MsgInfoAPI;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;

public interface MsgInfoContract {
    interface View extends IBaseView {
        void getMsgInfoSuccess(BAP5CommonEntity data);

        void getMsgInfoFailed(String errorMsg);

        void getReadMsgSuccess(MsgResultEntity data);

        void getReadMsgFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<MsgInfoContract.View> implements MsgInfoAPI {

    }
}
