/*
 * Abstract LinearLayout that inflates the subclass's layout into itself during construction, then
 * runs a fixed chain of hooks: attribute parsing, tag binding, view setup, listeners and data.
 * Child views report clicks upward through an optional OnChildViewClickListener.
 */
package com.vallator.common.view.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallator.common.view.listener.OnChildViewClickListener;
import com.vallator.common.view.util.ViewBinder;

/**
 * BaseLinearLayout
 */

public abstract class BaseLinearLayout extends LinearLayout {

    protected Context context;

    protected View rootView;

    protected OnChildViewClickListener onChildViewClickListener;

    public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener) {
        this.onChildViewClickListener = onChildViewClickListener;
    }

    /**
     * Forwards the event to the registered listener; with none set, the click is dropped silently.
     */
    protected void onChildViewClick(View childView, int action, Object obj) {

        if (onChildViewClickListener != null) {
            onChildViewClickListener.onChildViewClick(childView, action, obj);
        }

    }

    protected void onChildViewClick(View childView, int action) {

        onChildViewClick(childView, action, null);

    }

    public BaseLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public BaseLinearLayout(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both constructors call this, so layoutId() and every hook run before any subclass field
     * initializer or constructor body; they must not rely on subclass fields.
     */
    protected void init(Context context, @android.support.annotation.Nullable AttributeSet attrs) {

        this.context = context;

        if (layoutId() == 0)
            throw new IllegalArgumentException("layoutId cannot return 0!");

        // With attachToRoot true, inflate returns the root passed in, so rootView is this layout
        // itself.
        rootView = LayoutInflater.from(context).inflate(layoutId(), this, true);

        if (attrs != null)
            initAttributeSet(attrs);

        // Tag binding runs before the three hooks, so they all run after it.
        bindView();
        initView();
        initListener();
        initData();

    }

    private void bindView() {

        ViewBinder.bindTag(this, rootView);

    }

    protected void initAttributeSet(AttributeSet attrs) {
    }

    ;

    protected abstract int layoutId();

    ;

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }


}
