/*
 * Fetches the policy for the current account id and hands the view either the policy data or a
 * failure message parsed by ErrorMsgHelper. Request errors are folded into a failed entity
 * carrying the exception message, so the single subscriber handles both outcomes.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_login.model.bean.ShowPolicyEntity;
import com.vallator.mes.module_login.model.contract.ShowPolicyContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ShowPolicyPresenter extends ShowPolicyContract.Presenter {
    @Override
    public void showPolicy() {
        // The account id is read from MyApplication at call time, so the current account must be
        // set before showPolicy runs.
        mCompositeSubscription.add(LoginHttpClient.showPolicy(MyApplication.getAccountInfo().id)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ShowPolicyEntity>>() {
                    @Override
                    public CommonBAPEntity<ShowPolicyEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<ShowPolicyEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<ShowPolicyEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ShowPolicyEntity> entity) throws Exception {
                        if (entity.success) {
                            getView().showPolicySuccess(entity.data);
                        } else {
                            // Unlike the other presenters here, the failure text passes through
                            // ErrorMsgHelper.msgParse before reaching the view, and this includes
                            // exception messages from transport errors.
                            getView().showPolicyFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }
}
