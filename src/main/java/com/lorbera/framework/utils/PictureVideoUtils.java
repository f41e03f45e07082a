/*
 * Builds a bottom sheet without showing it and gives the listener to every direct child of the
 * inflated root; the caller tells items apart by view id and calls show.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.R;

/**
 * 拍照 / 录像 / 相册选择的底部弹窗
 */
public class PictureVideoUtils {

    /**
     * 建好弹窗（不显示），各项点击交给 listener，按 view id 区分
     */
    public static BottomSheetDialog showVideoImageTypeDialog(Activity activity, View.OnClickListener listener) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_picture_video, null);
        dialog.setContentView(view);
        // The layout root must be a ViewGroup or this cast throws; deeper nested views get no
        // listener.
        ViewGroup items = (ViewGroup) view;
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setOnClickListener(listener);
        }
        return dialog;
    }
}
