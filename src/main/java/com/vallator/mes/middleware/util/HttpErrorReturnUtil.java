/*
 * Picks the user message for a failed request by exception type first, then by HTTP status, then
 * by the exception's own text.
 */
package com.vallator.mes.middleware.util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * The message for a request that ended in an exception.
 */
public class HttpErrorReturnUtil {

    public static String getErrorInfo(Throwable throwable) {
        if (throwable instanceof SocketTimeoutException) {
            return "Network timeout, please try again later.";
        }
        if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "Unable to connect to the server, please check the network.";
        }
        if (throwable instanceof HttpException) {
            // A 503 becomes "HTTP 503", which msgParse, seeing "http 5", turns into the
            // server-error message.
            return ErrorMsgHelper.msgParse("HTTP " + ((HttpException) throwable).code());
        }
        // A null throwable, or one without a message, gets the generic network-error message.
        return ErrorMsgHelper.msgParse(throwable == null ? null : throwable.getMessage());
    }
}
