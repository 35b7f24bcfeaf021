/*
 * Validates an 18-character ID number by its form and its weighted check character.
 */
package com.belrifen.lib.utils;

/**
 * 居民身份证号校验：18 位，前 17 位为数字，末位为按 GB 11643 算出的校验码（0-9 或 X）。
 */
public class ValidatorUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIdNumber(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits mod 11 indexes CHECK_CODES, so remainder 0 needs
        // '1' and remainder 2 needs 'X'; a lower-case x is accepted.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNumber.charAt(17));
    }
}
