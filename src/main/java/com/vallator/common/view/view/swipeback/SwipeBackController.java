package com.vallator.common.view.view.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the user close a screen by dragging it to the right. The screen's content is put in a layout
 * that follows the finger; released past the threshold the page slides out and the delegate is told
 * to go back, otherwise it slides back in place.
 */
public class SwipeBackController {

    /**
     * Status given to onSwipeBackStop: the page is back in place.
     */
    public static final int STATUS_CLOSED = 0;

    /**
     * Status given to onSwipeBackStop: the page has slid out completely.
     */
    public static final int STATUS_DONE = 2;

    public interface Delegate {

        boolean isSupportSwipeBack();

        boolean isSwipeBackEnable();

        /**
         * slideOffset is the page's left over the layout width, from 0 in place to 1 fully out.
         */
        void onSwipeBackSlide(float slideOffset);

        void onSwipeBackCancel();

        void onSwipeBackStop(int status);

        void onSwipeBackExecuted();
    }

    private final Delegate delegate;
    private final SwipeLayout layout;

    private boolean swipeBackEnable;
    private boolean onlyTrackingLeftEdge;
    private boolean weChatStyle;
    private Drawable shadow;
    private boolean needShowShadow;
    private boolean shadowAlphaGradient;
    private float threshold = 0.3f;

    public SwipeBackController(Activity activity, Delegate delegate) {
        this.delegate = delegate;
        layout = new SwipeLayout(activity);
        // The decor's first child becomes the only child of the swipe layout, which fills the
        // decor in its place, so the whole page follows the drag.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isSliding() {
        // True while a finger drags and also while the page settles after release.
        return layout.dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }

    public void setSwipeBackEnable(boolean swipeBackEnable) {
        this.swipeBackEnable = swipeBackEnable;
    }

    /**
     * When true a drag must start at the left edge of the screen.
     */
    public void setIsOnlyTrackingLeftEdge(boolean onlyTrackingLeftEdge) {
        this.onlyTrackingLeftEdge = onlyTrackingLeftEdge;
    }

    /**
     * When true the uncovered area behind the page is darkened, lighter the further the page goes.
     */
    public void setIsWeChatStyle(boolean weChatStyle) {
        this.weChatStyle = weChatStyle;
    }

    public void setShadowResId(int shadowResId) {
        shadow = ContextCompat.getDrawable(layout.getContext(), shadowResId);
    }

    public void setIsNeedShowShadow(boolean needShowShadow) {
        this.needShowShadow = needShowShadow;
    }

    /**
     * When true the shadow fades out as the page leaves.
     */
    public void setIsShadowAlphaGradient(boolean shadowAlphaGradient) {
        this.shadowAlphaGradient = shadowAlphaGradient;
    }

    /**
     * Part of the width (0 to 1) the page must be dragged to close on release.
     */
    public void setSwipeBackThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * The page stays inside the decor view, which already keeps it clear of the navigation bar, so
     * there is nothing to change for false.
     */
    public void setIsNavigationBarOverlap(boolean overlap) {
    }

    private boolean canSwipe() {
        // Both this setting and the delegate must allow it; otherwise touches reach the page as
        // usual.
        return swipeBackEnable && delegate.isSupportSwipeBack();
    }

    private class SwipeLayout extends FrameLayout {

        private final ViewDragHelper dragHelper;
        private int contentLeft;

        SwipeLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new DragCallback());
            // Edges are always tracked; whether a drag must start at the edge is decided in
            // tryCaptureView.
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!canSwipe()) {
                return super.onInterceptTouchEvent(ev);
            }
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!canSwipe()) {
                return super.onTouchEvent(event);
            }
            dragHelper.processTouchEvent(event);
            // Once the helper has the gesture, returning true keeps the rest of it coming here.
            return true;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // A layout pass puts the page back at 0; keep it where the finger left it.
            if (contentLeft != 0 && content() != null) {
                content().offsetLeftAndRight(contentLeft);
            }
        }

        @Override
        public void computeScroll() {
            // Redraws frame by frame until the settle animation ends.
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            // The page is drawn first, then the dim area and shadow over the strip it uncovered.
            // Left 270 of width 1080 gives offset 0.25: dim alpha 114, shadow alpha 191.
            boolean result = super.drawChild(canvas, child, drawingTime);
            int left = child.getLeft();
            // Nothing is uncovered while the page is in place.
            if (left <= 0) {
                return result;
            }
            float offset = (float) left / getWidth();
            if (weChatStyle) {
                canvas.save();
                canvas.clipRect(0, 0, left, getHeight());
                // Black with only the alpha byte set, falling from 0x99 at the start to 0 when the
                // page is out.
                canvas.drawColor((int) (0x99 * (1 - offset)) << 24);
                canvas.restore();
            }
            if (needShowShadow && shadow != null) {
                // 24 px when the drawable has no intrinsic width, as a plain colour has none.
                int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : 24;
                shadow.setBounds(left - width, child.getTop(), left, child.getBottom());
                shadow.setAlpha(shadowAlphaGradient ? (int) (255 * (1 - offset)) : 255);
                shadow.draw(canvas);
            }
            return result;
        }

        private class DragCallback extends ViewDragHelper.Callback {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (child != content()) {
                    return false;
                }
                // Only the page can be captured; with edge tracking on, only by a pointer that
                // started at the left edge.
                return !onlyTrackingLeftEdge || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a horizontal drag and time its settling.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The page moves only right, between 0 and the full width.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The page never moves vertically.
                return 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Kept so a layout pass during the drag does not snap the page back to 0.
                contentLeft = left;
                delegate.onSwipeBackSlide((float) left / getWidth());
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Closes when dragged past the threshold (0.3 of 1080 is 324 px) or flung right
                // faster than ten times the helper's minimum fling speed.
                boolean close = releasedChild.getLeft() > getWidth() * threshold || xvel > dragHelper.getMinVelocity() * 10;
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state != ViewDragHelper.STATE_IDLE) {
                    return;
                }
                View content = content();
                // Idle at the full width means the page slid out; the width check keeps a layout
                // not yet measured from counting as done.
                if (content != null && content.getLeft() >= getWidth() && getWidth() > 0) {
                    // Stop is reported before the back action; on a cancel, cancel comes before
                    // stop.
                    delegate.onSwipeBackStop(STATUS_DONE);
                    delegate.onSwipeBackExecuted();
                } else {
                    delegate.onSwipeBackCancel();
                    delegate.onSwipeBackStop(STATUS_CLOSED);
                }
            }
        }
    }
}
