/*
 * Shows an error log passed in by intent on its own screen: onInit sets the status bar color and
 * loader, initView sets the title and hides both title buttons, and initData fills tvError from
 * the "ERROR_LOG" extra.
 */
package com.vallator.mes.module_login.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.vallator.common.view.base.activity.BaseActivity;
import com.vallator.mes.mbap.utils.StatusBarUtils;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.module_login.R;

public class ErrorActivity extends BaseActivity {
    private String err;
    @BindByTag("titleLayout")
    RelativeLayout titleLayout;
    @BindByTag("leftBtn")
    CustomImageButton leftBtn;
    @BindByTag("titleText")
    TextView titleText;
    @BindByTag("rightBtn")
    CustomImageButton rightBtn;
    @BindByTag("tvError")
    TextView tvError;
    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.forgetPassWord);
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));

    }

    @Override
    protected int getLayoutID() {
        return R.layout.ac_error;
    }

    @Override
    protected void initView() {
        super.initView();
        titleText.setText(getString(R.string.error_log));
        // INVISIBLE rather than GONE keeps both buttons' space in the layout, so the title text
        // does not shift.
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        err = getIntent().getStringExtra("ERROR_LOG");
        // A missing or empty extra leaves tvError with whatever text the layout gives it.
        if (!TextUtils.isEmpty(err)) {
            tvError.setText(err);
        }

    }
}
