/*
 * Records each HTTP call as a database row while app logging is switched on, and does nothing
 * while the static flag is off. requestIntercept tags the outgoing request with a random uuid
 * header and inserts a row with the path and start time. responseIntercept finds that row through
 * the same header on the response's request and adds the status code and end time. The single
 * instance is created lazily by the holder class on the first getInstance call.
 */
package com.vallator.mes.middleware.util;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.bean.NetworkDataEntityDao;

import java.util.UUID;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络日志管理，需要根据逻辑控制住日志的创建和销毁
 */

public class NetworkDataManager {
    private static boolean isAppLogEnable = false;

    public static void setIsAppLogEnable(boolean isAppLogEnable) {
        NetworkDataManager.isAppLogEnable = isAppLogEnable;
    }

    public static boolean isIsAppLogEnable() {
        return isAppLogEnable;
    }

    public static  NetworkDataManager getInstance() {
        return NetworkDataManagerHolder.instance;
    }

    private static class NetworkDataManagerHolder {
        private static NetworkDataManager instance = new NetworkDataManager();
    }

    private NetworkDataManager() {

    }

    /**
     * 请求日志，记录创建时间和请求的接口
     *
     * @param request
     */
    public void requestIntercept(Request request, Request.Builder requestBuilder) {
        if (request == null || !isIsAppLogEnable()) {
            return;
        }

        HttpUrl url = request.url();
        String path = url.encodedPath();
        LogUtil.d(url.toString() + "");
        String uuid = UUID.randomUUID().toString();

        // This header is the only link between request and response, so the builder passed in must
        // be the one that builds the request actually sent.
        requestBuilder.addHeader("uuid", uuid + "");

        NetworkDataEntity networkDataEntity = new NetworkDataEntity();
        networkDataEntity.setUuid(uuid);
        // Times are stored as System.currentTimeMillis() values turned into strings.
        networkDataEntity.setStartDate(System.currentTimeMillis() + "");
        networkDataEntity.setUrl(path);
        MyApplication.dao().getNetworkDataEntityDao().insert(networkDataEntity);
    }

    /**
     * 当返回结果的时候 写入返回码和结束时间
     *
     * @param response
     */
    public void responseIntercept(Response response) {
        if (response == null || !isIsAppLogEnable()) {
            return;
        }

        //通过uuid 查询数据库

        Headers headers = response.request().headers();

        LogUtil.d(headers.get("uuid") + "");
        try {
            // If no single row has this uuid, the lookup or the update throws, and the catch
            // leaves the table unchanged.
            NetworkDataEntity networkDataEntity = MyApplication.dao().getNetworkDataEntityDao().queryBuilder().
                    where(NetworkDataEntityDao.Properties.Uuid.eq(headers.get("uuid"))).unique();
            networkDataEntity.setResponse(response.code());
            networkDataEntity.setEndDate(System.currentTimeMillis() + "");
            // insertOrReplace overwrites the row found above, keeping its uuid, path and start
            // time.
            MyApplication.dao().getNetworkDataEntityDao().insertOrReplace(networkDataEntity);
        }catch (Exception e){

        }
    }

    public void clearData(){
        MyApplication.dao().getNetworkDataEntityDao().deleteAll();
    }

}
