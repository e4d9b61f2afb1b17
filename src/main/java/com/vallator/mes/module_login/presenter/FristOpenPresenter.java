/*
 * Makes the app-open request, which takes no arguments, and tells the view the outcome:
 * fristOpenSuccess with the whole entity, or fristOpenFailed with its msg. It uses FristDownEntity
 * as its answer type, the same as the download request.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.module_login.model.bean.FristDownEntity;
import com.vallator.mes.module_login.model.contract.FristOpenContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FristOpenPresenter extends FristOpenContract.Presenter {
    @Override
    public void fristOpen() {
        // The answer has no CommonBAPEntity envelope: success and msg are read from the entity.
        mCompositeSubscription.add(LoginHttpClient.getFristOpen()
                .onErrorReturn(new Function<Throwable, FristDownEntity>() {
                    // A request error is returned as a FristDownEntity with success false and the
                    // error's text, so it reaches the consumer instead of subscribe, which has no
                    // error handler.
                    @Override
                    public FristDownEntity apply(Throwable throwable) throws Exception {
                        FristDownEntity entity = new FristDownEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<FristDownEntity>() {
                    @Override
                    public void accept(FristDownEntity entity) throws Exception {
                        // A null success is taken as a failure.
                        if (Boolean.TRUE.equals(entity.success)) {
                            getView().fristOpenSuccess(entity);
                        } else {
                            getView().fristOpenFailed(entity.msg);
                        }
                    }
                }));
    }
}
