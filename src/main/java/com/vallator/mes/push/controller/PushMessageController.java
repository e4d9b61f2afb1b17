package com.vallator.mes.push.controller;

import android.content.Context;

import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.listener.OnAPIResultListener;
import com.vallator.mes.push.PushService;

/**
 * Registers the device with the push service when the log-in screen loads its data: the token
 * goes to MyApplication.setPushToken, from where the log-in request sends it as
 * registrationToken, and then to the result listener.
 */
public class PushMessageController extends BaseDataController {

    private OnAPIResultListener<String> resultListener;

    public PushMessageController(Context context) {
        super(context);
    }

    public void setResultListener(OnAPIResultListener<String> resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void initData() {
        super.initData();
        String token = PushService.getToken(context);
        // The token is stored before the listener runs, so code run from the listener already
        // finds it in MyApplication. A null token is stored and passed on as it is.
        MyApplication.setPushToken(token);
        // With no listener set, the token is only stored.
        if (resultListener != null) {
            resultListener.onSuccess(token);
        }
    }
}
