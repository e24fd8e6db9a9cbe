/*
 * verify trims and uppercases the input. Fifteen digits pass after a date check alone; otherwise
 * it needs seventeen digits plus a final digit or X before the weighted check digit is computed.
 */
package com.nortetia.Tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号校验：18 位（前 17 位数字，出生日期有效且不晚于今天，末位校验码按 GB 11643 计算，X 不分大小写），
 * 或旧的 15 位全数字（出生日期 19yyMMdd 有效）。
 */
public class CardIdCheck {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean verify(String idNumber) {
        if (idNumber == null) {
            return false;
        }
        String id = idNumber.trim().toUpperCase();
        // For fifteen digits, positions 6 to 11 hold a date with a two-digit year, so "19" is
        // prefixed before parsing.
        if (id.matches("\\d{15}")) {
            return validDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[\\dX]") || !validDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits mod 11 picks the expected last character; for
        // example, a remainder of 2 expects X.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static boolean validDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects a date such as month 13 instead of rolling it over into the next
        // year.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
