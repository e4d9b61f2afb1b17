package com.vallator.mes.middleware.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar colour and icon colour of a screen.
 */
public class StatusBarUtil {

    /**
     * @param darkIcons true for dark icons (on a light bar), false for light icons
     * @param colorRes  colour resource of the bar; a transparent colour lets the screen draw
     *                  under the bar
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Starts from the current flags so other system UI flags stay as they are.
        int flags = decor.getSystemUiVisibility();
        // Transparent bar: the layout extends under it, so the content has to handle the top inset
        // itself.
        if (Color.alpha(color) == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The dark-icon flag exists only from Android 6 (M). Before that, darkIcons has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Cleared explicitly because the decor's flags may still hold an earlier dark-icon
                // choice.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
        setColor(window, color);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setColor(activity.getWindow(), ContextCompat.getColor(activity, colorRes));
    }

    private static void setColor(Window window, int color) {
        // The bar colour only shows with the translucent flag cleared and bar-background drawing
        // on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
