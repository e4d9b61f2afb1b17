/*
 * Gives the rest of the app static entry points for the ApiService calls. Each method reads the
 * retrofit field of the object Api.getInstance() returns and builds an ApiService proxy with
 * create. It then calls the matching interface method with the caller's arguments unchanged and
 * passes the resulting Flowable through the transformer from RxSchedulers.io_main() before
 * returning it. No state is kept between calls, so the methods can be used in any order. Threading
 * and error delivery are decided by the shared Retrofit setup and that transformer, not here.
 */
package com.vallator.mes.module_login.model.network;

import com.vallator.common.com_http.util.RxSchedulers;
import com.vallator.mes.mbap.network.Api;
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

/**
 * The class is final, so it cannot be subclassed, and it holds only static methods. Its wrappers
 * match the ApiService methods one to one, with the same argument lists, so a new endpoint is
 * declared in ApiService first and then wrapped here.
 */
public final class LoginHttpClient {
    /**
     * 城市列表
     *
     * @return
     */
    public static Flowable<CitysEntity> getCity() {
        // Api.getInstance().retrofit and create run when getCity itself is called, so the shared
        // Retrofit must be ready by then. The HTTP request waits until the returned Flowable is
        // subscribed, and each new subscriber triggers a fresh request. compose hands the Retrofit
        // Flowable to io_main(), and the caller receives whatever that transformer returns.
        return Api.getInstance().retrofit.create(ApiService.class)
                .getCity()
                .compose(RxSchedulers.io_main());
    }
    /**
     * The params map becomes the request body as is, so its keys must match what the authorize
     * endpoint reads. login and facilitylogin share the TokenEntity result type but hit the
     * separate baseuser and facilityuser paths.
     */
    public static Flowable<CommonBAPEntity<TokenEntity>> login(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .login(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<TokenEntity>> facilitylogin(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .facilitylogin(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity> logout() {
        return Api.getInstance().retrofit.create(ApiService.class)
                .logout()
                .compose(RxSchedulers.io_main());
    }

    /**
     * This wrapper and modifyPasswordbyfac differ only in their endpoint, the dailyhealth one
     * versus the facilityuser one. The map passes through untouched to whichever is called.
     */
    public static Flowable<CommonBAPEntity<ResultEntity>> modifyPassword(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .modifyPassword(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ResultEntity>> modifyPasswordbyfac(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .modifyPasswordbyfac(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ResultEntity>> forgotPwd(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .forgotPwd(params)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Four wrappers return SmsCodeEntity: this one, sendVerCodeByFac, and the two AfterLogin
     * variants. They differ only in the path they post to.
     */
    public static Flowable<CommonBAPEntity<SmsCodeEntity>> sendVerificationCode(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .sendVerificationCode(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<VerCodeResultEntity>> verCodeByFac(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .verCodeByFac(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<SmsCodeEntity>> sendVerCodeByFac(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .sendVerCodeByFac(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<SmsCodeEntity>> sendVerificationCodeAfterLogin(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .sendVerificationCodeAfterLogin(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<SmsCodeEntity>> sendFacVerificationCodeAfterLogin(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .sendFacVerificationCodeAfterLogin(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<MessageNoReadEntity>> checkMsgNoRead(String userId) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .checkMsgNoRead(userId)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Only this first-download call sends a typed DTO body. getFristOpen below sends no body
     * content at all.
     */
    public static Flowable<FristDownEntity> getFristDown(AppDownloadDTO dto) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getFristDown(dto)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<FristDownEntity> getFristOpen() {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getFristOpen()
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CheckVerificationCodeEntity> checkVerificationCode(CheckVerificationCodeBean bean) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .checkVerificationCode(bean)
                .compose(RxSchedulers.io_main());
    }

    /**
     * A null userId is dropped from the query rather than sent as text, so the server receives the
     * request without that parameter.
     */
    public static Flowable<CommonBAPEntity<LockEntity>> lockAlert(String userId) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .lockAlert(userId)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ShowPolicyEntity>> showPolicy(String userId) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .showPolicy(userId)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<FacInfoEntity>> getFacilityInfo(String id) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getFacilityInfo(id)
                .compose(RxSchedulers.io_main());
    }

    /**
     * This wrapper and getNewsfeedList reach the same endpoint, so the top-list result depends
     * entirely on what the caller puts in params.
     */
    public static Flowable<CommonBAPEntity<HomeBroadcastEntity>> getNewsfeedTopList(
            Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getNewsfeedTopList(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<HomeBroadcastEntity>> getNewsfeedList(
            Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getNewsfeedList(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<FacilityListEntity>> getMerchantList(Map<String, Object> params) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getMerchantList(params)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<FacilityCatesEntity> getMerchantCategory() {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getMerchantCategory()
                .compose(RxSchedulers.io_main());
    }

    /**
     * Each query value is omitted when null. For example, getUserRecents("u1", null) requests
     * /healthcode/userpassport/recent?userId=u1 with no city.
     */
    public static Flowable<FacilityRecentsEntity> getUserRecents(String userId,String city) {
        return Api.getInstance().retrofit.create(ApiService.class)
                .getUserRecents(userId,city)
                .compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<BroadcastCateEntity>> getNewsfeedCategorylist(
            Map<String, Object> params) {
        // Like the other map-based wrappers, the params map is posted unchanged as the body, this
        // time to the newsfeed categorylist endpoint.
        return Api.getInstance().retrofit.create(ApiService.class)
                .getNewsfeedCategorylist(params)
                .compose(RxSchedulers.io_main());
    }
}
