/*
 * Animates an ImageView's rotation between two angles in degrees over 500 ms with a decelerating
 * curve, and does nothing below Honeycomb.
 */
package com.vallator.mes.middleware.util;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class AnimatorUtil {

    public static void rotationExpandIcon(ImageView img, float from, float to) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            // Each frame sets the rotation outright, so going from 0 to 180 leaves the icon upside
            // down, and a call from 180 to 0 turns it back.
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                float value = (Float) valueAnimator1.getAnimatedValue();
                img.setRotation(value);
            });
            valueAnimator.start();
        }
    }

}
