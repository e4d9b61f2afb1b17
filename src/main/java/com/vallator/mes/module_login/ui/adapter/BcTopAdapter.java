/*
 * List adapter for top broadcast items, each showing a title and an optional rounded thumbnail.
 * The image is loaded from the host plus thumbPhotoAddr. It is center-cropped first and then given
 * 7 dp corners, converted to pixels for the device density.
 */
package com.vallator.mes.module_login.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.adapter.CommonAdapter;
import com.vallator.mes.middleware.adapter.ViewHolder;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.module_login.R;

import java.util.List;

public class BcTopAdapter extends CommonAdapter<HomeBroadcastEntity.RecordsBean> {

    private Context mContext;
    public BcTopAdapter(Context context, List<HomeBroadcastEntity.RecordsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext=context;
    }

    @Override
    public void convert(ViewHolder holder, HomeBroadcastEntity.RecordsBean item, int position) {
        // The title is set on every bind, so a recycled row never keeps an earlier item's title.
        holder.setText(R.id.tv_bc_pic,item.title);

        ImageView iv_bc_pic=(ImageView) holder.getView(R.id.iv_bc_pic);
        // The image is hidden without a thumbnail and shown again with one, as views are recycled.
        if(!TextUtils.isEmpty(item.thumbPhotoAddr)){
            iv_bc_pic.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(MyApplication.getHost()+item.thumbPhotoAddr)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(7,mContext))))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(iv_bc_pic);
        }else{
            iv_bc_pic.setVisibility(View.GONE);
        }
    }
}
