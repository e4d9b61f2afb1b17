package com.vallator.mes.module_login.controller;

import android.content.Context;

import com.vallator.common.view.base.controller.BaseDataController;

/**
 * Controller of the staff home screen (MainActivity's @Controller) for the silent log-in. Nothing
 * in the app calls it, so it only follows the screen's lifecycle.
 */
public class SilentLoginController extends BaseDataController {

    /**
     * Only passes the context on; this controller keeps no state of its own.
     */
    public SilentLoginController(Context context) {
        super(context);
    }
}
