/*
 * Two independent requests share one pattern: the call goes through LoginHttpClient, a request
 * error is turned into a failed CommonBAPEntity, and the consumer sends entity.data to the view's
 * Success callback or entity.msg to its Failed callback. getFacilityInfo reads the account id from
 * MyApplication when it is called, so the account info must be present then; verifyCodeByFac takes
 * everything from its arguments.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.bean.FacInfoEntity;
import com.vallator.mes.module_login.model.bean.VerCodeResultEntity;
import com.vallator.mes.module_login.model.contract.FacInfoContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * The operator's facility: its home page info and the check of a visitor's code there.
 */
public class FacHomePresenter extends FacInfoContract.Presenter {

    /**
     * The facility of the logged-in operator account.
     */
    @Override
    public void getFacilityInfo() {
        // The account id is read at the moment of the call, so a later account change affects only
        // later calls.
        mCompositeSubscription.add(LoginHttpClient.getFacilityInfo(MyApplication.getAccountInfo().id)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<FacInfoEntity>>() {
                    // A failed request becomes an envelope with success false and the error's
                    // text, so the view gets getFacilityInfoFailed rather than an unhandled error.
                    @Override
                    public CommonBAPEntity<FacInfoEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<FacInfoEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<FacInfoEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<FacInfoEntity> entity) throws Exception {
                        if (entity.success) {
                            // Only entity.data reaches the view on success; the envelope's msg is
                            // dropped.
                            getView().getFacilityInfoSuccess(entity.data);
                        } else {
                            getView().getFacilityInfoFailed(entity.msg);
                        }
                    }
                }));
    }

    /**
     * Both callers (FacHomeFragment, MainFacAct) pass the facility id first and the typed code
     * second.
     */
    @Override
    public void verifyCodeByFac(String merchantId, String code) {
        // Both values go out in a map under the keys merchantId and code; a null argument is
        // stored as a null value rather than left out.
        Map<String, Object> params = new HashMap<>();
        params.put("merchantId", merchantId);
        params.put("code", code);
        mCompositeSubscription.add(LoginHttpClient.verCodeByFac(params)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<VerCodeResultEntity>>() {
                    @Override
                    public CommonBAPEntity<VerCodeResultEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<VerCodeResultEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<VerCodeResultEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<VerCodeResultEntity> entity) throws Exception {
                        // The view receives the VerCodeResultEntity from data on success and only
                        // the message text on failure, whether the server refused the code or the
                        // request itself failed.
                        if (entity.success) {
                            getView().verifyCodeByFacSuccess(entity.data);
                        } else {
                            getView().verifyCodeByFacFailed(entity.msg);
                        }
                    }
                }));
    }
}
