/*
 * Stand-in for the KJFrame common library's StringUtils (not served by any registry):
 * the members the app calls.
 */
package com.kymjs.common;

public final class StringUtils {

    /** null, "" and blank text count as empty. */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.toString().trim().length() == 0;
    }

    /** Text that is not a whole number gives 0. */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Text that is not a whole number gives 0. */
    public static long toLong(String obj) {
        if (obj == null) {
            return 0;
        }
        try {
            return Long.parseLong(obj.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
