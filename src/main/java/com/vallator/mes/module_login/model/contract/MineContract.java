/*
 * Logout view callbacks, a data-free success and a failure with a message, paired with an abstract
 * presenter that leaves logout to subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.MineAPI;

public interface MineContract {

    interface View extends IBaseView {
        void logoutSuccess();

        void logoutFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<MineContract.View> implements MineAPI {

    }
}
