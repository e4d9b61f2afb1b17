/*
 * Stand-in for vlayout (com.alibaba.android.vlayout.layout.GridLayoutHelper), written from this
 * app's callers: a section of items in a grid of equal columns, with gaps between columns and
 * rows, and a margin outside the section's background.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class GridLayoutHelper extends LayoutHelper {

    public GridLayoutHelper(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
    }

    /** Gap between two rows, in pixels. */
    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    /** Gap between two columns, in pixels. */
    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    /** Space outside the section's background, in pixels. */
    public void setMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }
}
