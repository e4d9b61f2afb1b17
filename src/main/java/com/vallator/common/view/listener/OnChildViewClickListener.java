package com.vallator.common.view.listener;

import android.view.View;

/**
 * Receives clicks on the children of a custom layout, with an action code and an optional payload.
 */
public interface OnChildViewClickListener {

    /**
     * action tells which child was clicked; obj may be null when there is no payload.
     */
    void onChildViewClick(View childView, int action, Object obj);
}
