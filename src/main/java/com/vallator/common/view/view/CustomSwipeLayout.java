/*
 * Swipe-to-reveal list row. onMeasure sizes the first child to the row's width and adds the other
 * children's widths into menuWidth. onLayout lines the children up left to right, so the menu lies
 * beyond the right edge, and scrolling the row by up to menuWidth reveals it.
 * OnSwipeItemTouchListener, attached to a RecyclerView, finds the row under the finger, scrolls it
 * during a horizontal drag and calls settle to animate it fully open or shut. It remembers the
 * open row and closes it when a different row or empty space is touched.
 */
package com.vallator.common.view.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List row whose children stand in one line: the first fills the row, the others are a menu past
 * its right edge that a swipe to the left reveals. The swipes are read by OnSwipeItemTouchListener,
 * added to the list.
 */
public class CustomSwipeLayout extends ViewGroup {

    /**
     * Sum of the measured widths of the visible menu children, recomputed on each measure; it is
     * the furthest the row can scroll.
     */
    private int menuWidth;

    public CustomSwipeLayout(Context context) {
        super(context);
    }

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The row always takes the full given width; menu widths never add to it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Menu items as high as the row.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The row height is known only after every child is measured, so a second pass is
            // needed for menu children of a different height.
            if (child.getVisibility() != GONE && child.getMeasuredHeight() != getMeasuredHeight()) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit side by side from x = 0: a 400 px content and two 80 px menu buttons
            // occupy 0-400, 400-480 and 480-560, with menuWidth 160.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private void settle(boolean open) {
        // Animates scrollX from where it is to menuWidth when opening or to 0 when closing, over
        // 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), open ? menuWidth : 0);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> scrollTo((int) animation.getAnimatedValue(), 0));
        animator.start();
    }

    /**
     * Moves the rows of a RecyclerView: a sideways drag opens or closes the menu of the row under
     * the finger (open once past half the menu on release), and touching another row closes the
     * open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        /**
         * The row left open by the last release, or null.
         */
        private CustomSwipeLayout opened;
        private CustomSwipeLayout touched;
        private float downX;
        private float downY;
        /**
         * scrollX of the touched row at ACTION_DOWN, so a drag continues from a row that is
         * already open.
         */
        private int startScroll;
        private boolean swiping;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    swiping = false;
                    // findChildViewUnder returns the list item; find searches inside it, since the
                    // swipe layout may be nested within the item.
                    touched = find(rv.findChildViewUnder(e.getX(), e.getY()));
                    // A down on any other row or on empty space closes the open row before the new
                    // gesture starts.
                    if (opened != null && opened != touched) {
                        opened.settle(false);
                        opened = null;
                    }
                    startScroll = touched == null ? 0 : touched.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    if (!swiping && touched != null && touched.menuWidth > 0
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        swiping = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            return swiping;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left raises scrollX: from 0, a 100 px leftward drag gives
                    // 100, clamped to the range 0..menuWidth.
                    int scroll = (int) (startScroll + downX - e.getX());
                    touched.scrollTo(Math.max(0, Math.min(scroll, touched.menuWidth)), 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The row opens when more than half the menu shows; with menuWidth 160, it
                    // opens past scrollX 80.
                    boolean open = touched.getScrollX() > touched.menuWidth / 2;
                    touched.settle(open);
                    opened = open ? touched : null;
                    swiping = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private static CustomSwipeLayout find(View view) {
            if (view instanceof CustomSwipeLayout) {
                return (CustomSwipeLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    CustomSwipeLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
