/*
 * Shows a reminder dialog before one of two payment entries and returns it, or null without a
 * context. TYPE_ORDER_PAY selects the order-payment text; every other type value gets the
 * accompany-payment text and buttons. Confirm stores the "don't show again" choice for that type
 * if checked, closes the dialog and then calls onConfirm. In the accompany variant, the second
 * button leads to onSwitchToOrderPay only when the home menu holds the new-pay code; otherwise it
 * shows a toast. Closing, cancelling or tapping outside calls no callback.
 */
package com.sx.everymeal.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.HomeMenuModel;
import com.sx.everymeal.AppPreferences;
import com.sx.everymeal.R;

import java.util.List;

/**
 * 支付场景提醒弹窗：区分「订餐交费」与「陪餐交费」入口。
 */
public class PaymentTypeReminderDialog {

    /**
     * callback may be null; each call site checks it. onSwitchToOrderPay is reached only from the
     * accompany variant.
     */
    public interface Callback {
        void onConfirm();

        void onSwitchToOrderPay();
    }

    /**
     * show compares only against TYPE_ORDER_PAY, so TYPE_ACCOMPANY_PAY and any unknown value share
     * the else branch.
     */
    public static final int TYPE_ORDER_PAY = 1;
    public static final int TYPE_ACCOMPANY_PAY = 2;

    public static AlertDialog show(final Context context, int type, final Callback callback) {
        if (context == null) {
            return null;
        }
        View contentView = View.inflate(context, R.layout.dialog_payment_type_reminder, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(contentView).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        if (alertDialog.getWindow() != null) {
            // Color 0 is fully transparent and the decor padding is cleared, so only the inflated
            // layout's own background and edges show.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        LinearLayout llDontShow = contentView.findViewById(R.id.ll_dont_show);
        final CheckBox cbDontShow = contentView.findViewById(R.id.cb_dont_show);
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        // 关闭弹窗
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

            // 不再弹出
            llDontShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbDontShow.toggle();
                }
            });

        if (type == TYPE_ORDER_PAY) {
            String content = "当前为「订餐交费」入口。\n本入口用于：家长给孩子缴纳日常餐费，或校领导/教师给自己缴纳日常餐费。";
            String[] bolds = {"「订餐交费」", "家长给孩子", "校领导/教师给自己"};
            // The listed phrases occur in content, so each of them is rendered bold.
            tvContent.setText(buildHighlightedText(content, bolds));
            tvConfirm.setText("确认并继续前往");
            tvCancel.setText("取消");
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preference is written only on confirm; closing or cancelling ignores a
                    // ticked box. Each type has its own preference key.
                    if (cbDontShow.isChecked()) {
                        AppPreferences.setPayReminderDontShow(true);
                    }
                    // The dialog is dismissed before the callback runs, so the callback may open a
                    // new screen or dialog.
                    alertDialog.cancel();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        } else {
            String content = "当前为「陪餐交费」入口。\n本入口仅限：家长本人入校陪餐，或校领导/教师本人陪餐时交费使用。";
            String[] bolds = {"「陪餐交费」", "家长本人入校陪餐", "校领导/教师本人"};
            tvContent.setText(buildHighlightedText(content, bolds));
            tvConfirm.setText("确认我是陪餐人员，继续");
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cbDontShow.isChecked()) {
                        AppPreferences.setAccompanyPayReminderDontShow(true);
                    }
                    alertDialog.cancel();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("我是家长，去给孩子交费");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    // The switch is offered only when the home menu lists the order-payment entry;
                    // otherwise the parent is told the service is not enabled.
                    if (hasOrderPayCode()) {
                        if (callback != null) {
                            callback.onSwitchToOrderPay();
                        }
                    } else {
                        // A BaseActivity's existing toast is reused if it has one; any other
                        // context gets a new CustomToast.
                        CustomToast toast = null;
                        if (context instanceof BaseActivity) {
                            toast = ((BaseActivity) context).mToast;
                        }
                        if (toast == null) {
                            toast = new CustomToast(context);
                        }
                        toast.showMessage("当前账号暂未开通孩子的订餐服务，如有疑问请联系学校。", 2000);
                    }
                }
            });
        }

        return alertDialog;
    }

    /**
     * Scans the stored home menu for a non-null entry whose code equals BUTTON_NEW_PAY. A null or
     * empty list returns false.
     */
    private static boolean hasOrderPayCode() {
        List<HomeMenuModel> menuList = UserPreferences.getHomeMenuList();
        if (!ArrayUtil.isEmpty(menuList)) {
            for (HomeMenuModel model : menuList) {
                if (model != null && HomeMenuModel.BUTTON_NEW_PAY.equals(model.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each segment is bolded at every occurrence. The next search starts after the end of the
     * previous match, so matches never overlap. Example: in "当前为「订餐交费」入口", "「订餐交费」" is found at 3
     * with length 6, giving span [3,9); the search from 9 finds nothing. EXCLUSIVE_EXCLUSIVE keeps
     * text inserted at a span's edges unbolded.
     */
    private static SpannableStringBuilder buildHighlightedText(String content, String... boldSegments) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // 加粗
        if (boldSegments != null) {
            for (String boldSegment : boldSegments) {
                int index = content.indexOf(boldSegment);
                while (index >= 0) {
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), index, index + boldSegment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = content.indexOf(boldSegment, index + boldSegment.length());
                }
            }
        }
        return ssb;
    }
}
