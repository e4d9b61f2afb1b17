/*
 * A popup loader that shows a spinning CircularLoaderView with a message, then a success or
 * failure animation, optionally followed by an OK button. showLoader and showMsg either replace
 * the text of a popup already showing or open a fresh one. showResultMsg runs the done animation
 * and shows the button only when setNeedBtn(true) was called first. While the button is visible,
 * closeLoader does nothing, so only a tap on the button dismisses the popup.
 */
package com.vallator.mes.middleware.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.view.loader.CircularLoaderView;
import com.vallator.common.view.view.loader.base.BaseLoader;
import com.vallator.mes.middleware.R;

/**
 * comment：弹窗有确认按钮
 */
public class OKDialogLoader extends BaseLoader {
    /**
     * Read when the result arrives, so it must be set before showResultMsg for the button to
     * appear.
     */
    boolean needBtn;
    private CircularLoaderView msgLoader;
    private TextView msgText;
    private LinearLayout OKBtnLayout;
    private TextView OKBtn;

    public OKDialogLoader(Context context, View root) {
        super(context, root);
    }

    protected void initPop() {
        super.initPop();

        // The view fields are bound only when the base class has built its popup.
        if(mloader != null){
            View contentView = mloader.getContentView();
            msgLoader = contentView.findViewById(R.id.msgLoader);
            msgText = contentView.findViewById(R.id.msgText);
            OKBtnLayout = contentView.findViewById(R.id.OKBtnLayout);
            OKBtn = contentView.findViewById(R.id.OKBtn);
            // Calls the base close directly, skipping this class's closeLoader, which refuses to
            // close while the button is visible.
            OKBtn.setOnClickListener(v -> super.closeLoader());
            msgLoader.setDoneColor(context.getResources().getColor(R.color.bapThemeBlue));
            msgLoader.setInitialHeight(DisplayUtil.dip2px(80, context));
            msgLoader.setSpinningBarColor(context.getResources().getColor(R.color.bapThemeOrange));

            mloader.update();
        }
    }

    @Override
    protected int contentViewId() {
        return R.layout.v_com_loading_dialog;
    }

    @Override
    public void showLoader(String msg) {
        // A popup already on screen only gets its text swapped, so the running animation isn't
        // restarted.
        if(mloader != null && mloader.isShowing()){
            showMsgOnly(msg);
        }else {
            showDefaultLoader(msg);
        }
    }

    private void showDefaultLoader(String msg) {
        try {
            msgLoader.setDoneColor(context.getResources().getColor(R.color.bapThemeBlue));
            msgLoader.setInitialHeight(DisplayUtil.dip2px(80, context));
            msgLoader.setSpinningBarColor(context.getResources().getColor(R.color.bapThemeOrange));
            // Reverting first clears a done state left by an earlier result, so the spinner can
            // start again.
            msgLoader.revertAnimation();
            msgLoader.startAnimation();
            // Only null gets the default text here, so an empty message shows blank, unlike
            // showMsgOnly, which also replaces empty text.
            msgText.setText(msg == null ? "正在处理..." : msg);

            // Each fresh show hides the button left visible by a previous result.
            OKBtnLayout.setVisibility(View.GONE);
            try {
                mloader.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                // The popup failed to attach, so the background is not dimmed.
                return;
            }
            backgroundAlpha(0.6f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeLoader() {
        // Refused while the OK button is showing; the button's own listener does the closing.
        if(OKBtnLayout.getVisibility() == View.VISIBLE){
            return;
        }
        try{
            super.closeLoader();
        }catch (Exception e){

        }
    }

    @Override
    public void showResultMsg(String text, boolean success) {
        if(success){
            doneSuccess(text);
        }else {
            doneFailed(text);
        }
    }


    @Override
    public void showMsg(String msg) {
        if(mloader != null && mloader.isShowing()){
            showMsgOnly(msg);
        }else {
            showDefaultLoader(msg);
        }
    }

    private void showMsgOnly(String msg) {
        try {
            // Empty or null text falls back to a default message.
            msgText.setText(TextUtils.isEmpty(msg)? "Handling..." : msg);
            mloader.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doneSuccess(String result) {
        // Does nothing unless the popup is showing, so a result that arrives after close is
        // dropped.
        if(mloader == null || !mloader.isShowing()){
            return;
        }
        View contentView = mloader.getContentView();

        boolean hasResult = !TextUtils.isEmpty(result);

        CircularLoaderView msgLoader = contentView.findViewById(R.id.msgLoader);
        TextView msgText = contentView.findViewById(R.id.msgText);
        msgText.setText(hasResult ? result : "done");

        // Success ends the spinner in the blue theme colour with the success icon.
        msgLoader.doneLoadingAnimation(context.getResources().getColor(R.color.bapThemeBlue), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_success2));
        if(needBtn) {
            OKBtnLayout.setVisibility(View.VISIBLE);
        }else {
            OKBtnLayout.setVisibility(View.GONE);
        }
    }

    public void setNeedBtn(boolean needBtn) {
        this.needBtn = needBtn;
    }

    private void doneFailed(String errMsg) {
        if(mloader == null || !mloader.isShowing()){
            return;
        }
        // The error text is shown as given, with no default.
        msgText.setText(errMsg);
        msgLoader.doneLoadingAnimation(context.getResources().getColor(R.color.bapThemeOrange), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fail));

        if(needBtn) {
            OKBtnLayout.setVisibility(View.VISIBLE);
        }else {
            OKBtnLayout.setVisibility(View.GONE);
        }
    }

    private void closeDefaultLoader(String result, boolean success) {
        if(mloader == null || !mloader.isShowing()){
            return;
        }
        boolean hasResult = !TextUtils.isEmpty(result);

        // Here a failure always shows the OK button whatever needBtn holds, while success leaves
        // the button as it was.
        if(!success) {
            msgText.setText(result );
            msgLoader.doneLoadingAnimation(context.getResources().getColor(R.color.bapThemeOrange), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_fail));
            OKBtnLayout.setVisibility(View.VISIBLE);
        } else {
            msgText.setText(hasResult ? result : "Successfully!");
            msgLoader.doneLoadingAnimation(context.getResources().getColor(R.color.bapThemeBlue), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_success2));
        }
    }
}
