/*
 * Opens screens by route name. go wraps an optional bundle in an explicit intent, resolves the
 * twelve names of the log-in screens in its switch and every other name through RouterManager,
 * then starts it from the given context. The static block puts the same twelve names into
 * RouterManager so lookups there find them too, and go never depends on those entries for its own
 * names.
 */
package com.vallator.mes.module_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallator.common.com_router.api.IRouter;
import com.vallator.common.com_router.util.RouterManager;
import com.vallator.mes.module_login.ui.AboutActivity;
import com.vallator.mes.module_login.ui.CameraScanActivity;
import com.vallator.mes.module_login.ui.CheckCodeActivity;
import com.vallator.mes.module_login.ui.CheckCodeLedActivity;
import com.vallator.mes.module_login.ui.ForgetPassWordActivity;
import com.vallator.mes.module_login.ui.ForgetPassWordNewActivity;
import com.vallator.mes.module_login.ui.LoginActivity;
import com.vallator.mes.module_login.ui.LoginCodeActivity;
import com.vallator.mes.module_login.ui.LoginTypeActivity;
import com.vallator.mes.module_login.ui.MainActivity;
import com.vallator.mes.module_login.ui.MainFacAct;
import com.vallator.mes.module_login.ui.PasswdSettingActivity;

/**
 * Maps the route names of the log-in module to its screens. The static block registers them with
 * RouterManager the first time this class is loaded (MainRouter.setup()); other names fall back to
 * the routes other modules registered, and a name nobody registered opens nothing.
 */
public final class IntentRouter implements IRouter {

    static {
        // The switch in go resolves these twelve names itself, so these entries serve only lookups
        // through RouterManager. A name registered here but missing from the switch still opens
        // through go's default branch.
        RouterManager.getInstance().register("login_type", LoginTypeActivity.class);
        RouterManager.getInstance().register("login", LoginActivity.class);
        RouterManager.getInstance().register("LOGIN_CODE", LoginCodeActivity.class);
        RouterManager.getInstance().register("FORGET_PASSWORD_ACT", ForgetPassWordActivity.class);
        RouterManager.getInstance().register("CHECK_CODE", CheckCodeActivity.class);
        RouterManager.getInstance().register("FORGET_PASSWORD_NEW", ForgetPassWordNewActivity.class);
        RouterManager.getInstance().register("PASSWORD_SETTING", PasswdSettingActivity.class);
        RouterManager.getInstance().register("CHECK_LED_CODE", CheckCodeLedActivity.class);
        RouterManager.getInstance().register("main", MainActivity.class);
        RouterManager.getInstance().register("facility", MainFacAct.class);
        RouterManager.getInstance().register("ABOUT", AboutActivity.class);
        RouterManager.getInstance().register("CAMERA_SCAN", CameraScanActivity.class);
    }

    /**
     * Has no body: calling it only makes the JVM initialize the class, which runs the static block
     * once; later calls do nothing.
     */
    public static void setup() {
    }

    public static void go(Context context, String target) {
        // Same as the three-argument go with no bundle, so the screen starts without extras.
        go(context, target, null);
    }

    public static void go(Context context, String target, Bundle bundle) {
        // An explicit intent with no action; the switch below sets its target class, and any
        // bundle entries are copied into its extras.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Names must match exactly and case-sensitively, so "LOGIN" falls to the default branch; a
        // null target throws NullPointerException here.
        switch (target) {
            case "login_type":
                intent.setClass(context, LoginTypeActivity.class);
                break;
            case "login":
                intent.setClass(context, LoginActivity.class);
                break;
            case "LOGIN_CODE":
                intent.setClass(context, LoginCodeActivity.class);
                break;
            case "FORGET_PASSWORD_ACT":
                intent.setClass(context, ForgetPassWordActivity.class);
                break;
            case "CHECK_CODE":
                intent.setClass(context, CheckCodeActivity.class);
                break;
            case "FORGET_PASSWORD_NEW":
                intent.setClass(context, ForgetPassWordNewActivity.class);
                break;
            case "PASSWORD_SETTING":
                intent.setClass(context, PasswdSettingActivity.class);
                break;
            case "CHECK_LED_CODE":
                intent.setClass(context, CheckCodeLedActivity.class);
                break;
            case "main":
                intent.setClass(context, MainActivity.class);
                break;
            case "facility":
                intent.setClass(context, MainFacAct.class);
                break;
            case "ABOUT":
                intent.setClass(context, AboutActivity.class);
                break;
            case "CAMERA_SCAN":
                intent.setClass(context, CameraScanActivity.class);
                break;
            default:
                // "web", "newsweb" and the other modules' routes come from RouterManager.
                Class clazz = RouterManager.getInstance().getDestination(target);
                // An unknown name, say "xyz" with no registration, returns here and starts
                // nothing, with no error or log.
                if (clazz == null)
                    return;
                intent.setClass(context, clazz);
                break;
        }

        // Started from the caller's context; the bundle's entries arrive as extras of the new
        // screen.
        context.startActivity(intent);
    }

}
