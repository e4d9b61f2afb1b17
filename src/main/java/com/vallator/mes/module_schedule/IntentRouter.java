/*
 * Opens screens by name. The static block registers "TODAY_SCHEDULES" with RouterManager when the
 * class is first initialized. go copies any extras into an Intent and resolves the name, mapping
 * "TODAY_SCHEDULES" directly and looking any other name up in RouterManager. An unresolved name
 * returns without starting anything.
 */
package com.vallator.mes.module_schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallator.common.com_router.api.IRouter;
import com.vallator.common.com_router.util.RouterManager;
import com.vallator.mes.module_schedule.ui.TodayScheduleNewActivity;

public final class IntentRouter implements IRouter {
    static {
        RouterManager.getInstance().register("TODAY_SCHEDULES", TodayScheduleNewActivity.class);
    }


    /**
     * The body is empty, but calling this static method initializes the class, which runs the
     * registration block above.
     */
    public static void setup() {

    }


    public static void go(Context context, String destinationName) {
        go(context, destinationName, null);
    }

    public static void go(Context context, String destinationName, Bundle params) {
        Intent intent = new Intent();
        if (params != null) {
            intent.putExtras(params);
        }
        // Switching on a String throws NullPointerException when destinationName is null.
        switch (destinationName) {
            case "TODAY_SCHEDULES":
                intent.setClass(context, TodayScheduleNewActivity.class);
                break;
            default:
                Class targetDestination = RouterManager.getInstance().getDestination(destinationName);
                if (targetDestination == null) {
                    // An unknown destination is ignored silently, with no error and no activity
                    // started.
                    return;
                }
                intent.setClass(context, targetDestination);
                break;
        }

        context.startActivity(intent);
    }

}
