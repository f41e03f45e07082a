/*
 * Converts a string of 1 to 16 decimal digits into Chinese numerals. It splits the value into
 * four-digit groups from the highest (万亿) down, spells each group with digit and place characters,
 * and inserts 零 where digits or whole groups are skipped. Anything else, including null, is
 * returned unchanged.
 */
package com.lorbera.framework.utils;

/**
 * 阿拉伯数字转中文数字，如 12 → 十二，105 → 一百零五
 */
public class anaciCn {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    /**
     * 非数字原样返回
     */
    public static String arabicNumeralsAreConvertedIntoChineseNumerals(String number) {
        if (number == null || !number.trim().matches("\\d{1,16}")) {
            return number;
        }
        long value = Long.parseLong(number.trim());
        if (value == 0) {
            return DIGITS[0];
        }
        StringBuilder result = new StringBuilder();
        boolean needZero = false;
        for (int i = SECTIONS.length - 1; i >= 0; i--) {
            // Takes the i-th four-digit group; for example, 100010 has group 1 = 10 and group 0 =
            // 10.
            int section = (int) (value / pow10000(i) % 10000);
            if (section == 0) {
                // An all-zero group only marks that a 零 is owed, and only once something has been
                // written, so leading zero groups add nothing.
                needZero = result.length() > 0;
                continue;
            }
            // A lower group under 1000 begins with a zero digit, so it also needs 零: 10005 becomes
            // 一万零五.
            if (needZero || (result.length() > 0 && section < 1000)) {
                result.append(DIGITS[0]);
            }
            result.append(sectionToChinese(section)).append(SECTIONS[i]);
            needZero = false;
        }
        // 读作“十二”而不是“一十二”
        if (result.indexOf("一十") == 0) {
            // Only a leading 一十 is shortened: 100010 becomes 十万零一十, and the inner 一十 stays.
            result.deleteCharAt(0);
        }
        return result.toString();
    }

    private static long pow10000(int n) {
        long p = 1;
        for (int i = 0; i < n; i++) {
            p *= 10000;
        }
        return p;
    }

    private static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int pos = 3; pos >= 0; pos--) {
            // Within a group, a skipped digit owes one 零 before the next non-zero digit, so 105
            // gives 一百零五, while trailing zeros add nothing.
            int digit = section / (int) Math.pow(10, pos) % 10;
            if (digit == 0) {
                zero = sb.length() > 0;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            sb.append(DIGITS[digit]).append(UNITS[pos]);
        }
        return sb.toString();
    }
}
