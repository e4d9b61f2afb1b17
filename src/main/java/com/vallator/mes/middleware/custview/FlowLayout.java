/*
 * Measures and lays out its children with the same wrapping rule: a child goes on the current row
 * unless it would pass the right padding, in which case a new row starts. The same gap separates
 * tags in a row and rows from each other. addView(FlViewBean) builds the small text tags placed in
 * it.
 */
package com.vallator.mes.middleware.custview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.mes.middleware.model.bean.FlViewBean;

/**
 * Lays its children out left to right, going on in a new row when a row is full. Used for a row
 * of small tags, each a text on its own background.
 */
public class FlowLayout extends ViewGroup {

    private final int gap;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gap is 6 dp, used both across and down.
        gap = dp(6);
    }

    /**
     * Adds a tag showing the bean's text on the bean's background drawable.
     */
    public void addView(FlViewBean bean) {
        TextView tag = new TextView(getContext());
        tag.setText(bean.name);
        tag.setBackgroundResource(bean.drawable);
        tag.setTextColor(Color.DKGRAY);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tag.setPadding(dp(6), dp(2), dp(6), dp(2));
        tag.setSingleLine(true);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts this layout's padding, so a wrap-content tag is never
            // measured wider than the inner width when the width is bounded.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only if it already holds a child, so an oversized child sits alone on
            // its row instead of leaving an empty row before it. Example with inner width 300 and
            // gap 10: widths 120 and 120 bring x to 260, and a third child of 100 reaches 360 >
            // 300, so it starts row two.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += w + gap;
            // Subtracting the gap leaves out the trailing gap after the last child of a row.
            usedWidth = Math.max(usedWidth, x - gap);
            rowHeight = Math.max(rowHeight, h);
        }
        // With no visible children, rowHeight stays 0 and the height is just the top and bottom
        // padding.
        int height = y + rowHeight + getPaddingBottom();
        // EXACTLY takes the given width; otherwise the widest row plus right padding is used,
        // capped by the AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This repeats onMeasure's loop using the laid-out width, so a change to the wrapping rule
        // must be made in both places.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // Children are top-aligned within a row, so a shorter tag is not centred against a
            // taller one.
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /**
     * Converts dp to whole pixels, e.g. 6 dp at density 2.0 gives 12 px.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
