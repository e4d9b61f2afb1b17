/*
 * RecyclerView adapter for facility categories, each shown as an image and a name. setList
 * replaces the list and triggers a full refresh. onBindViewHolder loads the server image from the
 * host plus imagePath when one is given, and otherwise picks a bundled icon from the category
 * code. Taps anywhere on the row go to the listener set by setOnItemClickListener with the bound
 * position, and a trailing view is shown only under the last item.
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
import com.vallator.mes.middleware.model.bean.FacilityCateEntity;
import com.vallator.mes.module_login.R;

import java.util.ArrayList;
import java.util.List;

public class FcCateAdapter extends RecyclerView.Adapter<FcCateAdapter.ViewHolder> {

    private List<FacilityCateEntity> mList = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mInflater;

    public FcCateAdapter.OnItemClickListener mOnItemClickListener;

    public FcCateAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount and onBindViewHolder
     * use it directly.
     */
    public void setList(List<FacilityCateEntity> list){
        mList = list;
        this.notifyDataSetChanged();
    }


    public void setOnItemClickListener(FcCateAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public FcCateAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fac_cate, viewGroup, false);
        return new FcCateAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FcCateAdapter.ViewHolder holder,  int position) {

        FacilityCateEntity item = mList.get(position);
        if(item != null){
            if(!TextUtils.isEmpty(item.imagePath)){
                Glide.with(mContext)
                        .load(MyApplication.getHost()+item.imagePath)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(15,mContext))))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.ivFacCate);
            }else{
                // The icon starts at the generic default, so any code not matched below, for
                // example "Pool", still gets an icon.
                int mipmap_id = R.drawable.ic_fac_cate_default;
                // Matching is exact and case-sensitive: "Gym" selects ic_fac_gym but "gym" falls
                // to the default. A null code throws NullPointerException, as a switch on a null
                // String does.
                switch (item.code){
                    case "Hotel":
                        mipmap_id = R.drawable.ic_fac_hotel;
                        break;
                    case "Food":
                        mipmap_id = R.drawable.ic_fac_food;
                        break;
                    case "Events":
                        mipmap_id = R.drawable.ic_fac_events;
                        break;
                    case "Commissary":
                        mipmap_id = R.drawable.ic_fac_commissary;
                        break;
                    case "Gym":
                        mipmap_id = R.drawable.ic_fac_gym;
                        break;
                    case "Life service":
                        mipmap_id = R.drawable.ic_fac_lifeservice;
                        break;
                    case "Sports":
                        mipmap_id = R.drawable.ic_fac_sports;
                        break;
                    case "Fitness":
                        mipmap_id = R.drawable.ic_fac_fitness;
                        break;
                    case "Recreation":
                        mipmap_id = R.drawable.ic_fac_recreation;
                        break;
                    case "Meeting room":
                        mipmap_id = R.drawable.ic_fac_mettingroom;
                        break;
                    case "Library":
                        mipmap_id = R.drawable.ic_fac_libraey;
                        break;
                    case "Mosque":
                        mipmap_id = R.drawable.ic_fac_mosque;
                        break;
                    case "Cafe":
                        mipmap_id = R.drawable.ic_fac_cafe;
                        break;
                    case "Winter camp":
                        mipmap_id = R.drawable.ic_fac_tent;
                        break;
                    case "Other":
                        mipmap_id = R.drawable.ic_fac_more;
                        break;
                }
                // Bundled icons are loaded without transforms or cache options, so they are shown
                // without cropping or rounded corners.
                Glide.with(mContext)
                        .load(mipmap_id)
                        .into(holder.ivFacCate);
            }
            // The name is only set for non-null items, so a null entry keeps the recycled holder's
            // previous image and name.
            holder.tvFacCate.setText(item.name);
        }
        // The whole row is clickable, unlike the picture banner adapter, where only the image is.
        // The listener reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //点击事件
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }

            }
        });
        // For a list of three, position 2 shows vFacCate and positions 0 and 1 hide it. Both
        // branches are needed because holders are reused.
        if(mList != null && position == mList.size()-1){
            holder.vFacCate.setVisibility(View.VISIBLE);
        }else{
            holder.vFacCate.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the three views, found once per inflated row, so binding avoids repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        ImageView ivFacCate;

        TextView tvFacCate;

        View vFacCate;

        public ViewHolder(View view) {
            super(view);
            ivFacCate = view.findViewById(R.id.iv_fac_cate);
            tvFacCate = view.findViewById(R.id.tv_fac_cate);
            vFacCate = view.findViewById(R.id.v_fac_cate);

        }
    }

    /**
     * Callback that receives the clicked row view and its bound position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
