/*
 * Pull-to-refresh wrapper: onInterceptTouchEvent watches for a downward drag while the first child
 * sits at its top, and takes over the gesture once the drag passes the touch slop. onTouchEvent
 * then moves the child by half the finger's travel. On a release beyond triggerDistance it calls
 * setRefreshing(true) and then the listener. setRefreshing is the shared exit: it toggles the
 * header spinner added in onFinishInflate and animates the child to triggerDistance or back to 0.
 * The refreshing flag blocks new pulls until the caller clears it.
 */
package com.vallator.common.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.vallator.common.view.listener.OnRefreshListener;

/**
 * Pull-to-refresh container around one content view (for example a list). Pulled down while the
 * content is at its top, the content follows the finger; released far enough, a spinner shows at
 * the top and the listener is asked to refresh until setRefreshing(false).
 */
public class PtrFrameLayout extends FrameLayout {

    private final int touchSlop;
    /**
     * 64 dp in pixels: both the pull needed to refresh and the offset held while refreshing; at
     * density 2 it is 128 px.
     */
    private final int triggerDistance;
    private final ProgressBar header;

    private View content;
    private OnRefreshListener onRefreshListener;
    private boolean pullToRefresh = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first inflated child is treated as content; the header is added after it, so it
        // draws on top.
        content = getChildAt(0);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = size / 2;
        addView(header, params);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or hides the refreshing state; hiding it brings the content back to its place.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        if (content != null) {
            content.animate().translationY(refreshing ? triggerDistance : 0).setDuration(200).start();
        }
    }

    private boolean canPull() {
        // When canScrollVertically(-1) is false the content is already at its top, so a downward
        // drag is a pull rather than a scroll.
        return pullToRefresh && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true steals the rest of the gesture from the content, so the following events
        // go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // Halving adds resistance: a 300 px drag becomes 150 px, and upward motion clamps to 0.
        float distance = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Capped at twice the trigger distance, for example 256 px at density 2.
                content.setTranslationY(Math.min(distance, triggerDistance * 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancelled gesture never refreshes, however far it went.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= triggerDistance) {
                    setRefreshing(true);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    setRefreshing(false);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
