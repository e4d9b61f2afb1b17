package com.vallator.mes.mbap.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row that also shows the size of the cache after its text.
 */
public class CustomCacheView extends CustomArrowView {

    private final CharSequence key;

    public CustomCacheView(Context context) {
        this(context, null);
    }

    public CustomCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text from the layout, kept so each setCacheSize replaces only the size part.
        key = getText();
    }

    public void setCacheSize(String cacheSize) {
        setText(key + "  " + cacheSize);
    }
}
