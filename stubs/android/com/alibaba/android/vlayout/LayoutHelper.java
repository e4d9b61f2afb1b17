/*
 * Stand-in for vlayout (com.alibaba.android.vlayout.LayoutHelper), written from this app's
 * callers: the common type of LinearLayoutHelper and GridLayoutHelper. It tells DelegateAdapter
 * how one sub-adapter's section is laid out: columns, gaps, padding, margin and background colour.
 */
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    protected int mSpanCount = 1;
    protected int mHGap;
    protected int mVGap;
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;
    protected int mMarginLeft;
    protected int mMarginTop;
    protected int mMarginRight;
    protected int mMarginBottom;
    protected int mBgColor;

    /** Space inside the section's background, around its items, in pixels. */
    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    /** Colour painted behind the section (inside its margin); 0 paints nothing. */
    public void setBgColor(int color) {
        mBgColor = color;
    }
}
