/*
 * Loads the city list on each getCity call and hands it to the view, or hands the view a parsed
 * failure message.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.module_login.model.bean.CitysEntity;
import com.vallator.mes.module_login.model.contract.CitysContract;
import com.vallator.mes.module_login.model.network.LoginHttpClient;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The cities the city pickers offer. The answer has no CommonBAPEntity envelope: CitysEntity
 * carries its own success and msg.
 */
public class CitysPresenter extends CitysContract.Presenter {
    @Override
    public void getCity() {
        mCompositeSubscription.add(LoginHttpClient.getCity()
                .onErrorReturn(new Function<Throwable, CitysEntity>() {
                    // A request error becomes a CitysEntity with success false and the error's
                    // text, so failures reach the same consumer; the text may be null when the
                    // error carries no message.
                    @Override
                    public CitysEntity apply(Throwable throwable) throws Exception {
                        CitysEntity entity = new CitysEntity();
                        entity.success = false;
                        entity.msg = throwable.getMessage();
                        return entity;
                    }
                })
                .subscribe(new Consumer<CitysEntity>() {
                    @Override
                    public void accept(CitysEntity entity) throws Exception {
                        if (Boolean.TRUE.equals(entity.success)) {
                            getView().getCitySuccess(entity);
                        } else {
                            // The failure text, whether it comes from the server or from the
                            // request error, goes through ErrorMsgHelper.msgParse before the view
                            // sees it.
                            getView().getCityFailed(ErrorMsgHelper.msgParse(entity.msg));
                        }
                    }
                }));
    }
}
