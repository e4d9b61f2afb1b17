/*
 * Presenter that fetches the signed-in user's ongoing permit. It reads the account from
 * MyApplication, posts its id as userId through ScheduleHttpClient.ongoing, turns any stream error
 * into a failed response, and then calls either the success or the failure callback on the view.
 */
package com.vallator.mes.module_schedule.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_schedule.model.contract.OngoingContract;
import com.vallator.mes.module_schedule.model.network.ScheduleHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class OngoingPresenter extends OngoingContract.Presenter {

    @Override
    public void getOngoing() {
        AccountInfo accountInfo = MyApplication.getAccountInfo();
        Map map = new HashMap<>();
        // The body is just {userId: account id}; accountInfo is dereferenced directly, so an
        // account has to be present when this runs.
        map.put("userId", accountInfo.id);
        mCompositeSubscription.add(ScheduleHttpClient.ongoing(map)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public CommonBAPEntity<ScheduleEntity> apply(Throwable throwable) throws Exception {

                        // An error becomes success false with the exception message, so the
                        // consumer needs only the success branch test.
                        CommonBAPEntity<ScheduleEntity> ongoingEntityCommonBAPEntity = new CommonBAPEntity<>();
                        ongoingEntityCommonBAPEntity.success = false;
                        ongoingEntityCommonBAPEntity.msg = throwable.getMessage();
                        return ongoingEntityCommonBAPEntity;
                    }
                }).subscribe(new Consumer<CommonBAPEntity<ScheduleEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ScheduleEntity> commonBAPEntity) throws Exception {
                        if (commonBAPEntity.success) {
                            // data is passed as is; the view reads null as no ongoing permit.
                            getView().getOngoingSuccess(commonBAPEntity.data);
                        } else {
                            // The message stays unparsed because the view compares it to a fixed
                            // server text to detect that no permit exists.
                            getView().getOngoingFailed(commonBAPEntity.msg);
                        }
                    }
                })
        );

    }

}
