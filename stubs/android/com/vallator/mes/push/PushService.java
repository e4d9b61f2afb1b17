// Stand-in for the outside push-message service the app registers with; not the real service.
package com.vallator.mes.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push service: gives this install its registration token, a random id made on
 * the first request and kept in the service's own preferences. No messages are delivered.
 */
public final class PushService {

    private PushService() {
    }

    public static String getToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
