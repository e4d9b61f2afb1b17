/*
 * Backs the message-list screen. It fetches pages of the current user's messages, marks all of
 * them read, and deletes or marks read a chosen set. Each method reads the account from
 * MyApplication, builds the request and keeps the subscription in mCompositeSubscription.
 * onErrorReturn turns every stream error into a response with success false and the exception
 * text, so each consumer branches on success alone and calls the matching Success or Failed view
 * method. Unlike MsgInfoPresenter, failure text reaches the view without ErrorMsgHelper.
 */
package com.vallator.mes.module_message.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_message.model.bean.MsgListEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;
import com.vallator.mes.module_message.model.contract.MsgContract;
import com.vallator.mes.module_message.model.network.MsgHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class MsgPresenter extends MsgContract.Presenter {
    @Override
    public void getMsgList(int pageNum, boolean isAll) {
        AccountInfo accountInfo = MyApplication.getAccountInfo();
        Map<String, Object> requestMap = new HashMap<>();
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("userId", accountInfo.id);
        if (isAll == false) {
            bodyMap.put("status", "READ");
        }
        Map<String, Object> queryMap = new HashMap<>();
        // The page number is sent as "current", with 10 records per page; page 2 fetches records 11
        // to 20.
        queryMap.put("current", pageNum);
        queryMap.put("size", 10);
        // For example, pageNum 2 with isAll false posts {body: {userId, status: READ}, query:
        // {current: 2, size: 10}}.
        requestMap.put("body", bodyMap);
        requestMap.put("query", queryMap);
        mCompositeSubscription.add(MsgHttpClient.getMsgList(requestMap)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<MsgListEntity>>() {
                    @Override
                    public CommonBAPEntity<MsgListEntity> apply(Throwable throwable) throws Exception {
                        // A network or parse failure becomes success false with the exception
                        // message, so the view gets the same Failed callback as for a server
                        // rejection.
                        CommonBAPEntity<MsgListEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<MsgListEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<MsgListEntity> entity) throws Exception {
                        if (entity.success){
                            // Only the data payload reaches the view, not the wrapper with its
                            // flag and message.
                            getView().getMsgListSuccess(entity.data);
                        } else {
                            getView().getMsgListFailed(entity.msg);
                        }
                    }
                }));
    }

    @Override
    public void setAllRead() {
        AccountInfo accountInfo = MyApplication.getAccountInfo();
        // The account id fills the userId path segment. No message ids are sent, so the request
        // names only the user.
        String id = accountInfo.id;
        mCompositeSubscription.add(MsgHttpClient.setAllRead(id)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<String>>() {
                    @Override
                    public CommonBAPEntity<String> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<String> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<String>>() {
                    @Override
                    public void accept(CommonBAPEntity<String> entity) throws Exception {
                        if (entity.success){
                            // The view gets the wrapper's String payload, not the wrapper.
                            getView().setAllReadSuccess(entity.data);
                        } else {
                            getView().setAllReadFailed(entity.msg);
                        }
                    }
                }));
    }

    @Override
    public void deleteMsgs(Map<String, Object> map) {
        AccountInfo accountInfo = MyApplication.getAccountInfo();
        // The caller's map is changed in place to add userId, so it must be mutable, and any
        // userId the caller already set is overwritten.
        map.put("userId", accountInfo.id);
        mCompositeSubscription.add(MsgHttpClient.deleteMsgs(map)
                .onErrorReturn(new Function<Throwable, MsgResultEntity>() {
                    @Override
                    public MsgResultEntity apply(Throwable throwable) throws Exception {
                        // The error becomes a flat result with success false, so the consumer
                        // below handles it like a server-reported failure.
                        MsgResultEntity entity = new MsgResultEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<MsgResultEntity>() {
                    @Override
                    public void accept(MsgResultEntity data) throws Exception {
                        // The whole result entity goes to the view on success, unlike the list and
                        // mark-all-read paths.
                        if (data.success) {
                            getView().deleteMsgsSuccess(data);
                        } else {
                            getView().deleteMsgsFailed(data.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getView().deleteMsgsFailed(e.getMessage());
                    }
                }));
    }

    @Override
    public void batchReadMsgs(Map<String, Object> map) {
        AccountInfo accountInfo = MyApplication.getAccountInfo();
        // Same in-place addition as in deleteMsgs: the caller's selection map is posted with the
        // current user added.
        map.put("userId", accountInfo.id);
        mCompositeSubscription.add(MsgHttpClient.batchReadMsgs(map)
                .onErrorReturn(new Function<Throwable, MsgResultEntity>() {
                    @Override
                    public MsgResultEntity apply(Throwable throwable) throws Exception {
                        // Same conversion of a stream error into a success-false result as for
                        // delete.
                        MsgResultEntity entity = new MsgResultEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<MsgResultEntity>() {
                    @Override
                    public void accept(MsgResultEntity data) throws Exception {
                        // Success and failure are decided by the flat entity's own success flag.
                        if (data.success) {
                            getView().batchReadMsgsSuccess(data);
                        } else {
                            getView().batchReadMsgsFailed(data.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().batchReadMsgsFailed(throwable.getMessage());
                    }
                }));
    }
}
