/*
 * List adapter that binds each broadcast category record to a row showing its name and an image.
 * The image URL is the application host joined with the record's photoPath, cropped to fill the
 * view.
 */
package com.vallator.mes.module_login.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.adapter.CommonAdapter;
import com.vallator.mes.middleware.adapter.ViewHolder;
import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.module_login.R;

import java.util.List;

public class BcCateAdapter extends CommonAdapter<BroadcastCateEntity.RecordsBean> {

    private Context mContext;
    public BcCateAdapter(Context context, List<BroadcastCateEntity.RecordsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        // The context is kept for the Glide requests made in convert.
        this.mContext=context;
    }

    @Override
    public void convert(ViewHolder holder, BroadcastCateEntity.RecordsBean item, int position) {
        holder.setText(R.id.tv_bc_cate,item.categoryName);

        ImageView iv_bc_cate=(ImageView) holder.getView(R.id.iv_bc_cate);
        // The memory cache is skipped and only the transformed result is cached on disk, so each
        // bind reads from disk or the network rather than from memory.
        Glide.with(mContext)
                .load(MyApplication.getHost()+item.photoPath)
                .apply(new RequestOptions().transforms(new CenterCrop()))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(iv_bc_cate);
    }
}
