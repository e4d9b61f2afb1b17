/*
 * RecyclerView adapter for the picture banner of broadcast items. setList swaps in a new list and
 * asks for a full redraw. onBindViewHolder then picks an image source for each item, sets the
 * title, wires the click callback and shows a trailing view only under the last item. The listener
 * from setOnItemClickListener is read at tap time, so it may be set before or after the list.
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
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.module_login.R;

import java.util.ArrayList;
import java.util.List;

public class BcTopPicAdapter  extends RecyclerView.Adapter<BcTopPicAdapter.ViewHolder> {

    private List<HomeBroadcastEntity.RecordsBean> mList = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mInflater;

    public  BcTopPicAdapter.OnItemClickListener mOnItemClickListener;


    public  BcTopPicAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The given list is kept by reference, not copied. It must not be null, because getItemCount
     * calls size on it.
     */
    public void setList(List<HomeBroadcastEntity.RecordsBean> list){
        mList = list;
        this.notifyDataSetChanged();
    }


    public void setOnItemClickListener(BcTopPicAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public BcTopPicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bc_pic, viewGroup, false);
        return new BcTopPicAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BcTopPicAdapter.ViewHolder holder,  int position) {

        // Null entries are tolerated. The image and title keep whatever the recycled holder last
        // showed, but the click and trailing-view logic still run.
        final HomeBroadcastEntity.RecordsBean item = mList.get(position);
        if(item != null){
            // The image source falls back in order: thumbPhotoAddr, then photoAddress, then the
            // bundled bg_news_banner drawable. The first two also show that drawable when loading
            // fails.
            if(!TextUtils.isEmpty(item.thumbPhotoAddr)){
                Glide.with(mContext)
                        .load(MyApplication.getHost()+item.thumbPhotoAddr)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(7,mContext))))
                        .skipMemoryCache(true)
                        .error(R.drawable.bg_news_banner)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.ivBcPic);
            }else if(!TextUtils.isEmpty(item.photoAddress)){
                Glide.with(mContext)
                        .load(MyApplication.getHost()+item.photoAddress)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(7,mContext))))
                        .skipMemoryCache(true)
                        .error(R.drawable.bg_news_banner)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.ivBcPic);
            }else{
                // The fallback drawable gets the same crop and 7 dp corners, so it matches the
                // loaded images.
                Glide.with(mContext)
                        .load(R.drawable.bg_news_banner)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(7,mContext))))
                        .into(holder.ivBcPic);
            }
            holder.tvBcPic.setText(item.title);
        }
        // The listener captures the position as it was at bind time. A tap reports that index
        // together with the image view, not the whole row.
        holder.ivBcPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //点击事件
                    mOnItemClickListener.onItemClick(holder.ivBcPic, position);
                }

            }
        });
        // Only the last item shows vBcPic. With five items, position 4 gets VISIBLE and positions
        // 0 to 3 get GONE. Both branches are needed because holders are recycled.
        if(mList != null && position == mList.size()-1){
            holder.vBcPic.setVisibility(View.VISIBLE);
        }else{
            holder.vBcPic.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        ImageView ivBcPic;

        TextView tvBcPic;

        View vBcPic;

        public ViewHolder(View view) {
            super(view);
            ivBcPic = view.findViewById(R.id.iv_bc_pic);
            tvBcPic = view.findViewById(R.id.tv_bc_pic);
            vBcPic = view.findViewById(R.id.v_bc_pic);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
