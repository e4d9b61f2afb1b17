/*
 * Draws the text as usual, then a right-pointing chevron near the right edge, centred vertically.
 * init runs once per constructor: it sizes the arrow from 6 dp and widens the end padding so the
 * text stops before the arrow.
 */
package com.vallator.mes.middleware.custview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A settings row: its text (android:text) on the left and an arrow on the right.
 */
public class NewCustomArrowView extends TextView {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float arrowSize;

    public NewCustomArrowView(Context context) {
        super(context);
        init();
    }

    public NewCustomArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewCustomArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // At density 3, arrowSize is 18 px, the stroke is 6 px and the extra end padding is 54 px.
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        arrowPaint.setColor(Color.GRAY);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(arrowSize / 3);
        // This runs after the super constructor has applied XML padding, so the reserved space is
        // added to it rather than replacing it.
        setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd() + (int) (arrowSize * 3), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chevron is arrowSize wide and twice that tall. Its centre sits 2 arrowSizes from the
        // right edge and its tip 1.5 arrowSizes from it, inside the 3 arrowSizes reserved by init.
        float x = getWidth() - arrowSize * 2;
        float y = getHeight() / 2f;
        canvas.drawLine(x - arrowSize / 2, y - arrowSize, x + arrowSize / 2, y, arrowPaint);
        canvas.drawLine(x + arrowSize / 2, y, x - arrowSize / 2, y + arrowSize, arrowPaint);
    }
}
