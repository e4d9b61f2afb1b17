/*
 * A concrete load-more footer inflated from item_loadmore, holding a progress bar and a text
 * label. Each setStatus call first makes the footer and label visible with the spinner hidden. The
 * status hook then sets the label text or hides the label, and only onLoading shows the spinner.
 * The footer stays hidden until the first status arrives.
 */
package com.vallator.common.view.base.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallator.common.view.R;

public class DefaultMoreView extends BaseListMoreView {


    private ProgressBar progressBar;
    private TextView textView;


    public DefaultMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMoreView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();

        //初始隐藏
        rootView.setVisibility(GONE);

        // Both ids must exist in item_loadmore, because showView and the hooks use these fields
        // without null checks.
        progressBar = rootView.findViewById(R.id.progressBar);
        textView = rootView.findViewById(R.id.textView);

    }

    @Override
    public void setStatus(int status) {
        super.setStatus(status);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void showView() {
        // All three visibilities are reset on every status change. For example, the label hidden
        // by onLoadComplete reappears when a later onLoading follows.
        rootView.setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.common_loading);
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // The error state shows the load-more prompt text, with the spinner left hidden.
        textView.setText(R.string.common_load_more);
    }

    @Override
    public void onNoMoreData() {
        super.onNoMoreData();
        textView.setText(R.string.common_no_more);
    }

    @Override
    public void onNoMoreDataGone() {
        super.onNoMoreDataGone();
        // Leaves the footer visible but empty, since showView has already hidden the spinner.
        textView.setVisibility(GONE);
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        textView.setVisibility(GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_loadmore;
    }

    @Override
    public View getMoreView() {
        return this;
    }
}
