/*
 * Sends a new password to one of two LoginHttpClient endpoints chosen by loginType and reports
 * success or failure to the view. The request carries the password, the optional verification
 * code, and the current account's id and user name read from MyApplication, so an account must
 * already be set there before saveNewPwd is called. Transport errors become entities with success
 * false and the exception message, so the subscriber alone decides between saveNewPwdSuccess and
 * saveNewPwdFailed.
 */
package com.vallator.mes.module_login.presenter;

import android.text.TextUtils;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ResultEntity;
import com.vallator.mes.module_login.model.contract.PasswordContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class PasswordPresenter extends PasswordContract.Presenter {

    @Override
    public void saveNewPwd(int loginType, String password, String verificationCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("password", password);

        // An empty or null code leaves the key out entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(verificationCode)) {
            params.put("verificationCode", verificationCode);
        }
        params.put("id", MyApplication.getAccountInfo().id);
        params.put("userName", MyApplication.getUserName());

        // Both branches send the same params; only the endpoint differs, modifyPassword for 0 and
        // modifyPasswordbyfac for any other value.
        if (loginType == 0) {
            mCompositeSubscription.add(LoginHttpClient.modifyPassword(params)
                    .onErrorReturn(new Function<Throwable, CommonBAPEntity<ResultEntity>>() {
                        @Override
                        public CommonBAPEntity<ResultEntity> apply(Throwable throwable) throws Exception {
                            CommonBAPEntity<ResultEntity> entity = new CommonBAPEntity<>();
                            entity.success = false;
                            entity.msg = throwable.getMessage();
                            return entity;
                        }
                    })
                    .subscribe(new Consumer<CommonBAPEntity>() {
                        // The raw CommonBAPEntity type is accepted, so only the envelope's success
                        // and msg are read here, and the whole entity is passed on to the view on
                        // success.
                        @Override
                        public void accept(CommonBAPEntity entity) throws Exception {
                            // Only the success flag decides the outcome; a failed reply goes to
                            // saveNewPwdFailed with its msg whatever its code is.
                            if (entity.success) {
                                getView().saveNewPwdSuccess(entity);
                            } else {
                                getView().saveNewPwdFailed(entity.msg);
                            }
                        }
                    }));
        } else {
            mCompositeSubscription.add(LoginHttpClient.modifyPasswordbyfac(params)
                    .onErrorReturn(new Function<Throwable, CommonBAPEntity<ResultEntity>>() {
                        @Override
                        public CommonBAPEntity<ResultEntity> apply(Throwable throwable) throws Exception {
                            CommonBAPEntity<ResultEntity> entity = new CommonBAPEntity<>();
                            entity.success = false;
                            entity.msg = throwable.getMessage();
                            return entity;
                        }
                    })
                    .subscribe(new Consumer<CommonBAPEntity>() {
                        @Override
                        public void accept(CommonBAPEntity entity) throws Exception {
                            if (entity.success) {
                                getView().saveNewPwdSuccess(entity);
                            } else {
                                getView().saveNewPwdFailed(entity.msg);
                            }
                        }
                    }));
        }

    }
}
