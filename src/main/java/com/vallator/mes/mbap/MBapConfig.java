/*
 * Shared constants: a light-black text colour resource and an asterisk mark.
 */
package com.vallator.mes.mbap;

public interface MBapConfig {
    int NECESSARY_FALSE_COLOR = R.color.textColorlightblack;
    String REQUIRED_MARK = "*";

}
