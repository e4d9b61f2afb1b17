/*
 * Shows a list of recent facility entries as RecyclerView rows, each with a rounded,
 * center-cropped image loaded by Glide, a merchant name and a formatted creation date. setList
 * swaps in the whole list and redraws every row. onCreateViewHolder inflates a row, and ViewHolder
 * looks up its four views once. onBindViewHolder then fills those views for each position and
 * passes row clicks to the registered listener with the bound position.
 */
package com.vallator.mes.module_login.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.FacilityRecentEntity;
import com.vallator.mes.middleware.util.DateUtil;
import com.vallator.mes.module_login.R;

import java.util.ArrayList;
import java.util.List;

public class FcRecentAdapter extends RecyclerView.Adapter<FcRecentAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before any setList call; setList stores the caller's
     * list reference rather than a copy.
     */
    private List<FacilityRecentEntity> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public FcRecentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since no finer change information is
     * computed.
     */
    public void setList(List<FacilityRecentEntity> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public FcRecentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fac_recent, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FcRecentAdapter.ViewHolder holder, final int position) {
        // A null entry skips the image and text updates, so that row keeps whatever a recycled
        // view last showed, while the click listener and bottom view are still set.
        FacilityRecentEntity facilityRecentEntity = mList.get(position);
        if (facilityRecentEntity != null) {
            // The image source is chosen in order: compressed URL, then full image path, then the
            // bundled default drawable. Both remote paths are appended to MyApplication.getHost().
            // The memory cache is skipped and only the transformed result is kept on disk.
            if (!TextUtils.isEmpty(facilityRecentEntity.imageCompressUrl)) {
                Glide.with(mContext)
                        .load(MyApplication.getHost() + facilityRecentEntity.imageCompressUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(4.0F, mContext))))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.ivFacRecent);
            } else if (!TextUtils.isEmpty(facilityRecentEntity.imagePath)) {
                Glide.with(mContext)
                        .load(MyApplication.getHost() + facilityRecentEntity.imagePath)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(4.0F, mContext))))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.ivFacRecent);
            } else {
                // The default drawable gets the same crop and 4dp corner rounding, so rows without
                // an image match the others in shape.
                Glide.with(mContext).load(R.drawable.ic_fac_default)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(4.0F, mContext))))
                        .into(holder.ivFacRecent);
            }
            // An empty name or a null time empties that view, so a recycled row shows no old text.
            if (!TextUtils.isEmpty(facilityRecentEntity.merchantName))
                holder.tvFacRname.setText(facilityRecentEntity.merchantName);
            else
                holder.tvFacRname.setText("");
            if (facilityRecentEntity.createTime != null)
                holder.tvFacRdate.setText(DateUtil.time2DateRecApplied(facilityRecentEntity.createTime));
            else
                holder.tvFacRdate.setText("");
        }
        // The listener is replaced on every bind. It reports the position captured at bind time,
        // not one looked up at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Only the last item shows the bottom view
        if (mList != null && position == mList.size() - 1) {
            holder.vFacRdate.setVisibility(View.VISIBLE);
        } else {
            holder.vFacRdate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Caches the row's views by id at inflation, so binding needs no repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFacRecent;
        TextView tvFacRname;
        TextView tvFacRdate;
        View vFacRdate;

        public ViewHolder(View itemView) {
            super(itemView);
            ivFacRecent = itemView.findViewById(R.id.iv_fac_recent);
            tvFacRname = itemView.findViewById(R.id.tv_fac_rname);
            tvFacRdate = itemView.findViewById(R.id.tv_fac_rdate);
            vFacRdate = itemView.findViewById(R.id.v_fac_recent);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
