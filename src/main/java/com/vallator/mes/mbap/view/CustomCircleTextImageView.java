/*
 * Clips the picture to an oval fitted to the view's bounds; a square view gives a circle, any
 * other size an ellipse.
 */
package com.vallator.mes.mbap.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A round picture (android:src), such as the user's icon.
 */
public class CustomCircleTextImageView extends ImageView {

    public CustomCircleTextImageView(Context context) {
        this(context, null);
    }

    public CustomCircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline only shapes the shadow and the picture would still draw square.
        setClipToOutline(true);
    }
}
