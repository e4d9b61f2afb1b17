package com.vallator.mes.middleware.util;

import android.text.TextUtils;

/**
 * Turns the text of a failed request into a message for the user. Server messages are shown as
 * they are; the raw texts of network failures (what a Throwable's getMessage() gives) become
 * plain sentences.
 */
public class ErrorMsgHelper {

    public static String msgParse(String msg) {
        // Null and empty text both give the generic network message.
        if (TextUtils.isEmpty(msg)) {
            return "Network error, please try again later.";
        }
        String lower = msg.toLowerCase();
        // Tests run on a lower-case copy and in this order, so a server message containing
        // "timeout" is replaced too.
        if (lower.contains("timeout") || lower.contains("timed out")) {
            return "Network timeout, please try again later.";
        }
        if (lower.contains("failed to connect") || lower.contains("unable to resolve host")
                || lower.contains("connection refused") || lower.contains("network is unreachable")) {
            return "Unable to connect to the server, please check the network.";
        }
        // "HTTP 5.." is the text HttpErrorReturnUtil builds; "HTTP 503", for example, gives the
        // server message.
        if (lower.startsWith("http 5")) {
            return "Server error, please try again later.";
        }
        if (lower.startsWith("http 4")) {
            return "Request error, please try again later.";
        }
        // Anything unmatched, such as a server message, passes through unchanged.
        return msg;
    }
}
