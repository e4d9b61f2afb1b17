/*
 * Policy-check view callbacks, success with a ShowPolicyEntity and failure with a message, paired
 * with an abstract presenter typed to that view that leaves showPolicy to subclasses.
 */
package com.vallator.mes.module_login.model.contract;

import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.mes.module_login.model.api.ShowPolicyAPI;
import com.vallator.mes.module_login.model.bean.ShowPolicyEntity;

public interface ShowPolicyContract {
    interface View extends IBaseView {
        void showPolicySuccess(ShowPolicyEntity entity);

        void showPolicyFailed(String errorMsg);
    }

    abstract class Presenter extends BasePresenter<ShowPolicyContract.View> implements ShowPolicyAPI {

    }
}
