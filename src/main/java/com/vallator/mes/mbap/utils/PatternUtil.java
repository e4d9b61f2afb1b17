package com.vallator.mes.mbap.utils;

import java.util.regex.Pattern;

/**
 * Checks of what users type.
 */
public class PatternUtil {

    /**
     * matches() needs the whole name to be digits; "+" makes an empty name fail.
     */
    private static final Pattern USER_NAME = Pattern.compile("[0-9]+");

    /**
     * A user name is the number of the National ID/Iqama: digits only.
     */
    public static boolean checkUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }
}
