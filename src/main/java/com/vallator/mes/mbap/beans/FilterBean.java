package com.vallator.mes.mbap.beans;

/**
 * One choice of a filter bar; its label.
 */
public class FilterBean {
    /**
     * The text shown for the choice; null until assigned.
     */
    public String name;
}
