/*
 * A ScrollView that asks its parent not to intercept each time it is offered a touch event for
 * interception, so the gesture is left to this view.
 */
package com.vallator.mes.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

// ScrollView可实现和外层控件的滑动冲突
public class MyScrollView extends ScrollView {


    /**
     * Both shorter constructors chain down to the three-argument one with no default style
     * attribute.
     */
    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // keep the parent from intercepting touches handled by this view
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

}
