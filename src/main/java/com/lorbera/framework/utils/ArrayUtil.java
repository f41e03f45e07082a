/*
 * Null-tolerant collection helpers: an emptiness check and comma joining.
 */
package com.lorbera.framework.utils;

import java.util.Collection;
import java.util.List;

public class ArrayUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 以逗号连接
     */
    public static String listToString(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (Object item : list) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // Items go through String.valueOf, so [1, null, 3] becomes "1,null,3"; a null or
                // empty list gives "".
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
