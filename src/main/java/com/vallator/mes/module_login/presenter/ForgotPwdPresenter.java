/*
 * Sends a password reset and reports the outcome: a successful envelope is passed whole to
 * ForgotPwdSuccess, while a refusal or a failed request gives ForgotPwdFailed only the message.
 */
package com.vallator.mes.module_login.presenter;

import android.text.TextUtils;

import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ResultEntity;
import com.vallator.mes.module_login.model.contract.ForgotPwdContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class ForgotPwdPresenter extends ForgotPwdContract.Presenter {

    /**
     * The one caller (ForgetPassWordNewActivity) passes the new password and no code, so only the
     * password is sent. The server resets the account whose code /baseuser/checkVerificationCode
     * has just accepted.
     */
    @Override
    public void ForgotPwd(String password, String verificationCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        // TextUtils.isEmpty treats null and "" alike, so with either the verificationCode key is
        // left out of the map; for example, ("newPass", null) sends only the password key.
        if (!TextUtils.isEmpty(verificationCode)) {
            params.put("verificationCode", verificationCode);
        }
        mCompositeSubscription.add(LoginHttpClient.forgotPwd(params)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ResultEntity>>() {
                    // A request error is folded into an envelope with success false and the
                    // error's text, which may be null, so the consumer below handles it like a
                    // server refusal.
                    @Override
                    public CommonBAPEntity<ResultEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<ResultEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<ResultEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ResultEntity> entity) throws Exception {
                        if (entity.success) {
                            getView().ForgotPwdSuccess(entity);
                        } else {
                            getView().ForgotPwdFailed(entity.msg);
                        }
                    }
                }));
    }
}
