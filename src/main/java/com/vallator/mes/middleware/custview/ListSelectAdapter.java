/*
 * Adapts a list of ListSelectEntity rows to a RecyclerView, with one TextView per row. The owner
 * supplies rows with setList and the selected name with setSelect, and each call triggers a full
 * redraw. onBindViewHolder highlights any row whose name equals the selected name. Row clicks are
 * passed on, with the bound position, to the OnItemClickListener, which the owner uses to index
 * its own list.
 */
package com.vallator.mes.middleware.custview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallator.mes.middleware.R;
import com.vallator.mes.middleware.model.bean.ListSelectEntity;

import java.util.ArrayList;
import java.util.List;

public class ListSelectAdapter extends RecyclerView.Adapter<ListSelectAdapter.ViewHolder> {

    /**
     * Replaced by setList. It must not become null, because getItemCount and onBindViewHolder read
     * it directly.
     */
    private List<ListSelectEntity> mList = new ArrayList<>();//菜单列表
    private Context mContext; //上下文
    private LayoutInflater mInflater; //初始化布局
    private String mSelectName;


    public ListSelectAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the given list object rather than a copy, so later changes by the owner show on the
     * next redraw.
     */
    public void setList(List<ListSelectEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Selection is by name, not by position or key. Duplicate names are all highlighted, and a
     * name that matches no row highlights nothing.
     */
    public void setSelect(String mSelectName) {
        this.mSelectName = mSelectName;
        notifyDataSetChanged();
    }


    /**
     * 条目点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // 声明自定义的监听接口
    public ListSelectAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ListSelectAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    // 创建ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvListSelect;

        public ViewHolder(View itemView) {
            super(itemView);

            tvListSelect = itemView.findViewById(R.id.tv_list_select);
        }
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ListSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_select, viewGroup, false);
        return new ListSelectAdapter.ViewHolder(view);
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Rows with a null entry or empty name show no text and no highlight, so a recycled holder
        // keeps nothing of what it showed before.
        ListSelectEntity entity = mList.get(position);
        if (entity != null && !TextUtils.isEmpty(entity.name)) {
            holder.tvListSelect.setText(entity.name);
            if (entity.name.equals(mSelectName)) {
                holder.tvListSelect.setBackgroundResource(R.drawable.bg_grey5);
            } else {
                holder.tvListSelect.setBackgroundColor(mContext.getResources().getColor(R.color.translate));
            }
        } else {
            holder.tvListSelect.setText("");
            holder.tvListSelect.setBackgroundColor(mContext.getResources().getColor(R.color.translate));
        }


        // The listener receives the position captured when the row was bound. BottomListDialogUtil
        // bounds-checks it against its list before use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    // 获取数据的数量
    @Override
    public int getItemCount() {
        return mList.size();
    }

}
