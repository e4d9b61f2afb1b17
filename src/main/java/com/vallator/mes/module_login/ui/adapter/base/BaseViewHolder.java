/*
 * Keeps one list row's views and fills them: each setter fetches its view through getView, which
 * searches the row's layout only on a cache miss and stores the result in a SparseArray keyed by
 * view id. A setter does nothing when the layout lacks the id, and every setter returns the
 * holder, so calls can be chained. Pictures, from a URL or a drawable id, are loaded into image
 * views through Glide.
 */
package com.vallator.mes.module_login.ui.adapter.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.common.view.util.DisplayUtil;

/**
 * Holder of one row of a BaseDelegateAdapter: finds the row's views by id (once each) and fills
 * them. A view id the row's layout does not have is skipped.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views already found, by id. A missing id is stored as null, which reads as a miss, so it is
     * searched again on every call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, String text) {
        // The cast throws ClassCastException when the id names a view that is not a TextView. A
        // missing view gets past the cast as null and is skipped below.
        TextView textView = (TextView) getView(viewId);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public BaseViewHolder setTextWithBold(int viewId, String text) {
        TextView textView = (TextView) getView(viewId);
        if (textView != null) {
            textView.setText(text);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return this;
    }

    /**
     * Hides the text view (gone) when hide is true, shows it otherwise.
     */
    public BaseViewHolder hintText(int viewId, boolean hide) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public BaseViewHolder setImageUrl(int viewId, Context context, String url) {
        ImageView imageView = (ImageView) getView(viewId);
        if (imageView != null) {
            Glide.with(context).load(url).into(imageView);
        }
        return this;
    }

    /**
     * The picture cropped to the view, with corners rounded by radiusDp.
     */
    public BaseViewHolder setImageUrl(int viewId, Context context, String url, int radiusDp) {
        ImageView imageView = (ImageView) getView(viewId);
        if (imageView != null) {
            // CenterCrop runs before RoundedCorners, so the corners are cut into the cropped
            // picture that fills the view rather than into the source image. The radius goes
            // through DisplayUtil.dip2px first.
            Glide.with(context).load(url)
                    .apply(new RequestOptions().transforms(new CenterCrop(),
                            new RoundedCorners(DisplayUtil.dip2px(radiusDp, context))))
                    .into(imageView);
        }
        return this;
    }

    public BaseViewHolder setImageDraw(int viewId, Context context, int drawableId) {
        ImageView imageView = (ImageView) getView(viewId);
        if (imageView != null) {
            Glide.with(context).load(drawableId).into(imageView);
        }
        return this;
    }
}
