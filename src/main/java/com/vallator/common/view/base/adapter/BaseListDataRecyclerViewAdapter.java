/*
 * The adapter starts with no list when the one-argument constructor is used, and counts zero rows
 * until setList. Each created holder gets a forwarding listener that reads this adapter's listener
 * field at click time.
 */
package com.vallator.common.view.base.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallator.common.view.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.vallator.common.view.listener.OnItemChildViewClickListener;

import java.util.List;

/**
 * RecyclerView adapter over a list kept as given: getViewHolder builds the rows, each row shows its
 * item through update, and child clicks in the rows go to the listener set here.
 */
public abstract class BaseListDataRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder<T>> implements IListAdapter<T> {

    protected Context context;

    private List<T> list;

    private OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseListDataRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseListDataRecyclerViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract BaseRecyclerViewHolder<T> getViewHolder(int viewType);

    /**
     * Only swaps the reference and does not notify; the caller must call notifyDataSetChanged
     * afterwards.
     */
    @Override
    public void setList(List<T> list) {
        this.list = list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItem is never reached without a list.
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder<T> holder = getViewHolder(viewType);
        // Looks the field up on each click, so a listener set after the rows exist still gets
        // their clicks, and a null one drops them.
        holder.setOnItemChildViewClickListener((childView, position, action, obj) -> {
            if (onItemChildViewClickListener != null) {
                onItemChildViewClickListener.onItemChildViewClick(childView, position, action, obj);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder<T> holder, int position) {
        holder.bind(getItem(position));
    }
}
