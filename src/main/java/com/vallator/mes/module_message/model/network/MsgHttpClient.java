/*
 * Static entry points that build a Retrofit proxy of MsgNetworkAPI from the shared Api instance
 * and apply RxSchedulers.io_main to every call. Each method returns a Retrofit Flowable, which
 * sends nothing until a presenter subscribes. A new proxy is created on each call, so the methods
 * share no state beyond Api. The presenters then attach error handling and subscribe.
 */
package com.vallator.mes.module_message.model.network;

import com.vallator.common.com_http.util.RxSchedulers;
import com.vallator.mes.mbap.network.Api;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_message.model.bean.MsgEntity;
import com.vallator.mes.module_message.model.bean.MsgListEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;

import io.reactivex.Flowable;

import java.util.Map;

public final class MsgHttpClient {

    /**
     * The map is posted as the request body unchanged. MsgPresenter nests paging under query and
     * the user filter under body.
     */
    public static Flowable<CommonBAPEntity<MsgListEntity>> getMsgList(Map<String, Object> map) {
        return Api.getInstance().retrofit.create(MsgNetworkAPI.class)
                .getMsgList(map)
                .compose(RxSchedulers.io_main());
    }

    /**
     * The id fills the userId path segment, and MsgPresenter passes the account id here, not a
     * message id.
     */
    public static Flowable<CommonBAPEntity<String>> setAllRead(String id) {
        return Api.getInstance().retrofit.create(MsgNetworkAPI.class)
                .setAllRead(id)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Only this call returns the BAP5CommonEntity wrapper. The others use CommonBAPEntity or the
     * flat MsgResultEntity.
     */
    public static Flowable<BAP5CommonEntity<MsgEntity>> getMsgInfo(String id) {
        return Api.getInstance().retrofit.create(MsgNetworkAPI.class)
                .getMsgInfo(id)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<MsgResultEntity> getReadMsg(String id) {
        return Api.getInstance().retrofit.create(MsgNetworkAPI.class)
                .getReadMsg(id)
                .compose(RxSchedulers.io_main());
    }
    public static Flowable<MsgResultEntity> deleteMsgs(Map<String, Object> map) {
        return Api.getInstance().retrofit.create(MsgNetworkAPI.class)
                .deleteMsgs(map)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<MsgResultEntity> batchReadMsgs(Map<String, Object> map) {
        return Api.getInstance().retrofit.create(MsgNetworkAPI.class)
                .batchReadMsgs(map)
                .compose(RxSchedulers.io_main());
    }
}
