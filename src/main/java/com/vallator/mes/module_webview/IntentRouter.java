/*
 * Maps route names to activities and starts them with an optional bundle of extras. A static block
 * registers "web" and "newsweb" with RouterManager when the class is first initialized. go handles
 * those two names directly and asks RouterManager for the activity behind any other name.
 */
package com.vallator.mes.module_webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallator.common.com_router.api.IRouter;
import com.vallator.common.com_router.util.RouterManager;
import com.vallator.mes.module_webview.ui.NewsWebActivity;
import com.vallator.mes.module_webview.ui.WebActivity;

public final class IntentRouter implements IRouter {

    static {
        RouterManager.getInstance().register("web", WebActivity.class);
        RouterManager.getInstance().register("newsweb", NewsWebActivity.class);
    }

    /**
     * The empty body is deliberate: calling it only forces class initialization, which runs the
     * static registration above.
     */
    public static void setup() {

    }

    public static void go(Context context, String routerUri, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A null routerUri throws NullPointerException here, because a switch on a String needs a
        // non-null value.
        switch (routerUri) {
            case "web":
                intent.setClass(context, WebActivity.class);
                break;

            case "newsweb":
                intent.setClass(context, NewsWebActivity.class);
                break;

            default:
                Class activityClass = RouterManager.getInstance().getDestination(routerUri);
                // An unregistered name starts nothing and returns without any signal to the
                // caller.
                if (activityClass == null) {
                    return;
                }
                intent.setClass(context, activityClass);
        }
        context.startActivity(intent);
    }

    public static void go(Context context, String routerUri) {
        go(context, routerUri, null);
    }


}
