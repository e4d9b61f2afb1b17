/*
 * Sends app-log requests through MiddlewareHttpClient and reports each outcome to the view's
 * matching success or failed callback. Each of the three methods builds one call chain. First,
 * onErrorReturn turns a request error into a fallback entity whose msg is HttpErrorReturnUtil's
 * text. Then the first consumer picks the callback from entity.success, and the second consumer
 * catches anything thrown further down, such as by a view callback. Each resulting Disposable goes
 * into the shared mCompositeSubscription held by the base presenter.
 */
package com.vallator.mes.middleware.presenter;

import com.vallator.mes.middleware.model.bean.AppLogEntity;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.model.contract.AppLogContract;
import com.vallator.mes.middleware.model.network.MiddlewareHttpClient;
import com.vallator.mes.middleware.util.HttpErrorReturnUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.LinkedHashMap;

public class AppLogPresenter extends AppLogContract.Presenter {

    /**
     * Makes the appLogEnable call with no arguments and hands the whole entity to
     * appLogEnableSuccess, so the view reads the LinkedHashMap payload itself.
     */
    @Override
    public void appLogEnable() {
        mCompositeSubscription.add(MiddlewareHttpClient.appLogEnable()
                .onErrorReturn(new Function<Throwable, BAP5CommonEntity<LinkedHashMap<String, Object>>>() {
                    @Override
                    public BAP5CommonEntity<LinkedHashMap<String, Object>> apply(Throwable throwable) throws Exception {
                        // Because of this fallback, a network error reaches the first consumer as
                        // an ordinary entity rather than the error consumer. Only msg is set, so
                        // success keeps whatever a new BAP5CommonEntity holds.
                        BAP5CommonEntity<LinkedHashMap<String, Object>> failEntity = new BAP5CommonEntity<>();
                        failEntity.msg = HttpErrorReturnUtil.getErrorInfo(throwable);
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<BAP5CommonEntity<LinkedHashMap<String, Object>>>() {
                    @Override
                    public void accept(BAP5CommonEntity<LinkedHashMap<String, Object>> entity) throws Exception {
                        // A true success passes the whole entity on; otherwise only msg goes to
                        // the view, which for the fallback is the formatted error text.
                        if (entity.success) {
                            getView().appLogEnableSuccess(entity);
                        } else {
                            getView().appLogEnableFailed(entity.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs only for throwables raised after onErrorReturn, for example when a
                        // view callback throws, so the failure callback still receives a message.
                        getView().appLogEnableFailed(HttpErrorReturnUtil.getErrorInfo(throwable));
                    }
                }));
    }

    /**
     * Posts the given AppLogEntity through MiddlewareHttpClient.errorLog as given and reports to
     * the uploadLog callbacks.
     */
    @Override
    public void uploadLog(AppLogEntity entity) {
        mCompositeSubscription.add(MiddlewareHttpClient.errorLog(entity)
                .onErrorReturn(new Function<Throwable, BAP5CommonEntity<LinkedHashMap<String, Object>>>() {
                    @Override
                    public BAP5CommonEntity<LinkedHashMap<String, Object>> apply(Throwable throwable) throws Exception {
                        BAP5CommonEntity<LinkedHashMap<String, Object>> failEntity = new BAP5CommonEntity<>();
                        failEntity.msg = HttpErrorReturnUtil.getErrorInfo(throwable);
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<BAP5CommonEntity<LinkedHashMap<String, Object>>>() {
                    @Override
                    public void accept(BAP5CommonEntity<LinkedHashMap<String, Object>> entity) throws Exception {
                        if (entity.success) {
                            getView().uploadLogSuccess(entity);
                        } else {
                            getView().uploadLogFailed(entity.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().uploadLogFailed(HttpErrorReturnUtil.getErrorInfo(throwable));
                    }
                }));
    }

    /**
     * Sends the entity through the same errorLog call as uploadLog; only the view callbacks
     * differ, here uploadErrorLogSuccess and uploadErrorLogFailed.
     */
    @Override
    public void uploadErrorLog(AppLogEntity entity) {
        mCompositeSubscription.add(MiddlewareHttpClient.errorLog(entity)
                .onErrorReturn(new Function<Throwable, BAP5CommonEntity<LinkedHashMap<String, Object>>>() {
                    @Override
                    public BAP5CommonEntity<LinkedHashMap<String, Object>> apply(Throwable throwable) throws Exception {
                        BAP5CommonEntity<LinkedHashMap<String, Object>> failEntity = new BAP5CommonEntity<>();
                        failEntity.msg = HttpErrorReturnUtil.getErrorInfo(throwable);
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<BAP5CommonEntity<LinkedHashMap<String, Object>>>() {
                    @Override
                    public void accept(BAP5CommonEntity<LinkedHashMap<String, Object>> entity) throws Exception {
                        if (entity.success) {
                            getView().uploadErrorLogSuccess(entity);
                        } else {
                            getView().uploadErrorLogFailed(entity.msg);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().uploadErrorLogFailed(HttpErrorReturnUtil.getErrorInfo(throwable));
                    }
                }));
    }
}
