package com.vallator.mes.middleware.model.network;

import android.text.TextUtils;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.util.NetworkDataManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the logged-in user's token on every request as its Authorization header, and starts the
 * request's row of the network log.
 */
public class BAP5HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String token = MyApplication.getToken();
        // Before log-in there is no token, so the request goes out without the header rather than
        // with an empty one.
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any Authorization value the request already had.
            builder.header("Authorization", token);
        }
        // Called before build(), so the log code sees both the original request and the builder it
        // may still change.
        NetworkDataManager.getInstance().requestIntercept(request, builder);
        return chain.proceed(builder.build());
    }
}
