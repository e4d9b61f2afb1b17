package com.vallator.mes.middleware.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.gson.Gson;
import com.vallator.common.view.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class AsyncGeocoder {

    /**
     * Both methods run on the main thread, because results are observed there.
     */
    public interface Callback {
        void success(Address address);

        void failure(Throwable throwable);
    }

    private final Geocoder geocoder;

    public AsyncGeocoder(Context context) {
        geocoder = new Geocoder(context);
    }

    public Disposable reverseGeocode(double latitude, double longitude, final Callback callback) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    // Asks for at most one result, so only index 0 is used later.
                    return geocoder.getFromLocation(latitude, longitude, 1);
                } catch (Exception e) {
                    // Logged as text: an exception's cause may refer to itself, which Gson would
                    // follow without end.
                    LogUtil.d("throwable," + e);
                    e.printStackTrace();
                    // A lookup exception goes on to the error consumer and so to failure.
                    throw e;
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object addresses) throws Exception {
                                 LogUtil.d("throwable," + new Gson().toJson(addresses));
                        // Assumes a non-empty list, so an empty result throws here, and that is
                        // sent to the error consumer.
                        callback.success((Address) ((ArrayList) addresses).get(0));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d("throwable," + throwable);
                        callback.failure(throwable);
                    }
                });
    }

}
