package com.vallator.mes.module_login.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.vallator.mes.module_login.ui.adapter.base.BaseViewHolder;

/**
 * One section of a DelegateAdapter list: count rows of one layout and one view type, laid out by
 * the given helper. The screen fills the rows by overriding onBindViewHolder; when its data
 * changes it sets the new count and notifies.
 */
public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    private final Context mContext;
    private final LayoutHelper mLayoutHelper;
    private final int mLayoutId;
    private final int mViewType;
    private int mCount;

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mLayoutId = layoutId;
        mCount = count;
        mViewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The helper passed in decides how the rows of this section are laid out.
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching; the parent is passed only so the row gets its layout params.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    /**
     * Left empty: each screen overrides it to fill its rows.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of this section has the same view type.
        return mViewType;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    /**
     * Does not notify: call a notify method after it, or the list keeps showing the old rows.
     */
    public void setItemCount(int count) {
        mCount = count;
    }
}
