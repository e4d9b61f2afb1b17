/*
 * Queues a URL with Android's DownloadManager, which saves it to the public Downloads folder under
 * a name guessed from the URL, Content-Disposition and MIME type. The WebView's cookies for the
 * URL go with the request. The manager is fetched in initData, so downloadBySystem does nothing
 * before that has run.
 */
package com.vallator.mes.middleware.controller;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.common.view.util.LogUtil;

/**
 * Downloads a file with the phone's download manager, into the public Downloads folder, with a
 * notification that stays until the download is done.
 */
public class DownloadController extends BaseDataController {

    private DownloadManager downloadManager;

    public DownloadController(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // Before initData, or for an empty URL, nothing is queued and no error is raised.
        if (downloadManager == null || TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // The page's session goes with the download.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        // enqueue returns the id at once, while the system service carries out the download on its
        // own.
        long id = downloadManager.enqueue(request);
        LogUtil.d("download " + id + ": " + fileName);
    }
}
