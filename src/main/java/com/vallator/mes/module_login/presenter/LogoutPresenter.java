/*
 * Logs out after a 500 ms delay: a one-shot timer delivers on the Android main thread, which then
 * tells the view and clears the login flag, the stored password and the current account.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.module_login.model.contract.MineContract;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LogoutPresenter extends MineContract.Presenter {
    @Override
    public void logout() {
        // Flowable.timer emits on RxJava's computation scheduler, so observeOn moves delivery to
        // the main thread before doLogout touches the view.
        Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        doLogout();
                    }
                });
    }

    private void doLogout() {
        // The view is told first; the preference flag, MBapApp login state, password and
        // MyApplication account are reset afterwards, all on the main thread.
        getView().logoutSuccess();
        //清除应用私有信息
        SharedPreferencesUtils.setParam(MBapApp.getAppContext(), "login", false);
        MBapApp.setIsLogin(false);
        MBapApp.setPassword("");
        MyApplication.setAccountInfo(null);
    }
}
