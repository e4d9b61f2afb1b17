/*
 * Builds a centered dialog from layout_center_dialog in two ways. The instance initDialog turns it
 * into a four-box code entry. An EditText captures each typed value into mCodes, showCode and
 * setColor redraw the boxes from that list, and confirm hands the joined code to a
 * CdClickListener. show, hide and getEt act on what initDialog built. The static initDialog reuses
 * the layout with a given title and confirm text, and returns the dialog for the caller to show.
 */
package com.vallator.mes.module_webview.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallator.mes.middleware.R;

import java.util.ArrayList;
import java.util.List;

public class CenterDialogUtil {
    private TextView tv_cd_code1;
    private TextView tv_cd_code2;
    private TextView tv_cd_code3;
    private TextView tv_cd_code4;

    private EditText et_cd_code;
    private TextView tv_cd_confirm;

    private Dialog mBottomDialog;

    /**
     * Entered values in order, at most four; each instance initDialog call replaces it with an
     * empty list, and dismissal clears it.
     */
    private List<String> mCodes = new ArrayList<String>();


    /**
     * Returns null until initDialog has run.
     */
    public EditText getEt() {
        return et_cd_code;
    }

    /**
     * Does nothing before initDialog has built the dialog.
     */
    public void show() {
        if (mBottomDialog != null) {
            mBottomDialog.show();
        }
    }

    public void hide() {
        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
        }
    }


    public void initDialog(Context context,final CdClickListener listener) {

        mBottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_center_dialog, null);
        tv_cd_code1 = contentView.findViewById(R.id.tv_cd_code1);
        tv_cd_code2 = contentView.findViewById(R.id.tv_cd_code2);
        tv_cd_code3 = contentView.findViewById(R.id.tv_cd_code3);
        tv_cd_code4 = contentView.findViewById(R.id.tv_cd_code4);

        et_cd_code = contentView.findViewById(R.id.et_cd_code);
        mCodes = new ArrayList<>();
        et_cd_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field below fires this callback again with empty text; this early
                // return stops that pass from adding an empty entry.
                if (s == null || s.length() <= 0) {
                    return;
                }
                // Emptying the field after each change makes every new key press arrive as fresh
                // text, and any value beyond the fourth is dropped. Pasted text lands as one
                // entry, so "12" fills a single box.
                et_cd_code.setText("");
                if (mCodes.size() < 4) {
                    mCodes.add(s.toString());
                    showCode();
                }

            }
        });
        et_cd_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete removes only the last entry and acts on key down, so one press removes
                // one value; returning true consumes the key. With an empty list the key passes
                // through.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && mCodes.size() > 0) {
                    mCodes.remove(mCodes.size() - 1);
                    showCode();
                    return true;
                }
                return false;
            }
        });

        et_cd_code.setFocusable(true);
        et_cd_code.setFocusableInTouchMode(true);
        // Focus is requested so typing goes to the input field as soon as the dialog opens.
        et_cd_code.requestFocus();
        tv_cd_confirm = contentView.findViewById(R.id.tv_cd_confirm);
        tv_cd_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Passes the joined code even when fewer than four values are entered, such as
               // "12"; the dialog stays open.
               listener.onConfirm(getVerCode());
            }
        });
        TextView tv_cd_cancel = contentView.findViewById(R.id.tv_cd_cancel);
        tv_cd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.setContentView(contentView);
        //适配屏幕宽度
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // setContentView gives the content view its layout params, since inflating with a null
        // parent leaves none. That is why the width can only be stretched to the full screen width
        // after that call.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        mBottomDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing on every dismiss, including through cancel, means the next show starts
                // with empty boxes.
                mCodes.clear();
                showCode();
            }
        });
    }

    /**
     * Fills box n with entry n-1 or a blank, so the boxes redraw correctly after adds, deletes and
     * clears.
     */
    private void showCode() {
        String code1 = "";
        String code2 = "";
        String code3 = "";
        String code4 = "";
        if (mCodes.size() >= 1) {
            code1 = mCodes.get(0);
        }
        if (mCodes.size() >= 2) {
            code2 = mCodes.get(1);
        }
        if (mCodes.size() >= 3) {
            code3 = mCodes.get(2);
        }
        if (mCodes.size() >= 4) {
            code4 = mCodes.get(3);
        }
        tv_cd_code1.setText(code1);
        tv_cd_code2.setText(code2);
        tv_cd_code3.setText(code3);
        tv_cd_code4.setText(code4);
        setColor();
    }

    private void setColor() {
        tv_cd_code1.setBackgroundResource(R.drawable.bg_cd_edit);
        tv_cd_code2.setBackgroundResource(R.drawable.bg_cd_edit);
        tv_cd_code3.setBackgroundResource(R.drawable.bg_cd_edit);
        tv_cd_code4.setBackgroundResource(R.drawable.bg_cd_edit);
        // Highlights the box the next value goes into; once three or more values are entered,
        // including a full list of four, the last box stays highlighted.
        if (mCodes.size() == 0) {
            tv_cd_code1.setBackgroundResource(R.drawable.bg_cd_edit2);
        }
        if (mCodes.size() == 1) {
            tv_cd_code2.setBackgroundResource(R.drawable.bg_cd_edit2);
        }
        if (mCodes.size() == 2) {
            tv_cd_code3.setBackgroundResource(R.drawable.bg_cd_edit2);
        }
        if (mCodes.size() >= 3) {
            tv_cd_code4.setBackgroundResource(R.drawable.bg_cd_edit2);
        }
    }

    /**
     * Joins the entries in order, returning an empty string when nothing has been entered.
     */
    public String getVerCode() {
        StringBuilder sb = new StringBuilder();
        if (mCodes != null && mCodes.size() > 0) {
            for (String val : mCodes) {
                sb.append(val);
            }
        }
        return sb.toString();
    }

    /**
     * 创建居中对话框
     * @param content 确定按钮文字
     * @param title 标题
     * @param listener 确定按钮点击回调
     */
    public static Dialog initDialog(Context context,String content, String title,final View.OnClickListener listener) {

        // This dialog is local, separate from the mBottomDialog field, so show and hide do not act
        // on it.
        final Dialog mBottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_center_dialog, null);

        TextView tv_cd_title = contentView.findViewById(R.id.tv_cd_title);
        tv_cd_title.setText(title);

        TextView tv_cd_confirm = contentView.findViewById(R.id.tv_cd_confirm);
        tv_cd_confirm.setText(content);

        // Confirm only calls the listener; closing the dialog is left to the listener.
        tv_cd_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        TextView tv_cd_cancel = contentView.findViewById(R.id.tv_cd_cancel);
        tv_cd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });
        mBottomDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        mBottomDialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is returned without being shown, so the caller must call show on it.
        return mBottomDialog;
    }


}
