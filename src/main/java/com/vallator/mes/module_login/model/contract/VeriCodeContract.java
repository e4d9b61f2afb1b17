/*
 * Verification-code request callbacks, success with a CommonBAPEntity and failure with a message,
 * paired with an abstract presenter typed to that view that leaves getCode to subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.api.VeriCodeAPI;

/**
 * 获取验证码
 */
public interface VeriCodeContract {
    interface View extends IBaseView {
        void getCodeSuccess( CommonBAPEntity entity);


        void getCodeFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<VeriCodeContract.View> implements VeriCodeAPI {

    }
}
