/*
 * Launches activities by string key: IMAGE_VIEW maps straight to ImageViewActivity, and any other
 * key is looked up in RouterManager's registry. The static initializer also registers IMAGE_VIEW
 * there when the class loads. Optional extras are copied into the intent before the activity is
 * started.
 */
package com.vallator.mes.middleware;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallator.common.com_router.api.IRouter;
import com.vallator.common.com_router.util.RouterManager;
import com.vallator.mes.middleware.ui.ImageViewActivity;

public final class IntentRouter implements IRouter {

    static {
        RouterManager.getInstance().register("IMAGE_VIEW", ImageViewActivity.class);
    }

    public static void setup() {
    }

    public static void go(Context context, String target) {
        go(context, target, null);
    }

    public static void go(Context context, String target, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);

        switch (target) {
            case "IMAGE_VIEW":
                intent.setClass(context, ImageViewActivity.class);
                break;
            default:
                Class clazz = RouterManager.getInstance().getDestination(target);
                // A key with no registered destination starts nothing and returns quietly.
                if (clazz == null)
                    return;
                intent.setClass(context, clazz);
                break;
        }

        context.startActivity(intent);
    }

}
