// Stand-in for the QQ SDK: Tencent.
package com.tencent.tauth;

public class Tencent {

    /**
     * Ignores the flag, while the QQ SDK stores it.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }
}
