/*
 * Shows a short toast built from the application context of whatever context is passed in.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void s(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
