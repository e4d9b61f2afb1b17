package com.vallator.mes.middleware.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Shows a text with one part as a link.
 */
public class TextViewUtil {

    /**
     * @param underline whether the link part is underlined
     * @param colorRes  colour resource of the link part
     * @param start     first character of the link part
     * @param end       end (exclusive) of the link part
     * @param sizeDp    text size of the link part, in dp
     * @param listener  called when the link part is tapped
     */
    public static void setSpan(TextView textView, String text, boolean underline, int colorRes,
                               int start, int end, int sizeDp, View.OnClickListener listener) {
        // Resolved once, before the span, so updateDrawState does not look up the resource on each
        // draw.
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        SpannableString spannable = new SpannableString(text);
        // start and end must satisfy 0 <= start <= end <= text length, or setSpan throws.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link colour and underline of ClickableSpan.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // true: sizeDp is in dp and is scaled by the screen density.
        spannable.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the coloured box drawn while the link is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
