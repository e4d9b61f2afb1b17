/*
 * Shows FilterBean names as clickable labels and tracks one selected index shared by all rows.
 * There are two holder styles on the same item layout: the grid style changes only the text
 * colour, while the list style also swaps the background between a light-blue and a grey shape. A
 * click stores that row's adapter position as the selection and passes the view, 0 and the item to
 * onItemChildViewClick. An optional text size and colour use 0 to mean "not set".
 */
package com.vallator.mes.mbap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallator.common.view.base.adapter.BaseListDataRecyclerViewAdapter;
import com.vallator.common.view.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.vallator.mes.mbap.R;
import com.vallator.mes.mbap.beans.FilterBean;

/**
 * description:
 * 筛选栏目的按钮的适配
 */

public class FilterAdapter<T extends FilterBean> extends BaseListDataRecyclerViewAdapter<T> {
    private boolean isGrid = true;
    /**
     * Index of the selected row, read by every holder. It starts at 0, so the first item counts as
     * selected until this is changed, and a value outside the list, such as -1, leaves no row
     * selected.
     */
    private int position;
    private int textSize;
    private int textColor;

    public FilterAdapter(Context context) {
        super(context);
    }

    /**
     * The style flag is only set here, so it stays fixed for the adapter's life.
     */
    public FilterAdapter(Context context, boolean isGrid) {
        this(context);
        this.isGrid = isGrid;
    }

    @Override
    protected BaseRecyclerViewHolder<T> getViewHolder(int viewType) {
        // The grid holder by default; isGrid false gives the list holder.
        if (isGrid) {
            return new FilterViewHolder(context);
        } else {
            return new LinearFilterViewHolder(context);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Only stores the index and requests no refresh, so rows already on screen keep their old
     * colours until they are bound again.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    class FilterViewHolder extends BaseRecyclerViewHolder<T> implements View.OnClickListener {
        TextView filterName;

        public FilterViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void initView() {
            super.initView();
            this.filterName = itemView.findViewById(R.id.filterName);
            // Size and colour are set once per holder here; in the grid style, update later
            // overrides the colour on every bind.
            if (textSize != 0) {
                this.filterName.setTextSize(textSize);
            }
            if (textColor != 0) {
                this.filterName.setTextColor(textColor);
            }
        }

        @Override
        protected void initListener() {
            super.initListener();
            this.filterName.setOnClickListener(this);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_filter;
        }


        @Override
        protected void update(FilterBean bean) {
            // The selected row takes the custom colour when one is set, and every other row is
            // reset to light black. Example: with textColor red and position 0, row 0 is red and
            // row 1 is light black. With textColor 0, both branches give light black.
            if (getAdapterPosition() == position) {
                if (textColor != 0) {
                    this.filterName.setTextColor(textColor);
                } else {
                    this.filterName.setTextColor(context.getResources().getColor(R.color.textColorlightblack));
                }
            } else {
                this.filterName.setTextColor(context.getResources().getColor(R.color.textColorlightblack));
            }
            this.filterName.setText(bean.name);
        }

        @Override
        public void onClick(View v) {
            // The stored selection changes before the callback runs, but no rows are redrawn here,
            // so the highlight moves only when rows are next bound.
            int adapterPosition = getAdapterPosition();
            position = adapterPosition;
            onItemChildViewClick(v, 0, getItem(adapterPosition));
        }
    }

    class LinearFilterViewHolder extends BaseRecyclerViewHolder<T> implements View.OnClickListener {
        TextView filterName;

        public LinearFilterViewHolder(Context context) {
            super(context);
        }

        @Override
        protected void initView() {
            super.initView();
            this.filterName = itemView.findViewById(R.id.filterName);
            if (textSize != 0) {
                this.filterName.setTextSize(textSize);
            }
            if (textColor != 0) {
                this.filterName.setTextColor(textColor);
            }
        }

        @Override
        protected void initListener() {
            super.initListener();
            this.filterName.setOnClickListener(this);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_filter;
        }


        @Override
        protected void update(FilterBean bean) {
            // The selected row gets blue text on the light-blue shape, and other rows get the
            // custom colour, or light black if none is set, on the grey shape. Text colour and
            // background are both set on every bind, so a recycled view never keeps the previous
            // row's look.
            if (getAdapterPosition() == position) {
                this.filterName.setTextColor(context.getResources().getColor(R.color.filterTextBlue));
                this.filterName.setBackgroundResource(R.drawable.sh_filter_light_blue);
            } else {
                if (textColor != 0) {
                    this.filterName.setTextColor(textColor);
                } else {
                    this.filterName.setTextColor(context.getResources().getColor(R.color.textColorlightblack));
                }
                this.filterName.setBackgroundResource(R.drawable.sh_filter_gray);
            }
            this.filterName.setText(bean.name);
        }

        @Override
        public void onClick(View v) {
            // Works like the grid holder: it stores the clicked position, then reports the item at
            // it.
            int adapterPosition = getAdapterPosition();
            position = adapterPosition;
            onItemChildViewClick(v, 0, getItem(adapterPosition));
        }
    }
}
