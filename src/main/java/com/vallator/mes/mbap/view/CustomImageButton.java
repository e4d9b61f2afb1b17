/*
 * Builds a clickable horizontal row of an image followed by a text, both centred, from android:src
 * and android:text. setText hides the text view when the text is empty, so an image-only button
 * has no blank gap beside its icon.
 */
package com.vallator.mes.mbap.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title-bar button: an image (android:src) and/or a text (android:text), centred.
 */
public class CustomImageButton extends LinearLayout {

    /**
     * These are indices into the TypedArray below: 0 is android:src and 1 is android:text, so the
     * reads must use the same order.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView imageView;
    private final TextView textView;

    public CustomImageButton(Context context) {
        this(context, null);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Makes the whole row take taps, not only its children.
        setClickable(true);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        CharSequence text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            imageView.setImageDrawable(a.getDrawable(0));
            text = a.getText(1);
            a.recycle();
        }
        // This runs even without attributes, so a button built in code starts with its text view
        // GONE; null and "" both hide it.
        setText(text == null ? null : text.toString());
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * An empty text hides the text part.
     */
    public void setText(String text) {
        textView.setText(text);
        // GONE rather than INVISIBLE means the empty text takes no room and the image stays
        // centred in the row.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
