/*
 * Binds a list of CheckBean items to checkboxes, one per row, each showing the bean's name and
 * checked flag. Ticking or unticking a box writes the new state into the bean for that row and
 * then passes the checkbox and bean to onItemChildViewClick. An optional text size and colour set
 * on the adapter are applied to each holder's checkbox.
 */
package com.vallator.mes.mbap.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.ColorInt;

import com.vallator.common.view.base.adapter.BaseListDataRecyclerViewAdapter;
import com.vallator.common.view.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.vallator.mes.mbap.R;
import com.vallator.mes.mbap.beans.CheckBean;

/**
 * Description
 * 多选框列表的适配
 */
public class CustomMultiCheckboxAdapter extends BaseListDataRecyclerViewAdapter<CheckBean> {

    /**
     * Zero means unset, and initView then keeps the layout's own text size.
     */
    private int mTextSize;
    /**
     * Zero also means unset here, so fully transparent black cannot be chosen as a colour.
     */
    @ColorInt
    private int mTextColor;

    public CustomMultiCheckboxAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder<CheckBean> getViewHolder(int viewType) {
        return new ViewHolder(context);
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setTextColor(@ColorInt int textColor) {
        mTextColor = textColor;
    }

    class ViewHolder extends BaseRecyclerViewHolder<CheckBean> {

        private CheckBox checkBox;

        public ViewHolder(Context context) {
            super(context);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_multi_checkbox;
        }

        @Override
        protected void initView() {
            super.initView();
            checkBox = itemView.findViewById(R.id.checkBox);
            // Applied in initView rather than in update, so changing size or colour later reaches
            // only views set up after the change.
            if (mTextColor != 0) {
                checkBox.setTextColor(mTextColor);
            }
            if (mTextSize != 0) {
                checkBox.setTextSize(mTextSize);
            }
        }

        @Override
        protected void initListener() {
            super.initListener();
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Looks the bean up by the holder's current adapter position and overwrites
                    // its flag, so the list data follows the checkbox; the 0 passed on is a fixed
                    // value for the second argument.
                    CheckBean bean = getItem(getAdapterPosition());
                    bean.isChecked = isChecked;
                    onItemChildViewClick(ViewHolder.this.checkBox, 0, bean);
                }
            });
        }

        @Override
        protected void update(CheckBean bean) {
            checkBox.setText(bean.name);
            // Setting the checked state on every bind keeps a recycled checkbox from showing the
            // previous row's tick.
            checkBox.setChecked(bean.isChecked);
        }

    }

}
