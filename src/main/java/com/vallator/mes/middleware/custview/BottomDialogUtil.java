/*
 * Builds and controls a full-width dialog pinned to the bottom of the screen that shows NFC
 * scanning guidance. initDialog inflates the layout, keeps references to its views and loads the
 * scan image. show and hide then open and dismiss that one Dialog, and do nothing before
 * initDialog has run. refurshNfcState reads the NewNFCHelper checks and switches which of three
 * status panels is visible, together with the title text. It needs initDialog first, and it can be
 * called again whenever the NFC setting may have changed.
 */
package com.vallator.mes.middleware.custview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallator.mes.middleware.R;
import com.vallator.mes.middleware.util.NewNFCHelper;

public class BottomDialogUtil {

    /**
     * Null until initDialog runs, which is why show and hide check it first.
     */
    private Dialog mBottomDialog;
    private RelativeLayout parentRl;
    private LinearLayout contentLL;
    private TextView tvBdTitle;
    private ImageView ivNfcScan;
    private LinearLayout llBdUnenable;
    private LinearLayout llBdClose;
    private RelativeLayout rlBdOpen;
    private ImageView ivBdKnowledge;
    private Context mContext;

    public BottomDialogUtil() {

    }

    public void show() {
        if (mBottomDialog != null) {
            mBottomDialog.show();
        }
    }

    public void hide() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }


    public void initDialog(Context context) {
        this.mContext = context;
        mBottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_dialog, null);

        parentRl = contentView.findViewById(R.id.parentRl);
        contentLL = contentView.findViewById(R.id.contentLL);
        tvBdTitle = contentView.findViewById(R.id.tv_bd_title);
        ivNfcScan = contentView.findViewById(R.id.iv_nfc_scan);
        llBdUnenable = contentView.findViewById(R.id.ll_bd_unenable);
        llBdClose = contentView.findViewById(R.id.ll_bd_close);
        rlBdOpen = contentView.findViewById(R.id.rl_bd_open);
        ivBdKnowledge = contentView.findViewById(R.id.iv_bd_knowledge);

        Glide.with(context).load(R.drawable.gif_nfc_scan).into(ivNfcScan);
        // setContentView must come before reading the layout params. The view is inflated with a
        // null parent, so it has no LayoutParams until the dialog window attaches it, and
        // getLayoutParams would return null on the next line.
        mBottomDialog.setContentView(contentView);
        //为拖动层设置与屏幕同等的宽度
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Sets the sheet to the full display width in pixels, for example 1080 on a screen 1080
        // pixels wide.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        mBottomDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * The checks run in order: without NFC support only llBdUnenable shows; with support but NFC
     * switched off only llBdClose shows; otherwise only rlBdOpen shows. Each branch sets all three
     * visibilities, so a later call never leaves an earlier state's panel visible.
     */
    public void refurshNfcState() {
        if (!NewNFCHelper.checkNFCSupport(mContext)) {
            llBdUnenable.setVisibility(View.VISIBLE);
            llBdClose.setVisibility(View.GONE);
            rlBdOpen.setVisibility(View.GONE);
            tvBdTitle.setText("Sorry, this phone does not seem to support the NFC Scanning feature. Please try to scan QR code instead.");
            return;
        }

        if (!NewNFCHelper.checkNFCEnable(mContext)) {
            llBdUnenable.setVisibility(View.GONE);
            llBdClose.setVisibility(View.VISIBLE);
            rlBdOpen.setVisibility(View.GONE);
            tvBdTitle.setText("Please turn on NFC in settings.");
            return;
        }
        llBdUnenable.setVisibility(View.GONE);
        llBdClose.setVisibility(View.GONE);
        rlBdOpen.setVisibility(View.VISIBLE);
        tvBdTitle.setText("Hold your phone near the myCommunity Tag to check-in or check-out.");

    }

}
