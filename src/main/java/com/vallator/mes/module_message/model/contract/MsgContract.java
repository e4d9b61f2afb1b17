/*
 * Pairs the message-list screen with its presenter, which implements MsgAPI; MsgPresenter ends
 * each request in the matching Success or Failed callback on View. The list and mark-all-read
 * callbacks receive the unwrapped payload, while delete and batch read pass the whole result
 * entity.
 */
package com.vallator.mes.module_message.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_message.model.api.MsgAPI;
import com.vallator.mes.module_message.model.bean.MsgListEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;

public interface MsgContract {
    interface View extends IBaseView {
        void getMsgListSuccess(MsgListEntity messageEntity);

        void getMsgListFailed(String errorMsg);

        void setAllReadSuccess(String data);

        void setAllReadFailed(String errorMsg);
        void deleteMsgsSuccess(MsgResultEntity data);

        void deleteMsgsFailed(String errorMsg);

        void batchReadMsgsSuccess(MsgResultEntity data);

        void batchReadMsgsFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<MsgContract.View> implements MsgAPI {

    }
}
