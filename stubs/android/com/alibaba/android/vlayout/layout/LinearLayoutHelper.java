/*
 * Stand-in for vlayout (com.alibaba.android.vlayout.layout.LinearLayoutHelper), written from this
 * app's callers: a section of full-width rows, one under the other, with an optional gap between
 * rows.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {

    public LinearLayoutHelper() {
        this(0);
    }

    /** dividerHeight: the gap between two rows, in pixels. */
    public LinearLayoutHelper(int dividerHeight) {
        mVGap = dividerHeight;
    }
}
