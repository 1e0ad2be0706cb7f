/*
 * Steps three-digit, zero-padded song numbers up or down. It reads the leading three characters as
 * an int, adds or subtracts one, and pads the result back to three digits.
 */
package com.quavelio.surlesailesdelafoi.utils;

import org.apache.commons.lang3.StringUtils;

public class Utils {
    public static String getPreviousStringNumber(String numero) {
        if (numero != null) {
            int intValue = removeLeadingCharacterToString(numero, "0", 3);
            intValue -= 1;
            // For example, "010" gives 10, then 9, padded to "009".
            return StringUtils.leftPad(String.valueOf(intValue), 3, '0');
        }
        return null;
    }
    public static String getNextStringNumber(String numero) {
        if (numero != null) {
            int intValue = removeLeadingCharacterToString(numero, "0", 3);
            intValue += 1;
            // leftPad only pads and never truncates, so "999" steps up to "1000".
            return StringUtils.leftPad(String.valueOf(intValue), 3, '0');
        }
        return null;
    }

    public static int removeLeadingCharacterToString(String s, String c, int nb) {
        if (s != null && c != null) {
            String subStr = StringUtils.left(s, nb); // Extract the first nb characters
            // c is a set of characters to strip, not a prefix. If the first nb characters are all
            // such characters, the result is empty and parseInt throws NumberFormatException.
            subStr = StringUtils.stripStart(subStr, c); // Remove leading characters found in c

            return Integer.parseInt(subStr);
        }
        return 0;
    }


}
