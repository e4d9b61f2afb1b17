/*
 * Declares, as a Retrofit interface, the HTTP endpoints for sign-in, verification codes, password
 * changes, facility accounts, lock and policy checks, merchant search and news feeds. A Retrofit
 * instance turns each method into a request when it builds a proxy for this interface. Input
 * travels as a body map or DTO serialized by the Retrofit converter, as a path segment, or as
 * query parameters. Every method returns an RxJava Flowable, so the Retrofit instance needs an
 * RxJava 2 call adapter, and a request is sent on each subscription rather than on the method
 * call.
 */
package com.vallator.mes.module_login.model.network;

import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.FacilityCatesEntity;
import com.vallator.mes.middleware.model.bean.FacilityListEntity;
import com.vallator.mes.middleware.model.bean.FacilityRecentsEntity;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.middleware.model.bean.MessageNoReadEntity;
import com.vallator.mes.middleware.model.bean.ResultEntity;
import com.vallator.mes.middleware.model.bean.SmsCodeEntity;
import com.vallator.mes.middleware.model.bean.TokenEntity;
import com.vallator.mes.module_login.model.bean.AppDownloadDTO;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeBean;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeEntity;
import com.vallator.mes.module_login.model.bean.CitysEntity;
import com.vallator.mes.module_login.model.bean.FacInfoEntity;
import com.vallator.mes.module_login.model.bean.FristDownEntity;
import com.vallator.mes.module_login.model.bean.LockEntity;
import com.vallator.mes.module_login.model.bean.ShowPolicyEntity;
import com.vallator.mes.module_login.model.bean.VerCodeResultEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 城市列表
     *
     * @return
     */
    @GET("/healthcode/merchant/city")
    Flowable<CitysEntity> getCity();

    /**
     * 登入接口
     *
     * @param params
     * @return
     */
    @POST("/healthcode/baseuser/authorize")
    Flowable<CommonBAPEntity<TokenEntity>> login(@Body Map<String, Object> params);

    /**
     * 设施登入接口
     *
     * @param params
     * @return
     */
    @POST("/healthcode/facilityuser/authorize")
    Flowable<CommonBAPEntity<TokenEntity>> facilitylogin(@Body Map<String, Object> params);


    /**
     * This is a POST with no parameters, so Retrofit sends an empty request body, as it also does
     * for getFristOpen. Whatever identifies the session must therefore travel outside the body,
     * for example in headers or cookies set up on the shared Retrofit client. The result uses
     * CommonBAPEntity without a type argument, so callers get no typed payload.
     */
    @POST("/healthcode/logout")
    Flowable<CommonBAPEntity> logout();

    /**
     * 重置密码
     *
     * @param params
     * @return
     */
    @POST("/healthcode/dailyhealth/modifyPassword")
    Flowable<CommonBAPEntity<ResultEntity>> modifyPassword(@Body Map<String, Object> params);

    /**
     * 重置密码（后台地址）
     *
     * @param params
     * @return
     */
    @POST("/healthcode/facilityuser/modifypassword")
    Flowable<CommonBAPEntity<ResultEntity>> modifyPasswordbyfac(@Body Map<String, Object> params);

    /**
     * 忘记密码
     *
     * @param params
     * @return
     */
    @POST("/healthcode/dailyhealth/forgotPwd")
    Flowable<CommonBAPEntity<ResultEntity>> forgotPwd(@Body Map<String, Object> params);

    /**
     * 发送验证码
     *
     * @param params
     * @return
     */
    @POST("/healthcode/baseuser/sendVerificationCode")
    Flowable<CommonBAPEntity<SmsCodeEntity>> sendVerificationCode(@Body Map<String, Object> params);

    /**
     * 核销验证
     *
     * @param params
     * @return
     */
    @POST("/healthcode/facility/verifycode")
    Flowable<CommonBAPEntity<VerCodeResultEntity>> verCodeByFac(@Body Map<String, Object> params);

    /**
     * 核销发送验证码
     *
     * @param params
     * @return
     */
    @POST("/healthcode/facilityuser/sendVerificationCode")
    Flowable<CommonBAPEntity<SmsCodeEntity>> sendVerCodeByFac(@Body Map<String, Object> params);


    /**
     * 发验证码-登录后发
     *
     * @param params
     * @return
     */
    @POST("/healthcode/baseuser/sendVerificationCodeAfterLogin")
    Flowable<CommonBAPEntity<SmsCodeEntity>> sendVerificationCodeAfterLogin(@Body Map<String, Object> params);

    /**
     * 发验证码-登录后发（设施地址）
     *
     * @param params
     * @return
     */
    @POST("/healthcode/facilityuser/sendVerificationCodeAfterLogin")
    Flowable<CommonBAPEntity<SmsCodeEntity>> sendFacVerificationCodeAfterLogin(@Body Map<String, Object> params);

    /**
     * 检查未读消息数
     *
     * @param userId
     * @return
     */
    @POST("/healthcode/message/noRead/{userId}")
    Flowable<CommonBAPEntity<MessageNoReadEntity>> checkMsgNoRead(@Path("userId") String userId);

    /**
     * app首次下载
     *
     * @return
     */
    @POST("/healthcode/app/download/count")
    Flowable<FristDownEntity> getFristDown(@Body AppDownloadDTO dto);

    /**
     * app首次打开
     *
     * @return
     */
    @POST("/healthcode/app/active/count")
    Flowable<FristDownEntity> getFristOpen();

    /**
     * 校验验证码是否正确
     *
     * @return
     */
    @POST("/healthcode/baseuser/checkVerificationCode")
    Flowable<CheckVerificationCodeEntity> checkVerificationCode(@Body CheckVerificationCodeBean bean);

    /**
     * 是否封号
     *
     * @return
     */
    @GET("/healthcode/prohibit/alert")
    Flowable<CommonBAPEntity<LockEntity>> lockAlert(@Query("userId") String userId);

    /**
     * 是否弹框条约
     *
     * @return
     */
    @GET("/healthcode/policy/alert")
    Flowable<CommonBAPEntity<ShowPolicyEntity>> showPolicy(@Query("userId") String userId);

    /**
     * 查询设施主页信息
     *
     * @return
     */
    @GET("/healthcode/facilityuser/homepage")
    Flowable<CommonBAPEntity<FacInfoEntity>> getFacilityInfo(@Query("id") String id);

    /**
     * 置顶广播
     *
     * @param params
     * @return
     */
    @POST("/healthcode/newsfeed/newList")
    Flowable<CommonBAPEntity<HomeBroadcastEntity>> getNewsfeedTopList(
            @Body Map<String, Object> params);

    /**
     * 广播
     *
     * @param params
     * @return
     */
    @POST("/healthcode/newsfeed/newList")
    Flowable<CommonBAPEntity<HomeBroadcastEntity>> getNewsfeedList(
            @Body Map<String, Object> params);

    /**
     * 根据搜索内容获得数据
     *
     * @param params
     * @return
     */
    @POST("/healthcode/merchant/list")
    Flowable<CommonBAPEntity<FacilityListEntity>> getMerchantList(@Body Map<String, Object> params);

    /**
     * 获取筛选类别
     *
     * @return
     */
    @GET("/healthcode/merchant/category")
    Flowable<FacilityCatesEntity> getMerchantCategory();

    /**
     * 最近打卡
     *
     * @param userId
     * @param city
     * @return
     */
    @GET("/healthcode/userpassport/recent")
    Flowable<FacilityRecentsEntity> getUserRecents(@Query("userId") String userId, @Query("city") String city);

    /**
     * 广播分类列表
     *
     * @param params
     * @return
     */
    @POST("/healthcode/newsfeed/categorylist")
    Flowable<CommonBAPEntity<BroadcastCateEntity>> getNewsfeedCategorylist(
            @Body Map<String, Object> params);

}
