/*
 * Keeps the text set in XML as a fixed prefix and shows it joined to each value passed to
 * setValue, e.g. "Line: " plus "A3" shows "Line: A3".
 */
package com.vallator.mes.mbap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label (android:text) followed by a value set in code.
 */
public class CustomTextView extends TextView {

    private final CharSequence key;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        key = getText();
    }

    public void setValue(String value) {
        setText(key + value);
    }
}
