/*
 * Shows toasts with the application context and cancels the previous one, so a new message
 * replaces it instead of waiting behind it.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示，新消息替换正在显示的消息
 */
public class CustomToast {

    private final Context mContext;
    private Toast mToast;

    public CustomToast(Context context) {
        mContext = context.getApplicationContext();
    }

    public void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast 时长，大于 2000 毫秒按长提示
     */
    public void showMessage(String msg, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        // The LENGTH_LONG constant or any value over 2000 gives a long toast; everything else,
        // 2000 included, gives a short one.
        int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        mToast = Toast.makeText(mContext, msg, length);
        mToast.show();
    }
}
