/*
 * Base for custom RelativeLayouts built from a layout resource: each constructor calls init, which
 * inflates layoutId() into this layout, binds the BindByTag fields against it, then calls
 * initView.
 */
package com.vallator.common.view.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallator.common.view.util.ViewBinder;

/**
 * RelativeLayout twin of BaseLinearLayout: inflates layoutId into itself, binds the tagged fields,
 * then runs initView.
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

    protected Context context;

    /**
     * This layout itself, holding the inflated children.
     */
    protected View rootView;

    public BaseRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // layoutId() runs during construction, before subclass fields are initialised, so it must
        // return a constant.
        if (layoutId() == 0)
            throw new IllegalArgumentException("layoutId cannot return 0!");
        rootView = LayoutInflater.from(context).inflate(layoutId(), this, true);
        // Binding follows inflation so findViewWithTag can reach the new children.
        ViewBinder.bindTag(this, rootView);
        initView();
    }

    protected abstract int layoutId();

    protected void initView() {
    }
}
