/*
 * A BridgeWebView that claims touch gestures from its parent views on touch-down and hands them
 * back once horizontal scrolling reaches an edge.
 */
package com.vallator.mes.middleware.custview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallator.common.view.view.js.BridgeWebView;

public class NewBridgeWebView extends BridgeWebView {
    public NewBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewBridgeWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asking ancestors not to intercept at the start of each gesture keeps the following moves
        // with the web view instead of a scrolling parent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            super.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        //边界的时候放行，让父类控制
        if (clampedX) {
            // Only a horizontal limit releases the gesture; reaching a vertical limit keeps it
            // with the web view.
            super.requestDisallowInterceptTouchEvent(false);
         }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
