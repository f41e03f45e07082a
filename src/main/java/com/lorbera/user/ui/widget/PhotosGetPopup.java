package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorbera.user.R;

/**
 * 底部弹出的取图方式：拍照 / 从相册选择
 */
public class PhotosGetPopup extends PopupWindow {

    public interface OnCamaraClickListener {
        void onClick();
    }

    public interface OnPhotoClickListener {
        void onClick();
    }

    private OnCamaraClickListener onCamaraClickListener;
    private OnPhotoClickListener onPhotoClickListener;

    public PhotosGetPopup(Context context, View anchor) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_photos_get, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        view.findViewById(R.id.tv_camara).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCamaraClickListener != null) {
                    onCamaraClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setOnCamaraClickListener(OnCamaraClickListener listener) {
        this.onCamaraClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }
}
