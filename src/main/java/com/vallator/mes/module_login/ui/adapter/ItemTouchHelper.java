/*
 * A touch listener that keeps SimpleOnItemTouchListener's default behavior and adds nothing of its
 * own.
 */
package com.vallator.mes.module_login.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelper extends RecyclerView.SimpleOnItemTouchListener {
}
