/*
 * Small string helpers: a blank test, lenient integer parsing, and list splitting that accepts
 * both the ASCII and the full-width comma.
 */
package com.lorbera.framework.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 非数字返回 0
     */
    public static int strToInt(String str) {
        try {
            // Null input (trim throws), non-digit text and values beyond int range all end in the
            // catch and give 0; surrounding spaces are allowed.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按逗号拆分，去掉空项
     */
    public static List<String> stringToArrayList(String str) {
        List<String> list = new ArrayList<>();
        if (str != null) {
            // Example: "a, ,b，c" gives [a, b, c]; a null string gives an empty list, never null.
            for (String item : str.split("[,，]")) {
                if (!isBlank(item)) {
                    list.add(item.trim());
                }
            }
        }
        return list;
    }
}
