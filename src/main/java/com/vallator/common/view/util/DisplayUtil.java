package com.vallator.common.view.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts density-independent pixels to pixels of this screen, rounded.
     */
    public static int dip2px(float dipValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
