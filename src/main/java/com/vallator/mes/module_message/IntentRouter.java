/*
 * Starts an activity chosen by a string key. The message detail key maps straight to its screen,
 * and the static initializer also registers that key in the shared router registry.
 */
package com.vallator.mes.module_message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallator.common.com_router.api.IRouter;
import com.vallator.common.com_router.util.RouterManager;
import com.vallator.mes.module_message.ui.MessageInfoActivity;

public final class IntentRouter implements IRouter {

  static {
      RouterManager.getInstance().register("MSG_INFO", MessageInfoActivity.class);
  }


  /**
   * Same as the three-argument form, with no extras.
   */
  public static void go(Context context, String key) {
      go(context, key, null);
  }

  public static void go(Context context, String key, Bundle b) {
    Intent intent = new Intent();
    if (b!=null) {
        intent.putExtras(b);
    }

    // A null key throws NullPointerException here, because a switch on a String dereferences it.
    switch (key) {

        case "MSG_INFO":
            intent.setClass(context, MessageInfoActivity.class);
            break;
        default:
          // Fall back to destinations registered by other modules
          Class destination = RouterManager.getInstance().getDestination(key);
          if (destination != null) {
              intent.setClass(context, destination);
          } else {
              // A key that is neither handled here nor registered starts nothing and reports
              // nothing.
              return;
          }
    }
    context.startActivity(intent);
  }

  /**
   * The body is empty, but calling it initializes the class, which runs the static registration.
   */
  public static void setup() {
  }

}
