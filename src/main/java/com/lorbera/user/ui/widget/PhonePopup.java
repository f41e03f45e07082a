package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorbera.user.R;

/**
 * 底部弹出的拨号确认：显示号码，点“呼叫”回调
 */
public class PhonePopup extends PopupWindow {

    public interface OnPhoneClickListener {
        void onClick();
    }

    private OnPhoneClickListener onPhoneClickListener;

    public PhonePopup(Context context, View anchor, String phone) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_phone, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(phone);
        view.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPhoneClickListener != null) {
                    onPhoneClickListener.onClick();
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

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        this.onPhoneClickListener = listener;
    }
}
