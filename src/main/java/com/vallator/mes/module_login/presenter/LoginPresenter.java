/*
 * Builds a login request from the account, password and verification code and sends it to one of
 * two LoginHttpClient endpoints chosen by loginType. The reply becomes a success or failure call
 * on the view. A transport error is folded by onErrorReturn into an entity with success false and
 * the exception message, so the subscriber handles both outcomes in one place. On success the
 * returned account info gets the app's ip and password, is stored through the DAO and made the
 * current account in MyApplication, and the token text and server clock offset are saved. Each
 * subscription is added to the inherited mCompositeSubscription.
 */
package com.vallator.mes.module_login.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.TokenEntity;
import com.vallator.mes.module_login.model.contract.LoginContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void dologin(int loginType, String account, String password, String verificationCode) {
        // Both branches send the same keys except the account key, which is userName for loginType
        // 0 and nationalId for any other value.
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("appType", 1);
        String pushToken = MyApplication.getPushToken();
        Log.e("common", "pushToken : " + pushToken);

        // registrationToken is sent only when the push token is non-empty, so an unset token
        // leaves the key out rather than sending an empty value.
        if (!TextUtils.isEmpty(pushToken)) {
            params.put("registrationToken", pushToken);
        }
        params.put("verificationCode", verificationCode);
        // loginType 0 is the user-name login; every other value, not just 1, takes the facility
        // branch below.
        if (loginType == 0) {
            params.put("userName", account);
            mCompositeSubscription.add(
                    LoginHttpClient.login(params).onErrorReturn(new Function<Throwable, CommonBAPEntity<TokenEntity>>() {
                        @Override
                        public CommonBAPEntity<TokenEntity> apply(Throwable throwable) {
                            // Turning the error into a normal item keeps the stream from ending in
                            // onError, so the failure reaches the view through the same accept
                            // path, with msg holding the exception text.
                            CommonBAPEntity<TokenEntity> entity = new CommonBAPEntity<>();
                            entity.success = false;
                            entity.msg = throwable.getMessage();

                            return entity;
                        }
                    }).subscribe(new Consumer<CommonBAPEntity<TokenEntity>>() {
                        @Override
                        public void accept(CommonBAPEntity<TokenEntity> entity) throws Exception {
                            LogUtil.i("onNext userEntity:" + entity.toString());
                            TokenEntity userEntity = entity.data;//用户信息实体
                            if (userEntity != null && !TextUtils.isEmpty(userEntity.accessToken)) {//如果用户信息实体不为空并且用户access不为空
                                AccountInfo accountInfo = userEntity.userInfo;
                                // The ip and password held by MyApplication overwrite the server's
                                // account info before it is persisted, so the stored record
                                // carries the locally known values.
                                accountInfo.ip = MyApplication.getIp();
                                accountInfo.password = MyApplication.getPassword();
                                // insertOrReplace replaces a stored row with the same key, so
                                // logging in again with the same account updates the earlier
                                // record instead of adding a second one.
                                MyApplication.dao().getAccountInfoDao().insertOrReplace(accountInfo);
                                MyApplication.setAccountInfo(accountInfo);
                                // The view hears of success before the token and clock offset
                                // below are saved.
                                getView().dologinSuccess(accountInfo);
                                // The whole TokenEntity's toString text is stored under
                                // ACCESS_TOKEN, not only its accessToken field.
                                SharedPreferencesUtils.setParam(MyApplication.getAppContext(), "ACCESS_TOKEN", userEntity.toString());
                                long currentTime = System.currentTimeMillis();
                                // The stored step is server time minus device time; e.g. a server
                                // currentTime of 1000500 against a device time of 1000000 gives
                                // 500.
                                MyApplication.setTimeStep(userEntity.currentTime - currentTime);
                            } else if (userEntity != null) {
                                // A reply with data but no access token reports the data object's
                                // own error field, while a reply without data reports the
                                // envelope's msg.
                                LoginPresenter.this.getView().dologinFailed(userEntity.error);
                            } else {
                                LoginPresenter.this.getView().dologinFailed(entity.msg);
                            }

                        }
                    }));
        } else {
            // The facility branch mirrors the user-name branch line for line, differing only in
            // the nationalId key and the facilitylogin endpoint, so a change to either handler
            // usually needs making in both.
            params.put("nationalId", account);
            mCompositeSubscription.add(
                    LoginHttpClient.facilitylogin(params).onErrorReturn(new Function<Throwable, CommonBAPEntity<TokenEntity>>() {
                        @Override
                        public CommonBAPEntity<TokenEntity> apply(Throwable throwable) {
                            CommonBAPEntity<TokenEntity> entity = new CommonBAPEntity<>();
                            entity.success = false;
                            entity.msg = throwable.getMessage();

                            return entity;
                        }
                    }).subscribe(new Consumer<CommonBAPEntity<TokenEntity>>() {
                        @Override
                        public void accept(CommonBAPEntity<TokenEntity> entity) throws Exception {
                            LogUtil.i("onNext userEntity:" + entity.toString());
                            TokenEntity userEntity = entity.data;//用户信息实体
                            if (userEntity != null && !TextUtils.isEmpty(userEntity.accessToken)) {//如果用户信息实体不为空并且用户access不为空
                                AccountInfo accountInfo = userEntity.userInfo;
                                accountInfo.ip = MyApplication.getIp();
                                accountInfo.password = MyApplication.getPassword();
                                MyApplication.dao().getAccountInfoDao().insertOrReplace(accountInfo);
                                MyApplication.setAccountInfo(accountInfo);
                                getView().dologinSuccess(accountInfo);
                                SharedPreferencesUtils.setParam(MyApplication.getAppContext(), "ACCESS_TOKEN", userEntity.toString());
                                long currentTime = System.currentTimeMillis();
                                MyApplication.setTimeStep(userEntity.currentTime - currentTime);
                            } else if (userEntity != null) {
                                LoginPresenter.this.getView().dologinFailed(userEntity.error);
                            } else {
                                LoginPresenter.this.getView().dologinFailed(entity.msg);
                            }

                        }
                    }));
        }
    }
}
