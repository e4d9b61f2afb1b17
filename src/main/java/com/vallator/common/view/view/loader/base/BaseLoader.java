/*
 * Loader built on a PopupWindow centred over rootView's window. initPop, called from the
 * constructor, inflates contentViewId() or builds a default rounded panel with a spinner and a
 * message. The show methods update that text, then showPop acts in one of three ways. It updates a
 * popup that is already visible, or shows the popup and dims the activity to 0.6 alpha, or posts
 * one retry when rootView has no window token yet. closeLoader dismisses the popup, cancels a
 * pending retry and restores full alpha.
 */
package com.vallator.common.view.view.loader.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loader shown as a popup in the middle of a screen, dimming the screen behind it. Subclasses give
 * their own layout through contentViewId; without one a spinner above a line of text is used.
 */
public class BaseLoader {

    protected Context context;

    /**
     * Created in initPop; a subclass overriding initPop must set it, since showPop and closeLoader
     * use it.
     */
    protected PopupWindow mloader;

    private final View rootView;

    /**
     * Set only by the default content; with a custom layout, progressBar and msgText stay null and
     * the show methods change no text.
     */
    private ProgressBar progressBar;

    private TextView msgText;

    // A show asked for before the screen has a window waits for it.
    private boolean pending;

    public BaseLoader(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initPop();
    }

    /**
     * Called from the constructor through initPop, so overrides run before subclass fields are
     * initialised.
     */
    protected int contentViewId() {
        return 0;
    }

    protected void initPop() {
        View contentView;
        if (contentViewId() != 0) {
            contentView = LayoutInflater.from(context).inflate(contentViewId(), null);
        } else {
            contentView = createDefaultContent();
        }
        mloader = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createDefaultContent() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC333333);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        msgText = new TextView(context);
        msgText.setTextColor(Color.WHITE);
        msgText.setGravity(Gravity.CENTER);
        msgText.setPadding(0, padding / 2, 0, 0);
        layout.addView(msgText);
        return layout;
    }

    public View getRootView() {
        return rootView;
    }

    public void showLoader(String msg) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            msgText.setText(msg);
        }
        showPop();
    }

    public void showMsg(String msg) {
        if (msgText != null) {
            msgText.setText(msg);
        }
        showPop();
    }

    /**
     * Shows the outcome of the work in place of the spinner.
     */
    public void showResultMsg(String text, boolean success) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            msgText.setText(text);
        }
        showPop();
    }

    public void closeLoader() {
        // Clearing pending first makes any queued retry in showPop do nothing.
        pending = false;
        if (mloader.isShowing()) {
            mloader.dismiss();
        }
        backgroundAlpha(1f);
    }

    private void showPop() {
        if (mloader.isShowing()) {
            mloader.update();
            return;
        }
        // showAtLocation needs the window token of an attached view; before the view is attached,
        // the show is posted to rootView instead.
        if (rootView.getWindowToken() != null) {
            mloader.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
        } else if (!pending) {
            pending = true;
            rootView.post(() -> {
                if (pending) {
                    pending = false;
                    showPop();
                }
            });
        }
    }

    /**
     * Sets the alpha of the screen behind the loader: below 1 dims it, 1 restores it.
     */
    public void backgroundAlpha(float alpha) {
        // Only an Activity context has a window to dim; with other contexts the screen is left as
        // it is.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // The alpha applies to the whole activity window, so 0.6 dims it while the popup, in
            // its own window, stays opaque.
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
