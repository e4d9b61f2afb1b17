package com.vallator.common.view.listener;

import android.view.View;

/**
 * Receives clicks on the children of a list row: the row position, an action code and the row's item.
 */
public interface OnItemChildViewClickListener {

    /**
     * position is the row's place in the list; obj is that row's item.
     */
    void onItemChildViewClick(View childView, int position, int action, Object obj);
}
