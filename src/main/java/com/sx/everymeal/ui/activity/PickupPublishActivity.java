/*
 * Collects a pickup request made of a date, a required text note and an optional single photo, and
 * submits it to the server. The photo comes from either the camera or the album picker. Both
 * routes end in onActivityResult, which compresses the image asynchronously and stores the result
 * in absoluteImagePath. That path is the shared state that deletePic clears and handlePublish
 * reads. On send, the form is validated, any photo is uploaded first, and the returned path is
 * passed to publish, which reports RESULT_OK to the caller and closes the screen.
 */
package com.sx.everymeal.ui.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.FileUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.ui.widget.PhotosGetPopup;
import com.sx.everymeal.R;
import com.sx.everymeal.api.ApiPickup;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * 申请代接送
 */

public class PickupPublishActivity extends BaseActivity {
    /**
     * Request code for the album picker; onActivityResult uses it to tell an album result apart
     * from a camera result, which arrives with ImageSelectorUtil.REQUEST_CAMERA instead.
     */
    private final int REQUEST_CODE_GET_PICTRUE_FROM_PHOTO = 2000;
    private TextView tv_pickup_time;
    private EditText et_pickup_content;
    private ImageView iv_pickup_add_pic;
    private ImageView iv_pickup_delete_pic;
    /**
     * Null or empty means no photo is attached; it is set only after compression succeeds and
     * cleared by deletePic, so handlePublish decides whether to upload from this field alone.
     */
    private String absoluteImagePath; // 图片绝对路径
    /**
     * Set when the camera is launched and read back in onActivityResult, since the camera result
     * itself is not used for the path; a camera result is ignored while this is null.
     */
    private Uri cameraImageUri; // 相机拍照全路径

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pickup_publish;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * The date row opens a picker rather than taking typed input, so tv_pickup_time only ever
     * holds a year-MM-dd string produced by getPickupTime.
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBar("申请代接送", true);
        mTitleBarView.setRightText("发送", R.color.global_color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePublish();
            }
        });

        tv_pickup_time = $(R.id.tv_pickup_time);
        et_pickup_content = $(R.id.et_pickup_content);
        iv_pickup_add_pic = $(R.id.iv_pickup_add_pic);
        iv_pickup_delete_pic = $(R.id.iv_pickup_delete_pic);

        iv_pickup_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPic();
            }
        });
        iv_pickup_delete_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePic();
            }
        });

        $(R.id.ll_pickup_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPickupTime();
            }
        });
    }

    /**
     * 发送申请
     */
    private void handlePublish() {
        final String pickupDate = tv_pickup_time.getText().toString().trim();
        final String pickupContent = et_pickup_content.getText().toString().trim();
        // Date is checked before content, so with both fields empty only the date prompt appears.
        if (TextUtils.isEmpty(pickupDate)) {
            mToast.showMessage("请选择接送时间");
            return;
        }
        if (TextUtils.isEmpty(pickupContent)) {
            mToast.showMessage("请填写接送说明");
            return;
        }
        if (TextUtils.isEmpty(absoluteImagePath)) { // 不需要上传图片
            publish(pickupDate, pickupContent, "");
        } else {// 需要上传图片，先上传图片
            // publish runs only from the upload success callback; if the upload fails,
            // uploadImageToOss shows a toast and nothing is sent, leaving the form intact for a
            // retry.
            uploadImageToOss(new OnUploadImageSuccessListener() {
                @Override
                public void onSuccess(String imagePath) {
                    publish(pickupDate, pickupContent, imagePath);
                }
            });
        }
    }

    /**
     * 获取接送时间
     */
    private void getPickupTime() {
        // Today's date seeds the dialog's initial selection.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, so one is added; month and day are zero-padded
                // to two digits, e.g. month 0 and day 5 become "01" and "05", giving year-01-05.
                final int curMonth = month + 1;
                String sMonth = curMonth < 10 ? "0" + curMonth : curMonth + "";
                String sDay = day < 10 ? "0" + day : day + "";
                final String date = year + "-" + sMonth + "-" + sDay;
                tv_pickup_time.setText(date);
            }
        }, year, month, day);
        // The minimum is the current moment, so earlier days cannot be chosen.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * 发送申请
     */
    private void publish(String date, String content, String imagePath) {
        // The loading dialog opened here is closed on both outcomes.
        mDialog.showLoadingDialog();
        ApiPickup.insertAgentRelay(mContext, date, content, imagePath, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mToast.showMessage("申请成功");
                // RESULT_OK tells the launching screen that a request was created before this one
                // finishes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int ret, String message) {
                mDialog.closeDialog();
                // On failure the screen stays open with its input, and the server's message is
                // shown.
                mDialog.showMsgDialog(null, message);
            }
        });
    }

    /**
     * 上传图片到oss
     */
    private void uploadImageToOss(final OnUploadImageSuccessListener listener) {
        // The dialog stays up across both network steps, token then file upload, and is closed in
        // each terminal callback.
        mDialog.showLoadingDialog();
        // An upload credential is fetched first, with argument 1, and handed to uploadFile; the
        // file is only sent after that succeeds.
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onSuccess(AliYunAuthModel model) {
                ApiUpload.uploadFile(model, new File(absoluteImagePath), new ApiBase.ResponseModel() {
                    @Override
                    public void onSuccess(Object data) {
                        mDialog.closeDialog();
                        if (listener != null) {
                            // The string form of the upload result is treated as the stored image
                            // path and forwarded to the listener, which passes it to publish.
                            listener.onSuccess(data.toString());
                        }
                    }

                    @Override
                    public void onFailure(String ret, String message) {
                        mDialog.closeDialog();
                        mToast.showMessage(message);
                    }
                });
            }

            @Override
            public void onFailure(String ret, String message) {
                mDialog.closeDialog();
                mToast.showMessage(message);
            }
        });
    }

    /**
     * 添加图片
     */
    private void addPic() {
        // The popup is anchored to the root layout and offers two sources, each guarded by its own
        // permission check.
        final PhotosGetPopup popup = new PhotosGetPopup(mContext, $(R.id.ll_root));
        popup.setOnCamaraClickListener(new PhotosGetPopup.OnCamaraClickListener() {
            @Override
            public void onClick() {
                // The camera needs both camera and storage permissions; if any is missing, an
                // explanation is shown first and the request only starts after the user confirms.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("头像拍照说明", "当您使用拍照，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity).permission(Manifest.permission.CAMERA).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    // The camera is launched only when every requested permission
                                    // was granted; the returned Uri is kept for onActivityResult.
                                    if (isAll) {
                                        cameraImageUri = ImageSelectorUtil.modifyFromCamara(PickupPublishActivity.this);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // When the quick flag is set, the user is offered a shortcut
                                    // to the system permission settings for the denied entries;
                                    // otherwise only a toast is shown.
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-校安宝家长-权限中开启相机，储存空间权限，以正常使用校安宝家长功能", "去设置", "取消", new Runnable() {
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
                    // Already granted: launch the camera directly and remember its output Uri.
                    cameraImageUri = ImageSelectorUtil.modifyFromCamara(PickupPublishActivity.this);
                }
            }
        });
        popup.setOnPhotoClickListener(new PhotosGetPopup.OnPhotoClickListener() {
            @Override
            public void onClick() {
                // The album route needs storage only.
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionsRequest.hasPermission(mContext, permissions)) {
                    mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                            "确认", "取消", new Runnable() {
                                @Override
                                public void run() {
                                    PermissionsRequest.with(mActivity).permission(Permission.Group.STORAGE).request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            if (isAll) {
                                                Intent intent = new Intent(PickupPublishActivity.this, PhotoPickerActivity.class);
                                                // Limits the picker to one photo and hides its own
                                                // camera tile, so camera captures only come through
                                                // the camera option above.
                                                intent.putExtra("MAX_COUNT", 1);
                                                intent.putExtra("PREVIEW_ENABLED", false);
                                                intent.putExtra("SHOW_CAMERA", false);
                                                startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            if (quick) {
                                                mDialog.showConfirmDialog("权限申请失败", "在设置-应用-校安宝家长-权限中开启储存空间权限，以正常使用校安宝家长功能", "去设置", "取消", new Runnable() {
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
                    // Same launch as the granted-after-request path, limited to one photo.
                    Intent intent = new Intent(PickupPublishActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("MAX_COUNT", 1);
                    intent.putExtra("SHOW_CAMERA", false);
                    startActivityForResult(intent, REQUEST_CODE_GET_PICTRUE_FROM_PHOTO);
                }
            }
        });
    }

    /**
     * 删除已添加图片
     */
    private void deletePic() {
        // Restores the add icon and hides the delete button; clearing the path makes the next send
        // skip the upload.
        iv_pickup_add_pic.setImageResource(R.drawable.pickup_publish_add_icon);
        iv_pickup_delete_pic.setVisibility(View.GONE);
        absoluteImagePath = null;
    }

    /**
     * Callback for a finished upload only; failures are reported inside uploadImageToOss and never
     * reach it.
     */
    interface OnUploadImageSuccessListener {
        void onSuccess(String imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the current photo unchanged.
        if (resultCode != RESULT_OK) return;

        // 来自相册选择
        if (requestCode == REQUEST_CODE_GET_PICTRUE_FROM_PHOTO) {
            // Only the first selected path is used, matching MAX_COUNT 1; an empty selection is
            // ignored.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (ArrayUtil.isEmpty(photos)) return;
            mDialog.showLoadingDialog("图片处理中，请稍后");
            CompressImageUtil.compressImageAsync(PickupPublishActivity.this, photos.get(0), new CompressImageUtil.Callback() {
                @Override
                public void onSuccess(Object target) {
                    mDialog.closeDialog();
                    // The compressed copy, not the original, becomes the path to preview and
                    // upload, replacing any earlier photo.
                    absoluteImagePath = ((File) target).getAbsolutePath();
                    ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_pickup_add_pic);
                    iv_pickup_delete_pic.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure() {
                    // On compression failure absoluteImagePath keeps its previous value, so any
                    // earlier photo stays attached.
                    mDialog.closeDialog();
                    mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                }
            });
        }

        // 来自拍照后的图片处理（1112 为相机拍照的请求码）
        if (requestCode == ImageSelectorUtil.REQUEST_CAMERA && cameraImageUri != null) {
            // The stored Uri is resolved to a file path before compression; the rest mirrors the
            // album branch, so both sources leave the same state.
            mDialog.showLoadingDialog("图片处理中，请稍后");
            CompressImageUtil.compressImageAsync(PickupPublishActivity.this, ImageSelectorUtil.getRealPathFromUriAboveApi19(mContext, cameraImageUri), new CompressImageUtil.Callback() {
                @Override
                public void onSuccess(Object target) {
                    mDialog.closeDialog();
                    absoluteImagePath = ((File) target).getAbsolutePath();
                    ImageLoaderHelper.displayLocalImage(mContext, absoluteImagePath, iv_pickup_add_pic);
                    iv_pickup_delete_pic.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure() {
                    mDialog.closeDialog();
                    mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the temporary cache directory each time this screen is destroyed, whether or not
        // a request was sent.
        FileUtils.delete(new File(BaseAppConstants.getTempCachePath()));
    }
}
