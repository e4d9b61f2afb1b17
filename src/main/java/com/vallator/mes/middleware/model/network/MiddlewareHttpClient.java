/*
 * Static entry points over the Retrofit NetworkAPI service: each method takes the shared Retrofit
 * instance from Api.getInstance(), creates a NetworkAPI proxy, calls the matching endpoint with
 * its arguments unchanged and applies RxSchedulers.io_main() to the result. No state is kept here,
 * so calls can come in any order. Each returned Flowable is cold: the request goes out only when
 * the caller subscribes, and again for each new subscription.
 */
package com.vallator.mes.middleware.model.network;

import com.vallator.common.com_http.util.RxSchedulers;
import com.vallator.mes.mbap.network.Api;
import com.vallator.mes.middleware.model.bean.AppLogEntity;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.model.bean.BuildVersionEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.DependentNumEntity;
import com.vallator.mes.middleware.model.bean.LocationEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;

import io.reactivex.Flowable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Rx线程切换已经处理
 */

public final class MiddlewareHttpClient {
    /**
     * Returns the raw response body, not a converted object, so the caller reads the image bytes;
     * staffId travels as the id query parameter.
     */
    public static Flowable<ResponseBody> downloadStaffPic(long staffId) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).downloadStaffPic(staffId).compose(RxSchedulers.io_main());
    }


    /**
     * Each part in the list becomes its own multipart section, and the server reply is handed back
     * as a String.
     */
    public static Flowable<String> uploadFile(List<MultipartBody.Part> body) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).uploadFile(body).compose(RxSchedulers.io_main());
    }

    /**
     * Both values are sent as query parameters on a POST with no body; the file arrives as an
     * unconverted ResponseBody.
     */
    public static Flowable<ResponseBody> downloadFile(long id, String entityCode) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).downloadFile(id, entityCode).compose(RxSchedulers.io_main());
    }


    /**
     * url becomes the leading path segment; a null tableInfoId makes Retrofit leave that query
     * parameter out, and the raw List leaves element types to the converter.
     */
    public static Flowable<List> getDealInfoList(String url, Long tableInfoId) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).getDealInfoList(url, tableInfoId).compose(RxSchedulers.io_main());
    }

    /**
     * The whole relative path comes from the caller and is used without escaping.
     */
    public static Flowable<String> getLocationInfo(String url) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).getLocationInfo(url).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<LocationEntity>> submitTrail(Map<String, Object> param) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).submitTrail(param).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<BuildVersionEntity>> lastversion(Map<String, Object> param) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).lastversion(param).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ScheduleEntity>> getCheck(Map<String, Object> param) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).getCheck(param).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ScheduleEntity>> checkin(Map<String, Object> param) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).checkin(param).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ScheduleEntity>> checkout(Map<String, Object> param) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).checkout(param).compose(RxSchedulers.io_main());
    }

    /**
     * Sends the log entity as the JSON-converted request body; appLogEnable below posts with no
     * body at all.
     */
    public static Flowable<BAP5CommonEntity<LinkedHashMap<String, Object>>> errorLog(AppLogEntity entity) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).errorLog(entity).compose(RxSchedulers.io_main());
    }

    public static Flowable<BAP5CommonEntity<LinkedHashMap<String, Object>>> appLogEnable() {
        return Api.getInstance().retrofit.create(NetworkAPI.class).appLogEnable().compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity> userEdit(Map<String, Object> param) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).userEdit(param).compose(RxSchedulers.io_main());
    }

    /**
     * bookingId is sent as the id query parameter of a GET.
     */
    public static Flowable<CommonBAPEntity<DependentNumEntity>> getAccompanynum(String  bookingId) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).getAccompanynum(bookingId).compose(RxSchedulers.io_main());
    }

}
