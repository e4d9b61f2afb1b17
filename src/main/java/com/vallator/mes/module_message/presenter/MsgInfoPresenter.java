/*
 * Loads one message's detail and sends the read request for it, each kept as a subscription in
 * mCompositeSubscription from BasePresenter. Both methods turn any stream error into a response
 * with success false and the throwable's message. The consumer therefore decides between the
 * Success and Failed view callbacks on the success flag alone. Failure text goes through
 * ErrorMsgHelper.msgParse before it reaches the view.
 */
package com.vallator.mes.module_message.presenter;

import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_message.model.bean.MsgEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;
import com.vallator.mes.module_message.model.contract.MsgInfoContract;
import com.vallator.mes.module_message.model.network.MsgHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MsgInfoPresenter extends MsgInfoContract.Presenter {

    @Override
    public void getMsgInfo(String id) {
        // The subscription is held in the composite so it can be disposed together with the
        // presenter's other requests.
        mCompositeSubscription.add(MsgHttpClient.getMsgInfo(id)
                .onErrorReturn(new Function<Throwable, BAP5CommonEntity<MsgEntity>>() {
                    @Override
                    public BAP5CommonEntity<MsgEntity> apply(Throwable throwable) throws Exception {
                        // A network or parse error becomes a synthetic failure, so it follows the
                        // same path as a failure the server reports.
                        BAP5CommonEntity<MsgEntity> entity = new BAP5CommonEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<BAP5CommonEntity<MsgEntity>>() {
                    @Override
                    public void accept(BAP5CommonEntity<MsgEntity> entity) throws Exception {
                        if (entity.success){
                            // The whole wrapper is passed, so the view reads the message out of
                            // it.
                            getView().getMsgInfoSuccess(entity);
                        } else {
                            // Server messages and exception text both pass through msgParse. A
                            // throwable with no message yields null here.
                            getView().getMsgInfoFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }

    @Override
    public void getReadMsg(String id) {
        mCompositeSubscription.add(MsgHttpClient.getReadMsg(id)
                .onErrorReturn(new Function<Throwable, MsgResultEntity>() {
                    @Override
                    public MsgResultEntity apply(Throwable throwable) throws Exception {
                        // Same conversion as for the detail call, using the flat result type.
                        MsgResultEntity entity = new MsgResultEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<MsgResultEntity>() {
                    @Override
                    public void accept(MsgResultEntity entity) throws Exception {
                        if (entity.success){
                            getView().getReadMsgSuccess(entity);
                        } else {
                            getView().getReadMsgFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }
}
