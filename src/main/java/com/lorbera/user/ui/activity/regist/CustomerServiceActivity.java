/*
 * Shows a customer service screen with a see-through title bar and a button that saves a bundled
 * QR code image to the photo album. Saving is gated on storage permission. If the permission is
 * already held, the image is saved at once; otherwise an explanation dialog comes first, and its
 * Runnable starts the storage request. That request can save the image, report a partial grant, or
 * offer the settings page for the denied permissions. A successful save shows the stored path in a
 * dialog, and a failure shows the message as a toast.
 */
package com.lorbera.user.ui.activity.regist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

import java.util.List;

import me.iwf.photopicker.utils.FileUtils;

public class CustomerServiceActivity extends BaseActivity {


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_customer_service;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("联系客服", true);
        mTitleBarView.setTitleColor(Color.WHITE);
        mTitleBarView.setBackImageView(R.drawable.back_x_white);
        // A transparent background together with the white title and white back icon lets the
        // layout behind the bar show through.
        mTitleBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mTitleBarView.setDivingLineVisibility(View.INVISIBLE);

        $(R.id.ll_save_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissionExternalStorage();
            }
        });
    }

    private void getPermissionExternalStorage() {
        // The check covers this single permission, while the request below asks for
        // Permission.Group.STORAGE; saving follows only when every requested permission is
        // granted.
        String[] group = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!PermissionsRequest.hasPermission(mContext, group)) {
            // The request sits inside the Runnable, so nothing is asked of the system until this
            // explanation dialog runs it.
            mDialog.showConfirmDialog("请求权限说明",
                    "当您使用保存二维码，需访问您存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认", "取消",
                    new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            // When isAll is false, some permissions were granted
                                            // but not all, so nothing is saved and only a toast
                                            // appears.
                                            if (isAll) {
                                                saveQrcode();
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            // When quick is true, a second dialog can send the
                                            // user to the permission settings for the denied list;
                                            // otherwise only a failure toast is shown.
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败",
                                                        "在设置-应用-校安宝家长-权限中开启储存空间权限，以正常使用校安宝家长功能",
                                                        "去设置", "取消",
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                                            }
                                                        });
                                            } else {
                                                mToast.showMessage("获取权限失败");
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            saveQrcode();
        }
    }

    private void saveQrcode() {
        // The bitmap is decoded from the drawable on every save and handed straight to FileUtils,
        // which reports back through the callback.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.customer_service_qrcode);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(String path) {
                // The path passed to onSuccess is shown to the user in a plain dialog whose single
                // button just cancels it.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册，路径：" + path);
                //设置按钮
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to PermissionsManager as well as to the base class, so it sees the
        // outcome too.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
