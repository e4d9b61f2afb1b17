/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader),
 * written from this app's callers: a plain header row with a spinner and a line of text telling
 * the state of a pull-down refresh.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * This stub shows only a spinner and text; the library's ClassicsHeader also has a turning arrow
 * and a last-update time line.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar mProgress;
    private final TextView mTitle;

    public ClassicsHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        int size = (int) (20 * density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = (int) (8 * density);
        addView(mProgress, lp);
        mTitle = new TextView(context);
        mTitle.setText("Pull down to refresh");
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitle.setTextColor(colors[1]);
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(colors[1]));
        }
    }

    @Override
    public void onPulling(boolean releaseToStart) {
        mProgress.setVisibility(GONE);
        mTitle.setText(releaseToStart ? "Release to refresh" : "Pull down to refresh");
    }

    @Override
    public void onStarted() {
        mProgress.setVisibility(VISIBLE);
        mTitle.setText("Refreshing...");
    }

    @Override
    public void onFinished(boolean success) {
        mProgress.setVisibility(GONE);
        mTitle.setText(success ? "Refresh complete" : "Refresh failed");
    }
}
