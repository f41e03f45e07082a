/*
 * Shows the confirmation screen after a meal order is paid, with buttons to open the order, return
 * home or go back to a registration list. getBundleExtras fills the fields first;
 * initViewsAndEvents then binds views, sets the click handlers and builds the message text, and
 * setView depends on those fields. A month of "-999" selects the table-fruits flow: the message
 * names the service type and the detail button opens the fruits order screen. For any other month
 * the message names the package, and the home menus are fetched; if an intermediate or special
 * meal service is offered, a dialog recommending it pops up.
 */
package com.sx.everymeal.ui.activity.paysuccess;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.PayManagerRelated;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceActivity;
import com.sx.everymeal.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 支付完成
 */

public class PaySucessActivity extends BaseActivity {
    private String packageName,name;
    private TextView tv_title,tv_content,tv_to_detail,tv_to_home,tv_to_list;
    private long orderId;
    private String month;
    /**
     * When set, the home button is swapped for the list button, and the detail button posts a
     * RegistrationRecordListEvent instead of adding the fromSuccess flag.
     */
    private boolean isSign;
    private int serviceType;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        packageName = bundle.getString("packageName");
        name = bundle.getString("name");
        month = bundle.getString("month");
        orderId = bundle.getLong("orderId");
        serviceType=bundle.getInt("serviceType");
        // Defaults to false when the extra is absent.
        isSign = bundle.getBoolean("isSign", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_sucess;
    }

    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent with dark icons and offsets the view with id
        // linearLayout as the title bar.
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.linearLayout)).statusBarDarkFont(true).init();
        initView();
        initEvent();
        setView();
    }

    private void initView(){
        tv_title = $(R.id.tv_title);
        tv_content = $(R.id.tv_content);
        tv_to_detail = $(R.id.tv_to_detail);
        tv_to_home = $(R.id.tv_to_home);
        tv_to_list = $(R.id.tv_to_list);


    }



    private void setView() {
        if (isSign) {
            tv_to_list.setVisibility(View.VISIBLE);
            tv_to_home.setVisibility(View.GONE);
        }
        // The "-999" check compares the string month against a literal, so a null month safely
        // takes the else branch.
        if ("-999".equals(month)) {
            if (!TextUtils.isEmpty(name)) {
                // serviceType 1 picks one label, and every other value picks the other. The style
                // span starts at index 2 because the text begins with two fixed characters, so a
                // name of length 3 is styled over [2, 5).
                String str = "已为"+name+"预定了"+(serviceType==1?"下午间餐":"特色餐")+"，感谢您对校安宝家长的支持与信任！";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.paySuccessTextStyle), 2, 2+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_content.setText(spannableString,  TextView.BufferType.SPANNABLE );
            }
        } else {
            // Builds the same kind of text with packageName in place of the service label. Only
            // this branch goes on to fetch the home menus.
            String str = "已为"+name+"预定了"+ packageName + "，感谢您对校安宝家长的支持与信任！";
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.paySuccessTextStyle), 2, 2+name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_content.setText(spannableString,  TextView.BufferType.SPANNABLE );
            loadHomeMenus();
        }

    }

    private void initEvent(){
        tv_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finishAllActivity call on PayManagerRelated runs before the detail screen is
                // started, and this screen finishes itself last.
                PayManagerRelated.getInstance().finishAllActivity();
                Intent intent = new Intent();
                if ("-999".equals(month)) {
                    intent.setClass(mContext, OrderTableFruitsDetailActivity.class);
                }else {
                    intent.setClass(mContext, MyOrderDetailActivity.class);
                }
                intent.putExtra("orderId", orderId);

                // A normal purchase marks the detail screen with fromSuccess. The sign flow leaves
                // that extra out and tells listeners to refresh the registration records.
                if (!isSign) {
                    intent.putExtra("fromSuccess", true);
                }else{
                    EventBus.getDefault().post(new RegistrationRecordListEvent());
                }
                startActivity(intent);

                finish();

            }
        });

        // Only posts EventCenter -2; this activity does not call finish here.
        tv_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //-2 返回主页
                EventBus.getDefault().post(new EventCenter<>(-2));

            }
        });

        // NoDoubleListener is used here so a quick double tap does not post the event and finish
        // twice.
        tv_to_list.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new RegistrationRecordListEvent());
                finish();
            }


        });
    }

    @Override
    public void onBackPressed() {
        // Posts the same -2 event as the home button before the default back handling closes this
        // screen.
        EventBus.getDefault().post(new EventCenter<>(-2));
        super.onBackPressed();
    }

    private void loadHomeMenus() {
        // The loading dialog is closed in both the success and the failure callbacks.
        mDialog.showLoadingDialog();
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> data) {
                mDialog.closeDialog();
                // The fetched list is saved to UserPreferences whether or not a dialog follows.
                UserPreferences.setHomeMenuList(data);
                boolean isHaveFruit = false;
                boolean isHaveSpecialFood = false;
                for (HomeMenuModel homeMenuModel : data) {
                    if (HomeMenuModel.BUTTON_INTERMEDIATE_MEAL_SERVICE.equals(homeMenuModel.getCode())) {
                        isHaveFruit = true;
                    }
                    if (HomeMenuModel.BUTTON_SPECIAL_MEAL_SERVICE.equals(homeMenuModel.getCode())) {
                        isHaveSpecialFood = true;
                    }
                }

                // Example: with only the special meal code present, type is 2; with only the
                // intermediate code, type is 1; with both, type is 2. With neither, no dialog is
                // shown.
                if (isHaveFruit || isHaveSpecialFood) {
                    int type = 0;
                    if (isHaveFruit &&isHaveSpecialFood) {
                        type = 2;
                    } else if(isHaveSpecialFood){
                        type = 2;
                    }else{
                        type = 1;
                    }
                    showIntermediateMealServiceDialog(type);
                }



            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mDialog.closeDialog();
            }
        });
    }

    //弹出间餐服务推荐dialog
    private void showIntermediateMealServiceDialog(int type) {
        // The transparent background and zero padding are set on the window after show().
        View view = View.inflate(mContext, R.layout.dialog_intermediate_meal_service_success, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        LinearLayout ll_look = view.findViewById(R.id.ll_look);
        ImageView close = view.findViewById(R.id.close);
        TextView textView = view.findViewById(R.id.textView);

        // Type 1 names the fruit service, and any other type names the special meal service.
        textView.setText("我们新提供了"+(type==1?"随餐水果":"特色餐")+"服务，您可前往继续购买，丰富就餐人的用餐体验。");

        close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.cancel();
            }
        });
        ll_look.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                //-2 返回主页
                EventBus.getDefault().post(new EventCenter<>(-2));
                // Posts the return-home event, then opens the service screen with the same type.
                // The dialog is left open here.
                startActivity(new Intent(mContext, IntermediateMealServiceActivity.class).putExtra("serviceType", type));
            }
        });
    }

}
