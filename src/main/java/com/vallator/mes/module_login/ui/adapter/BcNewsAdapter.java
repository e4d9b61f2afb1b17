/*
 * List adapter that fills a news row with writer, title, formatted creation time and an optional
 * thumbnail. The thumbnail URL is the application host joined with thumbPhotoAddr. The image view
 * is removed from the layout when no thumbnail is given.
 */
package com.vallator.mes.module_login.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.adapter.CommonAdapter;
import com.vallator.mes.middleware.adapter.ViewHolder;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.middleware.util.DateUtil;
import com.vallator.mes.module_login.R;

import java.util.List;

public class BcNewsAdapter extends CommonAdapter<HomeBroadcastEntity.RecordsBean> {

    private Context mContext;
    public BcNewsAdapter(Context context, List<HomeBroadcastEntity.RecordsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext=context;
    }

    @Override
    public void convert(ViewHolder holder, HomeBroadcastEntity.RecordsBean item, int position) {
        holder.setText(R.id.tv_bc_news_writer,item.writer)
                .setText(R.id.tv_bc_news_content,item.title)
                .setText(R.id.tv_bc_news_date,DateUtil.timeStamp2Date(String.valueOf(item.createTime)))
                ;
        ImageView iv_bc_news=(ImageView) holder.getView(R.id.iv_bc_news);
        if(!TextUtils.isEmpty(item.thumbPhotoAddr)){
            // Visibility is set back to VISIBLE because a recycled row may have been hidden by an
            // earlier item that had no thumbnail.
            iv_bc_news.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(MyApplication.getHost()+item.thumbPhotoAddr)
                    .apply(new RequestOptions().transforms(new CenterCrop()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(iv_bc_news);
        }else{
            // GONE is used rather than INVISIBLE, so the image's space is released to the rest of
            // the row.
            iv_bc_news.setVisibility(View.GONE);
        }
    }
}
