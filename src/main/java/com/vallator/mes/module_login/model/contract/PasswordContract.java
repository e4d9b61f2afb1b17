/*
 * Callbacks for saving a new password, success with a CommonBAPEntity and failure with a message,
 * paired with an abstract presenter that subclasses complete by implementing saveNewPwd.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.module_login.model.api.PasswordAPI;

public interface PasswordContract {

    interface View extends IBaseView {
        void saveNewPwdSuccess( CommonBAPEntity entity);


        void saveNewPwdFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<PasswordContract.View> implements PasswordAPI {

    }
}
