/*
 * Fetches the unread-message state of the logged-in account and, on a success that has data, posts
 * it on the default EventBus and then hands it to the view; otherwise the view gets a parsed
 * failure message.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.MessageNoReadEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_login.model.contract.HomeMsgContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether the logged-in user has unread messages. The answer also goes out on the EventBus,
 * where MainActivity shows or hides the badge of the messages tab.
 */
public class HomeMsgPresenter extends HomeMsgContract.Presenter {
    @Override
    public void checkNoReadMsg() {
        // The account id is read when the check runs, so the account info must be set by then.
        mCompositeSubscription.add(LoginHttpClient.checkMsgNoRead(MyApplication.getAccountInfo().id)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<MessageNoReadEntity>>() {
                    // A request error becomes an envelope with success false and the error's text,
                    // and so takes the failure branch below.
                    @Override
                    public CommonBAPEntity<MessageNoReadEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<MessageNoReadEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<MessageNoReadEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<MessageNoReadEntity> entity) throws Exception {
                        // A successful answer without data is treated as a failure, so neither the
                        // EventBus subscribers nor the view ever get null; its msg then goes to
                        // checkNoReadMsgFailed.
                        if (entity.success && entity.data != null) {
                            EventBus.getDefault().post(entity.data);
                            getView().checkNoReadMsgSuccess(entity.data);
                        } else {
                            getView().checkNoReadMsgFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }
}
