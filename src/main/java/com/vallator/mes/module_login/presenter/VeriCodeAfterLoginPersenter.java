/*
 * Requests a verification code for an already logged-in account, choosing the user-name or
 * facility endpoint by loginType, and reports the result to the view. The password is sent only
 * when non-empty, and the account goes under userName or nationalId. A reply counts as success
 * when its success flag is set or its code is 600. Transport errors are folded into entities with
 * success false and the exception message, so the same subscriber decides their outcome.
 */
package com.vallator.mes.module_login.presenter;

import android.text.TextUtils;

import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.SmsCodeEntity;
import com.vallator.mes.module_login.model.contract.VeriCodeAfterLoginContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class VeriCodeAfterLoginPersenter extends VeriCodeAfterLoginContract.Presenter {
    @Override
    public void sendVerificationCodeAfterLogin(int loginType, String account, String password) {
        Map<String, Object> params = new HashMap<>();
        // An empty or null password leaves the key out, so the server receives only the account
        // identifier.
        if(!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }

        // loginType 0 sends userName to sendVerificationCodeAfterLogin; any other value sends
        // nationalId to the facility endpoint.
        if(loginType == 0) {
            params.put("userName", account);
            mCompositeSubscription.add(LoginHttpClient.sendVerificationCodeAfterLogin(params)
                    .onErrorReturn(new Function<Throwable, CommonBAPEntity<SmsCodeEntity>>() {
                        @Override
                        public CommonBAPEntity<SmsCodeEntity> apply(Throwable throwable) throws Exception {
                            CommonBAPEntity<SmsCodeEntity> entity = new CommonBAPEntity<>();
                            entity.success = false;
                            entity.msg = throwable.getMessage();
                            return entity;
                        }
                    }).subscribe(new Consumer<CommonBAPEntity<SmsCodeEntity>>() {
                        @Override
                        public void accept(CommonBAPEntity<SmsCodeEntity> entity) throws Exception {

                            // A code of 600 is routed to the success callback even when success is
                            // false, and the view receives the whole entity so it can read code
                            // and msg itself; e.g. success false with code 600 still calls
                            // sendVerificationCodeAfterLoginSuccess.
                            if (entity.success) {
                                getView().sendVerificationCodeAfterLoginSuccess(entity);
                            }else if (entity.code == 600)
                            {
                                getView().sendVerificationCodeAfterLoginSuccess(entity);
                            }
                            else  {
                                // Only replies that are neither successful nor code 600 reach this
                                // branch, and the view gets just the msg text.
                                getView().sendVerificationCodeAfterLoginFailed(entity.msg);
                            }
                        }
                    }));
        }else {
            // The facility branch repeats the same handling with
            // sendFacVerificationCodeAfterLogin, so a change to the 600 rule belongs in both
            // subscribers.
            params.put("nationalId", account);
            mCompositeSubscription.add(LoginHttpClient.sendFacVerificationCodeAfterLogin(params)
                    .onErrorReturn(new Function<Throwable, CommonBAPEntity<SmsCodeEntity>>() {
                        @Override
                        public CommonBAPEntity<SmsCodeEntity> apply(Throwable throwable) throws Exception {
                            CommonBAPEntity<SmsCodeEntity> entity = new CommonBAPEntity<>();
                            entity.success = false;
                            entity.msg = throwable.getMessage();
                            return entity;
                        }
                    }).subscribe(new Consumer<CommonBAPEntity<SmsCodeEntity>>() {
                        @Override
                        public void accept(CommonBAPEntity<SmsCodeEntity> entity) throws Exception {

                            if (entity.success) {
                                getView().sendVerificationCodeAfterLoginSuccess(entity);
                            }else if (entity.code == 600)
                            {
                                getView().sendVerificationCodeAfterLoginSuccess(entity);
                            }
                            else  {
                                getView().sendVerificationCodeAfterLoginFailed(entity.msg);
                            }
                        }
                    }));
        }
    }
}
