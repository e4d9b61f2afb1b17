/*
 * Sends a caller-built edit map and requests a count for the logged-in account, reporting each
 * result to the view. Both methods follow one chain: onErrorReturn replaces a request error with
 * an entity whose success is false and whose msg is the throwable's message, and the consumer
 * routes on success. Failure text always passes through ErrorMsgHelper.msgParse before the view
 * sees it, including the fallback's message.
 */
package com.vallator.mes.middleware.presenter;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.DependentNumEntity;
import com.vallator.mes.middleware.model.contract.UserEditContract;
import com.vallator.mes.middleware.model.network.MiddlewareHttpClient;
import com.vallator.mes.middleware.util.ErrorMsgHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

public class UserEditPresenter extends UserEditContract.Presenter {
    /**
     * The map is sent as given; this presenter adds no keys and does no checks.
     */
    @Override
    public void userEdit(Map<String, Object> map) {
        mCompositeSubscription.add(MiddlewareHttpClient.userEdit(map)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity>() {
                    @Override
                    public CommonBAPEntity apply(Throwable throwable) throws Exception {
                        CommonBAPEntity failEntity = new CommonBAPEntity<>();
                        failEntity.success=false;
                        failEntity.msg=throwable.getMessage();
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity>() {
                    @Override
                    public void accept(CommonBAPEntity commonBAPEntity) throws Exception {
                        if (commonBAPEntity.success){
                            getView().userEditSuccess(commonBAPEntity);
                        }else {
                            getView().userEditFailed(ErrorMsgHelper.msgParse(commonBAPEntity.msg));
                        }
                    }
                })
        );
    }

    @Override
    public void getAccompanynum() {
        // getAccountInfo() is dereferenced directly, so an account must be set before this runs.
        // Its id picks whose count is fetched.
        mCompositeSubscription.add(MiddlewareHttpClient.getAccompanynum(MyApplication.getAccountInfo().id)
                .onErrorReturn(new Function<Throwable, CommonBAPEntity<DependentNumEntity>>() {
                    @Override
                    public CommonBAPEntity<DependentNumEntity> apply(Throwable throwable) throws Exception {
                        CommonBAPEntity<DependentNumEntity> failEntity = new CommonBAPEntity<>();
                        failEntity.success=false;
                        failEntity.msg=throwable.getMessage();
                        return failEntity;
                    }
                })
                .subscribe(new Consumer<CommonBAPEntity<DependentNumEntity>>() {
                    @Override
                    public void accept(CommonBAPEntity<DependentNumEntity> commonBAPEntity) throws Exception {
                        if (commonBAPEntity.success){
                            // On success only data, the DependentNumEntity, is passed on.
                            getView().getAccompanynumSuccess(commonBAPEntity.data);
                        }else {
                            getView().getAccompanynumFailed(ErrorMsgHelper.msgParse(commonBAPEntity.msg));
                        }
                    }
                })
        );
    }
}
