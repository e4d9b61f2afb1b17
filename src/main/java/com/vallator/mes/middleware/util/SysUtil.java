package com.vallator.mes.middleware.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone call and clipboard, asked for by web pages.
 */
public class SysUtil {

    /**
     * Calls the number at once; the caller holds the CALL_PHONE permission.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_CALL dials at once, without the dialer asking. Through SystemUtil.start, a
        // missing handler is only logged.
        SystemUtil.start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void copyStr(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held. "text" is the clip's label, not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
