package com.vallator.mes.middleware.model.network;

import com.vallator.mes.middleware.util.NetworkDataManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Writes each response's code and end time into the request's row of the network log.
 */
public class BAP5ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Proceeds first, so the logged code and end time are those of the finished response.
        Response response = chain.proceed(chain.request());
        NetworkDataManager.getInstance().responseIntercept(response);
        // The same response object goes back to the caller.
        return response;
    }
}
