/*
 * Saves an image to the device, either by handing a URL to the system DownloadManager or by
 * inserting a bitmap into the media store on a new thread. Both name the file "Health_" plus a
 * seconds-resolution timestamp from DateUtil, so two saves in the same second share a name.
 */
package com.vallator.mes.middleware.util;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class DownloadUtil {

    public static void downloadFile(Context context, String url) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
//设置文件存放目录
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Health_" + DateUtil.gainCurrenTime()+".png");
            DownloadManager downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The file goes to the public Downloads folder, and the download runs in the
            // background after enqueue returns.
            downloadManager.enqueue(request);



        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void downloadBase64File(Context context, Bitmap bitmap) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread; the empty string is passed as the image
                    // description.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Health_" + DateUtil.gainCurrenTime()+".png", "");
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
