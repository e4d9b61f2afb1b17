/*
 * A load-more footer for lists that switches a progress bar and a text label as the base list view
 * reports loading states. It inflates item_custom_loadmore, and its root stays hidden until
 * showView. Loading shows the spinner with loading text, an error puts back the load-more prompt,
 * and every finished or no-more-data state hides the text.
 */
package com.vallator.mes.middleware.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallator.common.view.base.controller.BaseListMoreView;
import com.vallator.mes.middleware.R;

public class CustomMoreView extends BaseListMoreView {

    private ProgressBar moreProgressBar;
    private TextView moreText;

    public CustomMoreView(Context context) {
        super(context);
    }

    public CustomMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        // Starts hidden, so the footer takes no space until showView is called.
        rootView.setVisibility(GONE);
        moreProgressBar = rootView.findViewById(R.id.moreProgressBar);
        moreText = rootView.findViewById(R.id.moreText);
    }

    @Override
    public void showView() {
        rootView.setVisibility(VISIBLE);
        moreText.setVisibility(VISIBLE);
        // INVISIBLE, unlike GONE, keeps the spinner's space in the layout.
        moreProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        moreProgressBar.setVisibility(VISIBLE);
        moreText.setText(R.string.common_loading);
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        moreText.setText(R.string.common_load_more);
    }

    @Override
    public void onNoMoreData() {
        super.onNoMoreData();
        moreText.setVisibility(GONE);
    }

    @Override
    public void onNoMoreDataGone() {
        super.onNoMoreDataGone();
        moreText.setVisibility(GONE);
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        moreText.setVisibility(GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_custom_loadmore;
    }

    @Override
    public View getMoreView() {
        return this;
    }


}
