/*
 * Presenter for the check-in request: it puts the item id in a body map, sends it through
 * ScheduleHttpClient.getCheckin and reports the outcome to the view. Stream errors are folded into
 * a failed response, so one consumer handles both outcomes.
 */
package com.vallator.mes.module_schedule.presenter;

import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_schedule.model.contract.GetCheckInContract;
import com.vallator.mes.module_schedule.model.network.ScheduleHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class GetCheckInPresenter extends GetCheckInContract.Presenter {


    @Override
    public void getCheckIn(String id) {
        Map map = new HashMap<>();
        map.put("id", id);
        // The subscription joins mCompositeSubscription, the presenter's set of live
        // subscriptions.
        mCompositeSubscription.add(ScheduleHttpClient.getCheckin(map)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity>() {
                    @Override
                    public CommonBAPEntity apply(Throwable throwable) throws Exception {

                        // A thrown error becomes success false with the exception message, since
                        // the subscriber below has no error handler of its own.
                        CommonBAPEntity entity = new CommonBAPEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                }).subscribe(new Consumer<CommonBAPEntity>() {
                    @Override
                    public void accept(CommonBAPEntity commonBAPEntity) throws Exception {
                        if (commonBAPEntity.success) {
                            getView().getCheckInSuccess(commonBAPEntity);
                        } else {
                            // Unlike the other two presenters, this one parses the message with
                            // ErrorMsgHelper before the view gets it.
                            getView().getCheckInFailed(ErrorMsgHelper.msgParse(commonBAPEntity.msg));
                        }
                    }
                })
        );

    }
}
