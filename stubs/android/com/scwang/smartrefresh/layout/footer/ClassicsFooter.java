/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter),
 * written from this app's callers: a plain footer row with a spinner (its size set by
 * setDrawableSize, in dp) and a line of text telling the state of a pull-up load-more.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * This stub shows only a spinner and text; the ClassicsFooter of SmartRefreshLayout 1.x also has
 * an arrow shown while pulling.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar mProgress;
    private final TextView mTitle;

    public ClassicsFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (60 * density));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) (8 * density);
        addView(mProgress, lp);
        mTitle = new TextView(context);
        mTitle.setText("Pull up to load more");
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        // Only the spinner is sized here, while the library's setDrawableSize sizes its arrow too.
        int px = (int) (size * getResources().getDisplayMetrics().density);
        LayoutParams lp = (LayoutParams) mProgress.getLayoutParams();
        lp.width = px;
        lp.height = px;
        mProgress.setLayoutParams(lp);
        return this;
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
        mTitle.setText(releaseToStart ? "Release to load more" : "Pull up to load more");
    }

    @Override
    public void onStarted() {
        mProgress.setVisibility(VISIBLE);
        mTitle.setText("Loading...");
    }

    @Override
    public void onFinished(boolean success) {
        mProgress.setVisibility(GONE);
        mTitle.setText(success ? "Load complete" : "Load failed");
    }
}
