/*
 * Checks an 18-character ID string in three stages (format, month and day range, weighted check
 * character) and returns the code of the first stage that fails.
 */
package com.melnorel.massageapplication.utils;

/**
 * 身份证号码校验（18位），isCorrect()返回0为正确
 */
public class IdCardUtil {
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private final String idCard;

    public IdCardUtil(String idCard) {
        // Null becomes empty and a lowercase x becomes X, so both cases meet the same format test.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    /**
     * @return 0 正确；1 长度或字符有误；2 出生日期有误；3 校验码有误
     */
    public int isCorrect() {
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return 1;
        }
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return 2;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // The weighted sum of the first 17 digits, modulo 11, selects the expected final character
        // from CHECK.
        return CHECK[sum % 11] == idCard.charAt(17) ? 0 : 3;
    }
}
