/*
 * Stand-in for vlayout (com.alibaba.android.vlayout.VirtualLayoutManager), written from this app's
 * callers: a vertical RecyclerView layout manager for the sections of a DelegateAdapter. It is a
 * GridLayoutManager; the DelegateAdapter made with it sets its column count and tells it how many
 * columns each item takes (a whole row for a linear section, one column of a grid section).
 */
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context) {
        super(context, 1);
    }
}
