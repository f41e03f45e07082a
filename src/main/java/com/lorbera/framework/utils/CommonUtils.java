/*
 * Formatting helpers for money, two-digit numbers, dates and image URLs.
 */
package com.lorbera.framework.utils;

import android.text.TextUtils;

import com.lorbera.framework.config.BaseRequestConst;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {

    /**
     * 保留两位小数
     */
    public static String formatDouble(double value) {
        // Example: 3.10 gives "3.1" and 100.00 gives "100"; toPlainString matters because
        // stripTrailingZeros turns 100.00 into 1E+2.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 固定两位小数
     */
    public static String formatDouble1(double value) {
        return new DecimalFormat("0.00").format(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * 分转元，最多两位小数
     */
    public static String formatDoubleYuan(long fen) {
        // Example: 1999 fen gives "19.99", 1050 gives "10.5", 1000 gives "10".
        return new DecimalFormat("0.##").format(fen / 100.0);
    }

    /**
     * 分转元，固定两位小数
     */
    public static String formatDoubleYuan1(long fen) {
        return new DecimalFormat("0.00").format(fen / 100.0);
    }

    /**
     * 不足两位补 0
     */
    public static String isLessTen(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * 相对路径补全服务器地址
     */
    public static String getImageUrl(String path) {
        // Empty, absolute, file and root-relative paths come back unchanged; "img/a.png" becomes
        // the server host plus "/img/a.png".
        if (TextUtils.isEmpty(path) || path.startsWith("http") || path.startsWith("file") || path.startsWith("/")) {
            return path;
        }
        return BaseRequestConst.HOST_NEW_SERVER + "/" + path;
    }

    public static String dateRemoveT(String date) {
        return date == null ? "" : date.replace("T", " ");
    }

    /**
     * yyyy-MM-dd 转时间戳，格式不对返回 0
     */
    public static long getTimestamp(String date) {
        try {
            // The result is midnight in the device's default time zone, since the format sets only
            // a locale; null or malformed input throws inside and yields 0.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
