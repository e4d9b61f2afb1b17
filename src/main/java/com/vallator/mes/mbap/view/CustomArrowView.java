/*
 * Draws a grey chevron over the right padding after the text is drawn; the arrow's size, stroke
 * and reserved space all scale from one 6 dp length.
 */
package com.vallator.mes.mbap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A settings row: its text (android:text) on the left and an arrow on the right.
 */
public class CustomArrowView extends TextView {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowSize;

    public CustomArrowView(Context context) {
        this(context, null);
    }

    public CustomArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        arrowPaint.setColor(Color.GRAY);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(arrowSize / 3);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Adds three arrow lengths to any right padding from the layout so the text stops before
        // the arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (arrowSize * 3), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tip sits two arrow lengths from the right edge plus a half; at arrowSize 12 px the
        // lines run from width-30 to the tip at width-18, 24 px tall.
        float x = getWidth() - arrowSize * 2;
        float y = getHeight() / 2f;
        canvas.drawLine(x - arrowSize / 2, y - arrowSize, x + arrowSize / 2, y, arrowPaint);
        canvas.drawLine(x + arrowSize / 2, y, x - arrowSize / 2, y + arrowSize, arrowPaint);
    }
}
