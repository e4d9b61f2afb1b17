/*
 * Sends the user name and SMS code to LoginHttpClient.checkVerificationCode and reports the
 * outcome to the view: a success hands the whole entity to CheckVerificationCodeAPISuccess, while
 * anything else, including a failed request, hands only msg to CheckVerificationCodeAPIFailed.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.module_login.model.bean.CheckVerificationCodeBean;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeEntity;
import com.vallator.mes.module_login.model.contract.CheckVerificationCodeContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CheckVerificationCodePersenter extends CheckVerificationCodeContract.Presenter {
    @Override
    public void CheckVerificationCodeAPI(CheckVerificationCodeBean checkVerificationCodeBean) {
        // The answer has no CommonBAPEntity envelope: success and msg are read from the entity.
        mCompositeSubscription.add(LoginHttpClient.checkVerificationCode(checkVerificationCodeBean)
                .onErrorReturn(new Function<Throwable, CheckVerificationCodeEntity>() {
                    // onErrorReturn turns a failed request into an entity with success false and
                    // the error's text, so the consumer below handles both outcomes and subscribe,
                    // which has no error handler, never receives an error.
                    @Override
                    public CheckVerificationCodeEntity apply(Throwable throwable) throws Exception {
                        CheckVerificationCodeEntity entity = new CheckVerificationCodeEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CheckVerificationCodeEntity>() {
                    @Override
                    public void accept(CheckVerificationCodeEntity entity) throws Exception {
                        // Boolean.TRUE.equals counts a missing (null) success as a failure instead
                        // of unboxing it.
                        if (Boolean.TRUE.equals(entity.success)) {
                            getView().CheckVerificationCodeAPISuccess(entity);
                        } else {
                            getView().CheckVerificationCodeAPIFailed(entity.msg);
                        }
                    }
                }));
    }
}
