/*
 * Keeps at most one dialog per instance. Every show method first dismisses the current one. It
 * builds a new one only when the context is an Activity that is not finishing, and stores it so
 * closeDialog can dismiss it later.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 加载框、消息框、确认框
 */
public class DialogUtil {

    private final Context mContext;
    private Dialog mDialog;

    public DialogUtil(Context context) {
        mContext = context;
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String msg) {
        closeDialog();
        // When nothing can be shown the old dialog is still closed, so the call leaves no dialog
        // on screen.
        if (!canShow()) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(msg);
        // The back key can still cancel it; only outside touches are ignored.
        dialog.setCanceledOnTouchOutside(false);
        mDialog = dialog;
        dialog.show();
    }

    public void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed by its own buttons, since those never
        // reset this field.
        mDialog = null;
    }

    public void showMsgDialog(String title, String msg) {
        closeDialog();
        if (!canShow()) {
            return;
        }
        // A null listener still closes the dialog on press, as AlertDialog does for any button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton("确定", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        mDialog = builder.show();
    }

    public void showConfirmDialog(String title, String msg, Runnable onConfirm) {
        showConfirmDialog(title, msg, "确定", "取消", onConfirm);
    }

    public void showConfirmDialog(String title, String msg, String confirm, String cancel, final Runnable onConfirm) {
        closeDialog();
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(msg)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            // The dialog closes itself on the press; the cancel button only closes
                            // it.
                            onConfirm.run();
                        }
                    }
                })
                .setNegativeButton(cancel, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        mDialog = builder.show();
    }

    private boolean canShow() {
        // Showing a dialog needs a live activity window, so an Application context or a finishing
        // activity gets nothing.
        return mContext instanceof Activity && !((Activity) mContext).isFinishing();
    }
}
