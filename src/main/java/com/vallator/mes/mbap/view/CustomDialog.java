package com.vallator.mes.mbap.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog built in a chain: its layout and size, then texts and clicks of the views in it,
 * then show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Shows the layout without a title, the window sized width x height (pixels or a
     * ViewGroup.LayoutParams constant).
     */
    public CustomDialog layout(int layoutId, int width, int height) {
        // requestWindowFeature works only before content is set, so it comes first. layout() must
        // in turn come before bindView and bindClickListener, which look views up in this content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        getWindow().setLayout(width, height);
        return this;
    }

    /**
     * Leaves the window itself without background, so only the layout's own (rounded) shape
     * shows.
     */
    public CustomDialog optimizeCorners() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public CustomDialog bindView(int viewId, String text) {
        // The id must name a TextView in the layout. An id not found there gives null, and setText
        // then throws.
        TextView textView = findViewById(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * A tap on the view runs the listener, if any, and closes the dialog when dismiss is true.
     */
    public CustomDialog bindClickListener(int viewId, final View.OnClickListener listener, final boolean dismiss) {
        // The view must be in the layout set by layout(), or findViewById gives null here.
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dismiss) {
                    dismiss();
                }
            }
        });
        return this;
    }
}
