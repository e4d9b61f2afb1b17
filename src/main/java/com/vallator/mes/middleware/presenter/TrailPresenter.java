/*
 * Sends a location point for the user in a LocationEntity and, separately, reverse-geocodes a
 * device Location. submitTrail maps the entity into a request map and reports through
 * submitTrailSuccess or submitTrailFailed, with onErrorReturn turning request errors into a failed
 * entity. getCity rounds the coordinates and hands them to AsyncGeocoder, whose returned handle
 * joins mCompositeSubscription.
 */
package com.vallator.mes.middleware.presenter;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.LocationEntity;
import com.vallator.mes.middleware.model.contract.TrailContract;
import com.vallator.mes.middleware.model.network.MiddlewareHttpClient;
import com.vallator.mes.middleware.util.AsyncGeocoder;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TrailPresenter extends TrailContract.Presenter {


    @Override
    public void submitTrail(LocationEntity entity) {
        Map<String, Object> params = new HashMap<>();
        // A null userId ends the call silently: no request is made and neither view callback runs.
        if (entity.userId==null){
            return;
        }
        // Long.parseLong throws NumberFormatException for a non-numeric userId, before any request
        // is built.
        params.put("userId", Long.parseLong(entity.userId));
        params.put("latitude", entity.latitude);
        params.put("longitude", entity.longitude);
        params.put("timestamp",entity.timeStamp);
        mCompositeSubscription.add(MiddlewareHttpClient.submitTrail(params)
                .onErrorReturn(e -> {
                    CommonBAPEntity<LocationEntity> failEntity = new CommonBAPEntity<>();
                    failEntity.success = false;
                    failEntity.msg = e.getMessage();
                    return failEntity;
                })
                .subscribe(new Consumer<CommonBAPEntity<LocationEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<LocationEntity> locationEntityCommonBAPEntity) throws Exception {
                        if (locationEntityCommonBAPEntity.success){
                            getView().submitTrailSuccess();
                        }else {
                            getView().submitTrailFailed(locationEntityCommonBAPEntity.msg);
                        }
                    }
                }))
        ;
    }

    @Override
    public void getCity(Context context,Location location) {
        AsyncGeocoder asyncGeocoder=new AsyncGeocoder(context);
        // Rounds half up to six decimal places, starting from the double's exact binary value; for
        // example, 31.23041678 becomes 31.230417.
        double latitude=new BigDecimal(location.getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        double longitude=new BigDecimal(location.getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        mCompositeSubscription.add(asyncGeocoder.reverseGeocode(latitude, longitude, new AsyncGeocoder.Callback() {

            @Override
            public void success(Address address) {
                // The address is only written to the debug log as Gson JSON; nothing reaches the
                // view, and the failure callback below does nothing.
                LogUtil.d(""+GsonUtil.gsonString(address));
            }

            @Override
            public void failure(Throwable e) {

            }

        }));
    }


}
