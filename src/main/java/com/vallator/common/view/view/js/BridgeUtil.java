/*
 * Reads a file from the app's assets and runs it as JavaScript in a WebView.
 */
package com.vallator.common.view.view.js;

import android.webkit.WebView;

import com.vallator.common.view.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {

    /**
     * Runs the script of the given file in src/main/assets in the page the view shows.
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        // The whole file is buffered 4 KB at a time and decoded as UTF-8 before evaluation; a read
        // failure is logged and nothing runs.
        try (InputStream in = view.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            view.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            LogUtil.e("BridgeUtil", "cannot read asset " + path + ": " + e);
        }
    }
}
