/*
 * Holds one QR code read from a picture: its text and its box as x and y ranges in picture pixels.
 * The setters store values as given, so min and max are ordered only if the caller sets them that
 * way.
 */
package com.vallator.mes.middleware.model.bean;

/**
 * A QR code found in a picture: its bounds in picture pixels and its text.
 */
public class QrCodeEntity {
    /**
     * The bounds are 0 until set; width is xMax - xMin, e.g. 120 - 40 = 80 px.
     */
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;
    private String text;

    public float getxMin() {
        return xMin;
    }

    public void setxMin(float xMin) {
        this.xMin = xMin;
    }

    public float getxMax() {
        return xMax;
    }

    public void setxMax(float xMax) {
        this.xMax = xMax;
    }

    public float getyMin() {
        return yMin;
    }

    public void setyMin(float yMin) {
        this.yMin = yMin;
    }

    public float getyMax() {
        return yMax;
    }

    public void setyMax(float yMax) {
        this.yMax = yMax;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
