package com.vallator.mes.mbap.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallator.mes.mbap.MBapConfig;

/**
 * Marks the label of a field as required or not.
 */
public class TextHelper {

    /**
     * Required: the label gets a red "*" in front. Not required: the mark is taken off and the
     * label takes the colour of optional fields.
     */
    public static void setRequired(boolean required, TextView textView) {
        String text = textView.getText().toString();
        // Any mark present is taken off first, so repeated calls never double it.
        if (text.startsWith(MBapConfig.REQUIRED_MARK)) {
            text = text.substring(MBapConfig.REQUIRED_MARK.length());
        }
        if (required) {
            SpannableString marked = new SpannableString(MBapConfig.REQUIRED_MARK + text);
            // The red span covers only the mark, not the label.
            marked.setSpan(new ForegroundColorSpan(Color.RED), 0, MBapConfig.REQUIRED_MARK.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(marked);
        } else {
            // Only this branch sets the text colour, so a label turned from optional to required
            // keeps the optional colour.
            textView.setText(text);
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), MBapConfig.NECESSARY_FALSE_COLOR));
        }
    }
}
