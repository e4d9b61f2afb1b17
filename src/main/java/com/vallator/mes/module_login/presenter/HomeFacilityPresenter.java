/*
 * Makes three requests for the booking tab; each turns a request error into a failed result and
 * then routes it to the view. They use two answer shapes: the recents and the categories arrive as
 * entities that carry success and msg themselves and go to the view whole, while the facility list
 * arrives in a CommonBAPEntity and only its data goes to the view. Every failure message goes
 * through ErrorMsgHelper.msgParse first.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.FacilityCatesEntity;
import com.vallator.mes.middleware.model.bean.FacilityListEntity;
import com.vallator.mes.middleware.model.bean.FacilityRecentsEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_login.model.contract.HomeFacilityContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * The facilities of the booking tab: the user's recent facilities, the facility list page by page
 * and the facility categories. The list and the recents are of the booking city (pref
 * BOOKINGCITY; all cities when none).
 */
public class HomeFacilityPresenter extends HomeFacilityContract.Presenter {

    /**
     * Sent as size with every facility list request, so each page asks for ten facilities.
     */
    private static final int PAGE_SIZE = 10;

    @Override
    public void getUserRecents() {
        // Both the account id and the booking city are read at call time, so the account info must
        // be present and a city change applies from the next call.
        mCompositeSubscription.add(LoginHttpClient.getUserRecents(MyApplication.getAccountInfo().id, MyApplication.getBookingCity())
                .onErrorReturn(new Function<Throwable, FacilityRecentsEntity>() {
                    // A request error becomes a FacilityRecentsEntity with success false and the
                    // error's text, so the consumer handles it like a refusal.
                    @Override
                    public FacilityRecentsEntity apply(Throwable throwable) throws Exception {
                        FacilityRecentsEntity entity = new FacilityRecentsEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<FacilityRecentsEntity>() {
                    @Override
                    public void accept(FacilityRecentsEntity entity) throws Exception {
                        // Boolean.TRUE.equals makes a null success a failure; unlike
                        // getMerchantList, this passes the whole entity to the view.
                        if (Boolean.TRUE.equals(entity.success)) {
                            getView().getUserRecentsSuccess(entity);
                        } else {
                            getView().getUserRecentsFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }

    /**
     * page: the page of the list, counted from 1 (FacilityFragment counts it up to load more).
     */
    @Override
    public void getMerchantList(int page) {
        // For page 2 the query is current 2, size 10 and the booking city; it has the same shape
        // as the home tab news query, but without a top flag and with pref BOOKINGCITY instead of
        // CITY.
        Map<String, Object> params = new HashMap<>();
        params.put("current", page);
        params.put("size", PAGE_SIZE);
        params.put("city", MyApplication.getBookingCity());
        mCompositeSubscription.add(LoginHttpClient.getMerchantList(params)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<FacilityListEntity>>() {
                    @Override
                    public CommonBAPEntity<FacilityListEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<FacilityListEntity> entity = new CommonBAPEntity<>();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<FacilityListEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<FacilityListEntity> entity) throws Exception {
                        // Here the envelope is unwrapped, and only data reaches
                        // getMerchantListSuccess.
                        if (entity.success) {
                            getView().getMerchantListSuccess(entity.data);
                        } else {
                            getView().getMerchantListFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }

    @Override
    public void getMerchantCategory() {
        // The categories request takes no arguments, so neither the account nor the city affects
        // it.
        mCompositeSubscription.add(LoginHttpClient.getMerchantCategory()
                .onErrorReturn(new Function<Throwable, FacilityCatesEntity>() {
                    @Override
                    public FacilityCatesEntity apply(Throwable throwable) throws Exception {
                        FacilityCatesEntity entity = new FacilityCatesEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<FacilityCatesEntity>() {
                    @Override
                    public void accept(FacilityCatesEntity entity) throws Exception {
                        // As with the recents, a null success counts as a failure and the whole
                        // entity is passed on.
                        if (Boolean.TRUE.equals(entity.success)) {
                            getView().getMerchantCategorySuccess(entity);
                        } else {
                            getView().getMerchantCategoryFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }
}
