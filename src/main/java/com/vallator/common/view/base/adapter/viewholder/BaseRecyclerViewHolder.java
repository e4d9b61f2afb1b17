package com.vallator.common.view.base.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vallator.common.view.listener.OnItemChildViewClickListener;
import com.vallator.common.view.util.ViewBinder;

/**
 * Row holder that builds itself: the Context constructors inflate layoutId, and every constructor
 * binds the tagged fields and runs initView and initListener before returning. update shows an item;
 * onItemChildViewClick reports a click on a child of the row to the adapter's listener.
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    private OnItemChildViewClickListener onItemChildViewClickListener;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        init();
    }

    public BaseRecyclerViewHolder(Context context) {
        // The layout id is only known once this object exists, so the row is inflated into a
        // frame that takes the size the layout asks for.
        super(new FrameLayout(context));
        ViewGroup frame = (ViewGroup) itemView;
        // layoutId is called from the constructor, before the subclass's fields are set, so it
        // must not depend on them.
        LayoutInflater.from(context).inflate(layoutId(), frame, true);
        // The inflated root's own size becomes the frame's size in the list. For example,
        // MATCH_PARENT by 48dp stays MATCH_PARENT by 48dp.
        ViewGroup.LayoutParams params = frame.getChildAt(0).getLayoutParams();
        frame.setLayoutParams(new RecyclerView.LayoutParams(params.width, params.height));
        init();
    }

    public BaseRecyclerViewHolder(Context context, ViewGroup parent) {
        // parent is not used; the row is built as by the Context constructor.
        this(context);
    }

    private void init() {
        ViewBinder.bindTag(this, itemView);
        // initView and initListener run before the subclass constructor body and its field
        // initialisers, so fields set there are not yet ready.
        initView();
        initListener();
    }

    protected abstract int layoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected abstract void update(T data);

    /**
     * Called by the adapter to show the item of this row.
     */
    public void bind(T data) {
        update(data);
    }

    public void setOnItemChildViewClickListener(OnItemChildViewClickListener listener) {
        this.onItemChildViewClickListener = listener;
    }

    protected void onItemChildViewClick(View childView, int action, T obj) {
        if (onItemChildViewClickListener != null) {
            // getAdapterPosition gives NO_POSITION (-1) while the row is not bound in the adapter.
            onItemChildViewClickListener.onItemChildViewClick(childView, getAdapterPosition(), action, obj);
        }
    }
}
