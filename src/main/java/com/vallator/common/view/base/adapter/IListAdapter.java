package com.vallator.common.view.base.adapter;

import java.util.List;

/**
 * What the refresh list controller needs of a list adapter.
 */
public interface IListAdapter<T> {

    void setList(List<T> list);

    /**
     * Adapters get this method from RecyclerView.Adapter.
     */
    void notifyDataSetChanged();
}
