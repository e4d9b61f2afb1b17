package com.vallator.mes.module_login.util;

/**
 * Reads the resend countdown that VeriCodeCounterController writes on the code screens.
 */
public final class CodeTimeUtil {

    private CodeTimeUtil() {
    }

    /**
     * The seconds left in a countdown text such as "Resend code (42s)": its digits, or 0 when the
     * text holds none (the count has ended).
     */
    public static int getCodeTime(String text) {
        // All digits are joined, so "1 of 30s" gives 130. More digits than an int holds throw
        // NumberFormatException.
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
