/*
 * Implements the ongoing-items contract with an empty getOngoing, so calling it sends no request
 * and notifies no view.
 */
package com.vallator.mes.module_login.presenter;

import com.vallator.mes.module_login.model.contract.OngoingContract;

public class OngoingPresenter extends OngoingContract.Presenter {

    @Override
    public void getOngoing() {
    }
}
