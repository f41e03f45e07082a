/*
 * Shows a notice that a diner is disabled, and fetches customer-service contact info to decide how
 * the notice looks. initViewsAndEvents binds the views, wires the close button, then starts the
 * request. The callback caches the info in UserPreferences, posts an event, and picks between a
 * plain notice and one with a contact-service button. The name in the text comes from the
 * dinerName extra, otherwise from the stored diner model's name when it is non-empty, and
 * otherwise is empty.
 */
package com.lorbera.user.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.UserPreferences;

import de.greenrobot.event.EventBus;

/**
 * Shown when the current diner, or the diner picked, is disabled. Every outcome of the contact-info request makes `know`
 * visible, so the user can always close this screen.
 */
public class ForbiddenStudentDialogActivity extends BaseActivity {

    private TextView tv_content;
    private TextView know;
    private TextView custom_service;
    /** The picked diner's name; without it the notice names the current diner. */
    private String dinerName;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forbidden_student_dialog;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getString gives null when the extra is absent, and null is what makes every branch fall
        // back to the stored diner's name.
        dinerName = extras.getString("dinerName");
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must come first, because initListener and the callbacks started by update use
        // the bound fields.
        initView();
        initListener();
        update();
    }

    private void initListener() {
        know.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Closing is the only action on know; it never starts another screen.
                finish();
            }
        });
    }

    /**
     * 获取客服信息
     */
    private void update() {
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                // Starts from the passed name, or "" so the text never contains "null"; it is
                // overwritten below only when dinerName is null and the stored diner has a
                // non-empty name.
                String  name = dinerName == null ? "" : dinerName;
                if(data != null) {
                    // The model is cached before the check below, which reads it back through
                    // UserPreferences rather than from data; the posted event tells other
                    // subscribers that customer-service info has changed.
                    UserPreferences.setAppTextTemplateModel(data);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                    //判断是否有微信公众号二维码，如果有则需要跳转到客服界面进行拨打电话
                    if (TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getOfficialaccountImg()) && TextUtils.isEmpty(UserPreferences.getAppTextTemplateModel().getServiceTel())){
                        // With neither a QR image nor a phone number there is nothing to contact,
                        // so only know is shown and the text says the diner cannot continue.
                        know.setVisibility(View.VISIBLE);
                        if(dinerName == null && UserPreferences.getDinersModel() != null) {
                            if (!TextUtils.isEmpty(UserPreferences.getDinersModel().getName())){
                                name = UserPreferences.getDinersModel().getName();
                            }
                        }
                        tv_content.setText("就餐人"+name+"已被禁用，无\n法继续使用");
                    }else{
                        // At least one contact channel exists, so both buttons show; know takes
                        // the left-button background and blue text and the text asks the user to
                        // contact customer service.
                        custom_service.setVisibility(View.VISIBLE);
                        know.setVisibility(View.VISIBLE);
                        know.setBackgroundResource(R.drawable.bg_forbidden_student_left);
                        know.setTextColor(Color.parseColor("#0074FF"));
                        if(dinerName == null && UserPreferences.getDinersModel() != null) {
                            if (!TextUtils.isEmpty(UserPreferences.getDinersModel().getName())){
                                name = UserPreferences.getDinersModel().getName();
                            }
                        }
                        tv_content.setText("就餐人"+name+"已被禁用，请\n联系客服处理");
                    }

                    // Set in both branches, but custom_service is only made visible in the contact
                    // branch, so it is only tappable there.
                    custom_service.setOnClickListener(new NoDoubleListener() {
                        @Override
                        protected void onNoDoubleClick(View view) {
                            // Passes the fetched model under "model", the key InformationActivity
                            // reads with getParcelable; finishing afterwards removes this notice
                            // from the back stack.
                            startActivity(new Intent(mContext, InformationActivity.class).putExtra("model", data));
                            finish();
                        }
                    });

                }else{
                    // A null body is treated like the no-contact case: plain notice, only know
                    // visible.
                    know.setVisibility(View.VISIBLE);
                    if(dinerName == null && UserPreferences.getDinersModel() != null) {
                        if (!TextUtils.isEmpty(UserPreferences.getDinersModel().getName())){
                            name = UserPreferences.getDinersModel().getName();
                        }
                    }
                    tv_content.setText("就餐人"+name+"已被禁用，无\n法继续使用");
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // A failed request still shows the plain notice so the screen can be closed, then
                // toasts the server message.
                know.setVisibility(View.VISIBLE);
                String  name = dinerName == null ? "" : dinerName;
                if(dinerName == null && UserPreferences.getDinersModel() != null) {
                    if (!TextUtils.isEmpty(UserPreferences.getDinersModel().getName())){
                        name = UserPreferences.getDinersModel().getName();
                    }
                }
                tv_content.setText("就餐人"+name+"已被禁用，无\n法继续使用");

                mToast.showMessage(message);
            }
        });
    }

    private void initView() {
        tv_content = $(R.id.tv_content);
        know = $(R.id.know);
        custom_service = $(R.id.custom_service);
    }
}
