package com.vallator.mes.mbap.beans;

/**
 * One choice of a multi-select list: its label and whether it is ticked.
 */
public class CheckBean {
    public String name;
    /**
     * Defaults to false, so a new choice starts unticked.
     */
    public boolean isChecked;
}
