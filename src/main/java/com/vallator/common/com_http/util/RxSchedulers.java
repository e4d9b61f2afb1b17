package com.vallator.common.com_http.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Does the work on the io threads and delivers the result on the main thread.
     */
    public static <T> FlowableTransformer<T, T> io_main() {
        // subscribeOn sets where the source runs wherever it sits in the chain, and observeOn
        // moves every later step to the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
