/*
 * Presenter that loads one page of the signed-in user's schedule list. It builds a request map
 * with separate body and query parts, sends it through ScheduleHttpClient.todaylist, folds stream
 * errors into a failed response, and reports either the page data or the message to the view.
 */
package com.vallator.mes.module_schedule.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_schedule.model.bean.ScheduleListEntity;
import com.vallator.mes.module_schedule.model.contract.TodayScheduleContract;
import com.vallator.mes.module_schedule.model.network.ScheduleHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class TodaySchedulePresenter extends TodayScheduleContract.Presenter {

    @Override
    public void getTodaySchedule(int currentPage) {
        AccountInfo accountInfo = MyApplication.getAccountInfo();
        // Request shape is {body: {userId}, query: {current, size}}; for page 2 it sends query
        // current 2 with size 500.
        Map map = new HashMap<>();
        Map body = new HashMap<>();
        Map query = new HashMap<>();
        body.put("userId", accountInfo.id);
        query.put("current", currentPage);
        // The page size is fixed at 500 records whatever page the caller asks for.
        query.put("size", 500);
        map.put("body", body);
        map.put("query", query);
        mCompositeSubscription.add(ScheduleHttpClient.todaylist(map)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<ScheduleListEntity>>() {
                    @Override
                    public CommonBAPEntity<ScheduleListEntity> apply(Throwable throwable) throws Exception {

                        // An error becomes success false carrying the throwable's message, so one
                        // consumer covers both outcomes.
                        CommonBAPEntity<ScheduleListEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                }).subscribe(new Consumer<CommonBAPEntity<ScheduleListEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<ScheduleListEntity> commonBAPEntity) throws Exception {
                        if (commonBAPEntity.success) {
                            // data may be null; the view then completes its refresh with no
                            // records.
                            getView().getTodayScheduleSuccess(commonBAPEntity.data);
                        } else {
                            // The message reaches the view unparsed; the view parses it only for
                            // logging.
                            getView().getTodayScheduleFailed(commonBAPEntity.msg);
                        }
                    }
                })
        );

    }
}
