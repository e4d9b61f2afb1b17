/*
 * Declares the message endpoints under /healthcode/message for Retrofit. List, delete and batch
 * read post a caller-built map as the body, mark-all-read posts with the user id in the path, and
 * detail and read are GETs keyed by message id. Response types differ by endpoint, so each
 * presenter unwraps a different shape.
 */
package com.vallator.mes.module_message.model.network;

import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_message.model.bean.MsgEntity;
import com.vallator.mes.module_message.model.bean.MsgListEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MsgNetworkAPI {
    @POST("/healthcode/message/list")
    Flowable<CommonBAPEntity<MsgListEntity>> getMsgList(@Body Map<String, Object> map);
    /**
     * No body is sent, so the path is the only place the user is named.
     */
    @POST("/healthcode/message/allRead/{userId}")
    Flowable<CommonBAPEntity<String>> setAllRead(@Path("userId") String id);
    @GET("/healthcode/message/detail/{id}")
    Flowable<BAP5CommonEntity<MsgEntity>> getMsgInfo(@Path("id") String id);
    @GET("/healthcode/message/read/{id}")
    Flowable<MsgResultEntity> getReadMsg(@Path("id") String id);
    @POST("/healthcode/message/delete")
    Flowable<MsgResultEntity> deleteMsgs(@Body Map<String, Object> map);
    @POST("/healthcode/message/batchread")
    Flowable<MsgResultEntity> batchReadMsgs(@Body Map<String, Object> map);
}
