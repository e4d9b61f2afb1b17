package com.vallator.mes.middleware.model.bean;

/**
 * One tag of a FlowLayout: its text and background drawable.
 */
public class FlViewBean {
    public String name;
    /**
     * A drawable resource id, not a Drawable object.
     */
    public int drawable;

    public FlViewBean(String name, int drawable) {
        this.name = name;
        this.drawable = drawable;
    }
}
