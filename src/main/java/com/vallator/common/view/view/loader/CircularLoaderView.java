/*
 * Circular loading indicator with three states. Idle draws nothing. Spinning draws a 270 degree
 * arc whose start angle a repeating one-second animator turns through 360 degrees. Done fills the
 * circle with a colour and, optionally, a centred bitmap. startAnimation, doneLoadingAnimation and
 * revertAnimation each cancel the running animator before switching state, while onDraw only reads
 * state, angle, colours and icon. The size comes from setInitialHeight or a 48 dp default.
 */
package com.vallator.common.view.view.loader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round progress view: an arc turns while work runs; when the work is done the circle fills with a
 * colour and shows an icon (for example a tick or a cross).
 */
public class CircularLoaderView extends View {

    private static final int STATE_IDLE = 0;
    private static final int STATE_SPINNING = 1;
    private static final int STATE_DONE = 2;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Rect iconBounds = new Rect();

    private int state = STATE_IDLE;
    private int initialHeight;
    /**
     * Fill colour of the done state; doneLoadingAnimation replaces it.
     */
    private int doneColor = 0xFF2196F3;
    /**
     * Start angle of the arc in degrees, from 0 to 360, updated on every animator frame.
     */
    private float angle;
    private Bitmap doneIcon;
    private ValueAnimator spinner;

    public CircularLoaderView(Context context) {
        super(context);
        init();
    }

    public CircularLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(0xFFFF9800);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setDoneColor(int color) {
        doneColor = color;
    }

    /**
     * Size in pixels of the circle.
     */
    public void setInitialHeight(int height) {
        initialHeight = height;
        requestLayout();
    }

    public void setSpinningBarColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        // Cancelling any earlier animator first keeps a second call from leaving two animators
        // invalidating the view.
        stopSpinner();
        state = STATE_SPINNING;
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        // Runs until stopSpinner cancels it, which every state change and detaching from the
        // window trigger.
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinner.start();
    }

    /**
     * Goes back to the first state, so the view can spin again.
     */
    public void revertAnimation() {
        stopSpinner();
        state = STATE_IDLE;
        doneIcon = null;
        invalidate();
    }

    public void doneLoadingAnimation(int fillColor, Bitmap icon) {
        stopSpinner();
        doneColor = fillColor;
        doneIcon = icon;
        state = STATE_DONE;
        invalidate();
    }

    private void stopSpinner() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = initialHeight > 0 ? initialHeight : (int) (48 * getResources().getDisplayMetrics().density);
        // resolveSize lets an exact or smaller parent size win over the wanted size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the infinite animator from outliving the view.
        stopSpinner();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the shorter side, centred: a 200 x 120 px view gives a 120 px circle at
        // (100, 60).
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float inset = arcPaint.getStrokeWidth();
        // The oval is inset by one stroke width on each side, so the stroke stays inside the view.
        oval.set(cx - size / 2 + inset, cy - size / 2 + inset, cx + size / 2 - inset, cy + size / 2 - inset);
        if (state == STATE_SPINNING) {
            // Sweeping 270 degrees leaves a quarter gap, and that gap moving with angle shows the
            // turning.
            canvas.drawArc(oval, angle, 270f, false, arcPaint);
        } else if (state == STATE_DONE) {
            fillPaint.setColor(doneColor);
            canvas.drawCircle(cx, cy, size / 2, fillPaint);
            if (doneIcon != null) {
                // The icon is scaled into a square half the circle's diameter: a 120 px circle
                // gives a 60 px icon.
                int half = (int) (size / 4);
                iconBounds.set((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
                canvas.drawBitmap(doneIcon, null, iconBounds, null);
            }
        }
    }
}
