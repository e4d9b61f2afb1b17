/*
 * Retrofit service declaration for the middleware's server calls: annotations give each method's
 * HTTP verb, relative path and how arguments map to query, path, multipart part or body, and
 * Retrofit builds the implementation that MiddlewareHttpClient calls. Fixed paths start with "/",
 * so they resolve from the host root of the base URL rather than under any path it has.
 */
package com.vallator.mes.middleware.model.network;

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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NetworkAPI {

    /**
     * Multipart POST; the fixed __file_upload=true flag stays in the query string next to the
     * parts.
     */
    @Multipart
    @POST("/foundation/workbench/uploadFile.action?__file_upload=true")
    Flowable<String> uploadFile(@Part List<MultipartBody.Part> file);

    @POST("/foundation/workbench/download.action")
    Flowable<ResponseBody> downloadFile(@Query("id") long fileId, @Query("entityCode") String entityCode);

    @GET("/foundation/staff/image-staff.action")
    Flowable<ResponseBody> downloadStaffPic(@Query("id") long userId);

    /**
     * encoded = true keeps slashes in url unescaped: url "/a/b" with tableInfoId 7 requests
     * "/a/b/dealInfo-list.action?tableInfoId=7".
     */
    @GET(value = "{url}/dealInfo-list.action")
    Flowable<List> getDealInfoList(@Path(value = "url", encoded = true) String url, @Query("tableInfoId") Long tableInfoId);

    @GET("{url}")
    Flowable<String> getLocationInfo(@Path(value = "url", encoded = true) String url);

    //提交位移信息
    @POST("/api/v1/trace/submit")
    Flowable<CommonBAPEntity<LocationEntity>> submitTrail(@Body Map<String, Object> param);

    //APP版本查询
    @POST("/healthcode/app/lastversion")
    Flowable<CommonBAPEntity<BuildVersionEntity>> lastversion(@Body Map<String, Object> param);

    /**
     * The three userpassport calls share the same map body and ScheduleEntity response wrapper.
     */
    @POST("/healthcode/userpassport/getCheckNew")
    Flowable<CommonBAPEntity<ScheduleEntity>> getCheck(@Body Map<String, Object> param);

    @POST("/healthcode/userpassport/checkin")
    Flowable<CommonBAPEntity<ScheduleEntity>> checkin(@Body Map<String, Object> param);

    @POST("/healthcode/userpassport/checkout")
    Flowable<CommonBAPEntity<ScheduleEntity>> checkout(@Body Map<String, Object> param);

    @POST("/healthcode/app/errorLog")
    Flowable<BAP5CommonEntity<LinkedHashMap<String, Object>>> errorLog(@Body AppLogEntity entity);

    /**
     * Takes no arguments, so this POST is sent without a body.
     */
    @POST("/healthcode/app/appLogEnable")
    Flowable<BAP5CommonEntity<LinkedHashMap<String, Object>>> appLogEnable();

    @POST("/healthcode/userpassport/useredit")
    Flowable<CommonBAPEntity> userEdit(@Body Map<String, Object> param);

    @GET("/healthcode/userpassport/accompanynum")
    Flowable<CommonBAPEntity<DependentNumEntity>> getAccompanynum(@Query("id") String id);
}
