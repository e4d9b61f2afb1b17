/*
 * Runs the merchant check, check-in and check-out requests for the logged-in user and turns each
 * reply into one view callback. Each method reads the account id from MyApplication at call time.
 * It chains onErrorReturn so that a request error becomes an entity with success false and the
 * throwable's message. The subscriber then splits on success and, for check and check-in, on the
 * server code. The Disposable is kept in mCompositeSubscription.
 */
package com.vallator.mes.middleware.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.middleware.model.contract.MerchantContract;
import com.vallator.mes.middleware.model.network.MiddlewareHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for merchant check, check-in and check-out. All three post the same userId and
 * merchantId pair, each to its own endpoint.
 */
public class MerchantPresenter extends MerchantContract.Presenter {
    @Override
    public void checkMerchant(String merchantId) {
        Map<String, Object> params = new HashMap<>();
        // getAccountInfo() is dereferenced directly, so an account must be set before this is
        // called.
        params.put("userId", MyApplication.getAccountInfo().id);
        params.put("merchantId", merchantId);
        // subscribe gets no error consumer; request errors are absorbed by onErrorReturn before
        // they reach it.
        mCompositeSubscription.add(MiddlewareHttpClient.getCheck(params)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public CommonBAPEntity<ScheduleEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<ScheduleEntity> failEntity = new CommonBAPEntity<>();
                        // code is left at its default here, so a transport failure reaches the
                        // code checks below with only success and msg set.
                        failEntity.success = false;
                        failEntity.msg = throwable.getMessage();
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ScheduleEntity> commonBAPEntity) throws Exception {
                        // Codes 601 to 604 are passed on as a prefix joined to msg by '@'; for
                        // example, code 602 with msg "busy" becomes "602@busy". Any other code
                        // yields msg alone.
                        if (commonBAPEntity.success) {
                            // On success only data is passed on, not the wrapping entity.
                            getView().checkMerchantSuccess(commonBAPEntity.data);
                        } else if (commonBAPEntity.code == 601) {
                            getView().checkMerchantFailed("601@" + commonBAPEntity.msg);
                        } else if (commonBAPEntity.code == 602) {
                            getView().checkMerchantFailed("602@" + commonBAPEntity.msg);
                        } else if (commonBAPEntity.code == 603) {
                            getView().checkMerchantFailed("603@" + commonBAPEntity.msg);
                        } else if (commonBAPEntity.code == 604) {
                            getView().checkMerchantFailed("604@" + commonBAPEntity.msg);
                        } else {
                            // Covers any reply with an unlisted code, and also the fallback's
                            // throwable message when its code is not one of the four.
                            getView().checkMerchantFailed(commonBAPEntity.msg);
                        }
                    }
                })
        );
    }

    @Override
    public void checkin(String merchantId) {
        // The same request as checkMerchant, sent to the check-in endpoint.
        Map<String, Object> params = new HashMap<>();
        // As in checkMerchant, the account from MyApplication is read at call time, not cached.
        params.put("userId", MyApplication.getAccountInfo().id);
        params.put("merchantId", merchantId);
        mCompositeSubscription.add(MiddlewareHttpClient.checkin(params)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public CommonBAPEntity<ScheduleEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<ScheduleEntity> failEntity = new CommonBAPEntity<>();
                        failEntity.success = false;
                        failEntity.msg = throwable.getMessage();
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ScheduleEntity> commonBAPEntity) throws Exception {
                        // The branches match checkMerchant's: the four listed codes become
                        // "code@msg", the rest plain msg, all sent to checkinFailed.
                        if (commonBAPEntity.success) {
                            getView().checkinSuccess(commonBAPEntity.data);
                        } else if (commonBAPEntity.code == 601) {
                            getView().checkinFailed("601@" + commonBAPEntity.msg);
                        } else if (commonBAPEntity.code == 602) {
                            getView().checkinFailed("602@" + commonBAPEntity.msg);
                        } else if (commonBAPEntity.code == 603) {
                            getView().checkinFailed("603@" + commonBAPEntity.msg);
                        } else if (commonBAPEntity.code == 604) {
                            getView().checkinFailed("604@" + commonBAPEntity.msg);
                        } else {
                            getView().checkinFailed(commonBAPEntity.msg);
                        }
                    }
                })
        );
    }

    @Override
    public void checkout(String merchantId) {
        // Sent to the check-out endpoint, with no code prefixes, so every failure reaches
        // checkoutFailed as a plain msg.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", MyApplication.getAccountInfo().id);
        params.put("merchantId", merchantId);
        mCompositeSubscription.add(MiddlewareHttpClient.checkout(params)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public CommonBAPEntity<ScheduleEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<ScheduleEntity> failEntity = new CommonBAPEntity<>();
                        failEntity.success = false;
                        failEntity.msg = throwable.getMessage();
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ScheduleEntity> commonBAPEntity) throws Exception {
                        if (commonBAPEntity.success) {
                            // Check-out success hands only data to the view, like the other two
                            // methods.
                            getView().checkoutSuccess(commonBAPEntity.data);
                        } else {
                            getView().checkoutFailed(commonBAPEntity.msg);
                        }
                    }
                })
        );
    }
}
