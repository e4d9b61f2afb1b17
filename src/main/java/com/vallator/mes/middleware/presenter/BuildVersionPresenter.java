/*
 * Fetches the latest build version for an app id and passes the result to the view. A success
 * hands over the whole CommonBAPEntity; anything else passes only its msg.
 */
package com.vallator.mes.middleware.presenter;

import com.vallator.mes.middleware.model.bean.BuildVersionEntity;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.contract.BuildVersionContract;
import com.vallator.mes.middleware.model.network.MiddlewareHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class BuildVersionPresenter extends BuildVersionContract.Presenter {
    @Override
    public void getLatestBuildVersion(String appId) {
        // The request body carries the caller's appId plus a fixed appType of 1.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("appId", appId);
        requestParams.put("appType", 1);
        mCompositeSubscription.add(MiddlewareHttpClient.lastversion(requestParams)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<BuildVersionEntity>>() {
                    @Override
                    public CommonBAPEntity<BuildVersionEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<BuildVersionEntity> failEntity = new CommonBAPEntity<>();
                        // getMessage can return null for some throwables, and then
                        // getLatestBuildVersionFailed receives null.
                        failEntity.msg = throwable.getMessage();
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<BuildVersionEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<BuildVersionEntity> buildVersionEntityCommonBAPEntity) throws Exception {
                        // The success flag chooses the branch. The fallback entity from
                        // onErrorReturn sets only msg and leaves success at its default.
                        if (buildVersionEntityCommonBAPEntity.success) {
                            getView().getLatestBuildVersionSuccess(buildVersionEntityCommonBAPEntity);
                        } else {
                            getView().getLatestBuildVersionFailed(buildVersionEntityCommonBAPEntity.msg);
                        }
                    }
                }));


    }


}
