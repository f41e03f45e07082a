/*
 * Customer-service contact screen built from an AppTextTemplateModel passed as the "model" extra.
 * initData picks one of two layouts: with a QR image it shows the QR layout plus an optional phone
 * list and work time; without one it shows a phone-only layout. Tapping a number opens PhonePopup,
 * whose action opens the dialer. Long-pressing the QR image asks for storage permission and then
 * downloads the image to the device. Both phone adapters share one list, and initData fills it for
 * only one of them.
 */
package com.lorbera.user.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.ui.adapter.InformationPhoneAdapter;
import com.lorbera.user.ui.widget.PhonePopup;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.FileUtils;

public class InformationActivity extends BaseActivity {
    private RelativeLayout phone_single_layout;
    private LinearLayout phone_layout;

    private RecyclerView recyclerView;
    private RecyclerView recyclerView_single;

    private InformationPhoneAdapter adapter;
    private InformationPhoneAdapter singleAdapter;

    /**
     * Shared backing list of both adapters; item clicks index into it directly.
     */
    private List<String> list = new ArrayList<>();

    private LinearLayout qrcode_layout;
    private AppTextTemplateModel model;

    private ImageView im_qrcode;

    private TextView workTime_single;
    private TextView workTime;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // May be null when the extra is missing, in which case initData leaves the layout as
        // inflated.
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_information;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views and adapters must exist before initData fills the list and notifies them.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        initTitleBarTransparentWhite("联系客服", true);

        // Dark status-bar icons over the white title bar; titleBar keeps the title view clear of
        // the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        mTitleBarView.setDivingLineVisibility(View.GONE);

        im_qrcode = $(R.id.im_qrcode);

        phone_layout = $(R.id.phone_layout);
        qrcode_layout = $(R.id.qrcode_layout);
        workTime_single = $(R.id.workTime_single);
        workTime = $(R.id.workTime);

        phone_single_layout = $(R.id.phone_single_layout);

        recyclerView = $(R.id.recyclerView);
        recyclerView_single = $(R.id.recyclerView_single);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 8)));

        recyclerView_single.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_single.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 8)));

        // Both adapters wrap the same list instance, so adding to it and notifying one adapter is
        // enough for that RecyclerView.
        adapter = new InformationPhoneAdapter(list);
        recyclerView.setAdapter(adapter);
        singleAdapter = new InformationPhoneAdapter(list);
        recyclerView_single.setAdapter(singleAdapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position maps straight into the shared list, which holds only the numbers of
                // the layout being shown.
                showPhone(list.get(position));
            }
        });

        singleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showPhone(list.get(position));
            }
        });
    }

    private void initEvent() {
        im_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long-press unconsumed.
                getPermissionExternalStorage();
                return false;
            }
        });
    }

    private void initData() {
        // Without a model, no layout is switched and no numbers are loaded.
        if (model == null) return;

        // QR branch: the single-phone layout is hidden, and numbers go into the list under the QR
        // code if any exist.
        if (!TextUtils.isEmpty(model.getOfficialaccountImg())) {
            phone_single_layout.setVisibility(View.GONE);
            qrcode_layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.getServiceTel())) {
                //处理电话号码显示
                phone_layout.setVisibility(View.VISIBLE);
                // The tel string is converted to list entries by StringUtils.stringToArrayList,
                // one row per entry.
                list.addAll(StringUtils.stringToArrayList(model.getServiceTel()));
                adapter.notifyDataSetChanged();
            }
            // Work time is hidden when empty, but the text is set in either case.
            workTime.setVisibility(!TextUtils.isEmpty(model.getWorkTime()) ? View.VISIBLE : View.GONE);
            workTime.setText(model.getWorkTime());
            ImageLoaderHelper.displayImage(mContext, model.getOfficialaccountImg(), im_qrcode);
        } else {
            // No QR image: the phone-only layout is shown only when there are numbers; otherwise
            // both layouts keep their inflated visibility.
            if (!TextUtils.isEmpty(model.getServiceTel())) {
                //处理电话号码显示
                phone_single_layout.setVisibility(View.VISIBLE);
                qrcode_layout.setVisibility(View.GONE);
                list.addAll(StringUtils.stringToArrayList(model.getServiceTel()));
                singleAdapter.notifyDataSetChanged();
            }

            // In this branch the work time is set without an empty check or a visibility change.
            workTime_single.setText(model.getWorkTime());
        }


    }

    private void showPhone(String phone) {
        // The popup is anchored to ll_root; its callback builds a tel: URI from the number, e.g.
        // "tel:12345".
        new PhonePopup(mContext, $(R.id.ll_root), phone).setOnPhoneClickListener(new PhonePopup.OnPhoneClickListener() {
            @Override
            public void onClick() {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(String.format("tel:%s", phone)));
                startActivity(intent);
            }
        });
    }


    /**
     * 获取外部存储权限
     */
    private void getPermissionExternalStorage() {
        // Only WRITE_EXTERNAL_STORAGE is checked here, while the request below asks for the whole
        // STORAGE group.
        final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

        //先获取权限，没有权限就申请权限
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            // A rationale dialog comes before the system prompt; only its confirm action starts
            // the request.
            mDialog.showConfirmDialog(
                    "请求权限说明",
                    "当您使用保存二维码，需访问您存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。",
                    "确认",
                    "取消",
                    new Runnable() {
                        @Override
                        public void run() {
                            PermissionsRequest.with(mActivity)
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            // The QR code is saved only when every requested
                                            // permission is granted; a partial grant just shows a
                                            // toast.
                                            if (isAll) {
                                                saveQrcode();
                                            } else {
                                                mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                            }
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                            //知道不再询问
                                            if (quick) {
                                                // When the denial is permanent, the dialog offers to
                                                // open the app's permission settings for the denied
                                                // permissions.
                                                mDialog.showConfirmDialog(
                                                        "权限申请失败",
                                                        "在设置-应用-校安宝家长-权限中开启储存空间权限，以正常使用校安宝家长功能",
                                                        "去设置",
                                                        "取消",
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
            // Permission is already held, so the rationale dialog is skipped.
            saveQrcode();
        }
    }

    /**
     * 保存二维码
     */
    private void saveQrcode() {
        BitmapFactory.decodeResource(getResources(), R.drawable.customer_service_qrcode);
        // The QR image field is passed through CommonUtils.getImageUrl, and the result is what
        // gets downloaded.
        String imgUrl = CommonUtils.getImageUrl(model.getOfficialaccountImg());

        FileUtils.downloadBitmap(mContext, imgUrl, new FileUtils.Callback() {
            @Override
            public void onSuccess(String filePath) {
                // On success a dialog shows the saved file path, and its only button dismisses it.
                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(mContext);
                dialog.setMessage("图片已保存到相册，路径：" + filePath);
                dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.create().show();

            }

            @Override
            public void onFailure(String errorInfo) {
                // A failed download only shows the error text and leaves nothing else on screen.
                mToast.showMessage(errorInfo);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the default handling, results are also forwarded to PermissionsManager so its
        // listeners see the grant outcome.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
