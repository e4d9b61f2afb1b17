package com.vallator.mes.middleware.constant;

/**
 * Colours of the health QR code, by health state.
 */
public enum CodeColor {
    /**
     * Alpha byte 0xFF: every colour here is fully opaque.
     */
    GREEN(0xFF1AAD54),
    YELLOW(0xFFF2B807),
    RED(0xFFE02B2B),
    GRAY(0xFF9B9B9B);

    private final int color;

    CodeColor(int color) {
        this.color = color;
    }

    /**
     * @return the colour as ARGB
     */
    public int getColor() {
        return color;
    }
}
