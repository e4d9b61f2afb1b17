/*
 * Wraps one single-line EditText with no background of its own, so any frame comes from this
 * layout's background. The hint is read from android:hint in XML, and the other methods pass
 * straight through to the inner field.
 */
package com.vallator.mes.mbap.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An input field in a frame; the hint comes from android:hint.
 */
public class CustomEditText extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.hint};

    private EditText editText;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // Without the EditText's own underline background, only the surrounding layout's frame
        // shows.
        editText.setBackground(null);
        editText.setSingleLine(true);
        // A width of 0 with weight 1 lets the field take all the width left in the row.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (attrs != null) {
            // ATTRS holds a single attribute, so index 0 is android:hint; a layout without one
            // gives null and the field shows no hint.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            editText.setHint(a.getText(0));
            a.recycle();
        }
    }

    public EditText editText() {
        return editText;
    }

    /**
     * The text typed, as shown.
     */
    public String getInput() {
        return editText.getText().toString();
    }

    /**
     * The text typed, as sent.
     */
    public String getContent() {
        return editText.getText().toString();
    }

    public void setInput(String input) {
        editText.setText(input);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
