/*
 * Checks on start-up whether the server has a newer build of the app and, if so, offers it in a
 * dialog. initData requests the latest build for a fixed app name. The reply reaches
 * getLatestBuildVersionSuccess, which passes the server version and the local BuildConfig version
 * to needUpdate. A true result opens a two-button dialog whose confirm button hands the download
 * link to a browser. A failed request is logged and also shown as a toast.
 */
package com.vallator.mes.middleware.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.annotation.Presenter;
import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.healthcode.BuildConfig;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.middleware.R;
import com.vallator.mes.middleware.model.api.BuildVersionAPI;
import com.vallator.mes.middleware.model.bean.BuildVersionEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.contract.BuildVersionContract;
import com.vallator.mes.middleware.model.listener.OnSuccessListener;
import com.vallator.mes.middleware.presenter.BuildVersionPresenter;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.MyToast;

@Presenter(value = BuildVersionPresenter.class)
public class BuildVersionController extends BaseDataController implements BuildVersionContract.View {

    DownloadController mDownloadController;
    private CustomDialog mCustomDialog;
    OnSuccessListener<Boolean> mOnSuccessListener;

    public void setOnSuccessListener(OnSuccessListener<Boolean> onSuccessListener) {
        this.mOnSuccessListener = onSuccessListener;
    }

    public BuildVersionController(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initListener() {
        super.initListener();
    }


    @Override
    public void initData() {
        super.initData();
        // The reply comes back later through getLatestBuildVersionSuccess or
        // getLatestBuildVersionFailed.
        presenterRouter.create(BuildVersionAPI.class).getLatestBuildVersion("HealthPassport");
    }

    /**
     * 对比版本,版本结构为 V1.2.3
     *
     * @param currentVersion
     * @param remoteVersion
     * @return currentVersion 高于 remoteVersion 时返回 true
     */
    private boolean needUpdate(String currentVersion, String remoteVersion) {
        // Both strings need at least one dot; otherwise no update is reported.
        if (!currentVersion.contains(".") || !remoteVersion.contains(".")) {
            LogUtil.e("Version error");
            return false;
        }

        // Only the first argument loses its v or V; a letter left in the second argument makes
        // that segment non-numeric, which ends the loop below with false.
        if (currentVersion.contains("v")) {
            currentVersion = currentVersion.replace("v", "");
        }
        if (currentVersion.contains("V")) {
            currentVersion = currentVersion.replace("V", "");
        }
        String[] currentV = currentVersion.split("\\.");
        String[] remoteV = remoteVersion.split("\\.");

        // The segment counts must match, so "1.2" against "1.2.0" returns false.
        if (currentV.length != remoteV.length) {
            LogUtil.e("Version length error");
            return false;
        }

        // Segments are compared left to right, and the first unequal pair decides. Example:
        // "V1.3.0" against "1.2.9" becomes 1,3,0 and 1,2,9; the first pair ties and 3 > 2 returns
        // true. If every pair ties, or a segment is empty or non-numeric, the method falls through
        // to false.
        for (int i = 0, len = currentV.length; i < len; i++) {
            String cur = currentV[i];
            String re = remoteV[i];
            if (TextUtils.isEmpty(cur) || !TextUtils.isDigitsOnly(cur) ||
                    TextUtils.isEmpty(re) || !TextUtils.isDigitsOnly(re)) {
                break;
            }

            int curV = Integer.parseInt(cur);
            int reV = Integer.parseInt(re);

            if (curV > reV) {
                return true;
            } else if (curV < reV) {
                return false;
            }
        }

        return false;
    }

    @Override
    public void getLatestBuildVersionSuccess(CommonBAPEntity result) {
        BuildVersionEntity buildVersionEntity = (BuildVersionEntity) result.data;
        // The server's version goes first: needUpdate is true when its first argument is higher.
        if (needUpdate(buildVersionEntity.appVersion, BuildConfig.VERSION_NAME)) {
            showDialog(buildVersionEntity);
        }
    }


    private void showDialog(BuildVersionEntity buildVersionEntity) {
        // The dialog is 300 by 170 dp, converted to pixels for this device.
        CustomDialog closeDialog = new CustomDialog(context, R.style.UpdateDialog)
                .layout(R.layout.ly_update_dialog, DisplayUtil.dip2px(300, context), DisplayUtil.dip2px(170, context));
        // The message shows the warning text plus the server's version. The red button opens the
        // download link, and the gray button has no action of its own.
        closeDialog.bindView(R.id.msgText, context.getResources().getString(R.string.version_warning) +
                "\n\nVersion：" + buildVersionEntity.appVersion)
                .bindClickListener(R.id.redBtn, v -> download(buildVersionEntity.downloadUrl), true)
                .bindClickListener(R.id.grayBtn, null, true)
                .show();
    }


    @Override
    public void getLatestBuildVersionFailed(String errorMsg) {
        LogUtil.e(ErrorMsgHelper.msgParse(errorMsg));
        // A 2000 ms toast in the middle of the screen tells the user the check failed.
        MyToast.showCenter(context, "Server error, app can not find!", 2000);
    }

    private void download(String downloadUrl) {
        downloadByBrowser(downloadUrl);
    }

    private void downloadByBrowser(String downloadUrl) {
        // The download is left to whichever browser handles the URL through ACTION_VIEW with
        // CATEGORY_BROWSABLE; this controller does not follow its progress.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(downloadUrl);
        intent.setData(content_url);
        context.startActivity(intent);
    }


}
