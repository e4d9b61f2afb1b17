/*
 * Uploads locally recorded network data and crash text to the server, under an on/off switch that
 * the server controls. initData restores or seeds a stored log date, resends any saved error log,
 * then asks the server whether app logging is on. The answer arrives in appLogEnableSuccess, which
 * stores the flag here and in NetworkDataManager, then either uploads every saved
 * NetworkDataEntity as JSON or clears them. Requests go out through presenterRouter, and their
 * outcomes return through the paired Success/Failed callbacks. The LOG_DATE preference, shared by
 * initData, uploadLog and uploadLogSuccess, allows a bulk upload only when the current formatted
 * date differs from the last recorded one.
 */
package com.vallator.mes.middleware.controller;

import android.content.Context;
import android.text.TextUtils;

import com.app.annotation.Presenter;
import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.utils.DateUtil;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.api.AppLogAPI;
import com.vallator.mes.middleware.model.bean.AppLogEntity;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.contract.AppLogContract;
import com.vallator.mes.middleware.presenter.AppLogPresenter;
import com.vallator.mes.middleware.util.NetworkDataManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Presenter(AppLogPresenter.class)
public class AppLogController extends BaseDataController implements AppLogContract.View, AppLogAPI {
    /**
     * Set in appLogEnableSuccess before that method calls uploadLog; uploadLog does nothing while
     * this is false.
     */
    private boolean appLogEnable = false;
    /**
     * Formatted date of the last successful bulk upload, or of first launch; uploadLog compares it
     * with today's date.
     */
    private String logDate;
    public AppLogController(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        logDate = SharedPreferencesUtils.getParam(context, "LOG_DATE", "");
        // On first launch the date is set to today, so no bulk upload can happen until the
        // formatted date changes.
        if(TextUtils.isEmpty(logDate)){
            logDate = DateUtil.dateFormat(System.currentTimeMillis());
            SharedPreferencesUtils.setParam(context, "LOG_DATE", logDate);
        }

        String errorLog = SharedPreferencesUtils.getParam(context, "NEW_ERROR_LOG", "");
        // A non-empty NEW_ERROR_LOG is still pending, and only uploadErrorLogSuccess clears it, so
        // a failed send is tried again on the next initData.
        if(!TextUtils.isEmpty(errorLog)){
            AppLogEntity appLogEntity = new AppLogEntity();
            appLogEntity.errorLog = errorLog;
            uploadErrorLog(appLogEntity);
        }

        appLogEnable();
    }

    @Override
    public void appLogEnableSuccess(BAP5CommonEntity result) {
        if(result.data instanceof Map){
            Map<String, Object> data = (LinkedHashMap<String, Object>)result.data;
            appLogEnable = (Boolean)data.get("appLogEnable");
            NetworkDataManager.setIsAppLogEnable(appLogEnable);
            //如果启用则开始发送日志文件
            if(appLogEnable){
                List<NetworkDataEntity> networkDataEntityList = MyApplication.dao().getNetworkDataEntityDao().loadAll();
                if(networkDataEntityList == null || networkDataEntityList.size() == 0){
                    return;
                }
                //发起网络请求
                AppLogEntity appLogEntity = new AppLogEntity();
                appLogEntity.appLog = GsonUtil.gsonString(networkDataEntityList);
                //当前网络请求的接收成功后，本地会清空NetworkDataEntity
                uploadLog(appLogEntity);
            }else {
                //当前网络请求不启用则清空本地保存的数据
                NetworkDataManager.getInstance().clearData();
            }

        }
    }

    @Override
    public void appLogEnableFailed(String errorMsg) {
        LogUtil.e(""+errorMsg);
    }

    @Override
    public void uploadLogSuccess(BAP5CommonEntity result) {
        // Recording today's date blocks further bulk uploads until the date string changes, and
        // clearing the data stops the same records from being sent twice.
        logDate = DateUtil.dateFormat(System.currentTimeMillis());
        SharedPreferencesUtils.setParam(context, "LOG_DATE", logDate);
        NetworkDataManager.getInstance().clearData();
    }

    @Override
    public void uploadLogFailed(String errorMsg) {
        LogUtil.e(""+errorMsg);
    }

    @Override
    public void uploadErrorLogSuccess(BAP5CommonEntity result) {
        SharedPreferencesUtils.setParam(context, "NEW_ERROR_LOG", "");
    }

    @Override
    public void uploadErrorLogFailed(String errorMsg) {
        LogUtil.e(""+errorMsg);
    }

    @Override
    public void appLogEnable() {
        presenterRouter.create(AppLogAPI.class).appLogEnable();
    }

    @Override
    public void uploadLog(AppLogEntity appLogEntity) {
        //如果不启用，就不进行操作
        if(appLogEnable){
            String date = DateUtil.dateFormat(System.currentTimeMillis());
            // Sends only when today's formatted date differs from logDate, meaning nothing has
            // been uploaded yet under the current date.
            if(date != null && !date.equals(logDate)){
                //需要进行日志的发送
                presenterRouter.create(AppLogAPI.class).uploadLog(appLogEntity);
            }
        }

    }

    @Override
    public void uploadErrorLog(AppLogEntity appLogEntity) {
        presenterRouter.create(AppLogAPI.class).uploadErrorLog(appLogEntity);
    }

}
