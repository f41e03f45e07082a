package com.sx.everymeal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.feedbak.FeedBackActivity;
import com.lorbera.user.ui.activity.leave.AskForLeaveActivity;
import com.lorbera.user.ui.activity.payfood.IntermediateMealServiceActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.payfood.MealSelectionActivity;
import com.lorbera.user.ui.activity.payfood.PayFoodVisitorActivity;
import com.lorbera.user.utils.UserHelper;
import com.sx.everymeal.R;
import com.sx.everymeal.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.everymeal.ui.adapter.NewHomeMenuAdapter;
import com.sx.everymeal.utils.MessageActionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页：未登录时走一键登录，已登录时显示当前就餐人的首页菜单
 */
public class MainActivity extends BaseActivity {

    public static boolean updateUnreadMessge;

    private NewHomeMenuAdapter homeMenuAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.app_name), false);
        RecyclerView rv_home_menu = $(R.id.rv_home_menu);
        rv_home_menu.setLayoutManager(new GridLayoutManager(mContext, 4));
        homeMenuAdapter = new NewHomeMenuAdapter(mContext);
        homeMenuAdapter.setmOnItemClickListener(new NewHomeMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                openMenu(homeMenuAdapter.getItem(position));
            }
        });
        rv_home_menu.setAdapter(homeMenuAdapter);

        if (TextUtils.isEmpty(UserPreferences.getToken())) {
            String server = FrameworkLibManager.getLibListener().getWxServerAddr();
            int serverType = FrameworkLibManager.getLibListener().getServerType();
            UserHelper.doOneKeyLogin(this, server + "/app/privacy_policy_msyx_fuwu.html?serverType=" + serverType,
                    server + "/app/privacy_policy_msyx_ysxy.html?serverType=" + serverType);
        } else {
            loadHomeMenus();
            syncUser(getIntent());
        }
    }

    /**
     * 登录、选择就餐人后回到首页（singleTask），重新取菜单并同步用户；切换小孩的消息（message_woher 2）同步后再跳转
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!TextUtils.isEmpty(UserPreferences.getToken())) {
            loadHomeMenus();
            syncUser(intent);
        }
    }

    private void syncUser(final Intent intent) {
        final boolean pendingMessage = intent.getIntExtra("message_woher", 0) == 2;
        UserHelper.updateUserInfoWhenStudentClazzModifiedByOtherParent(mContext, intent.getStringExtra("message_student_id"), new UserHelper.Callback() {
            @Override
            public void onSuccess(UserModel userModel) {
                if (pendingMessage) {
                    Map<String, String> params = new Gson().fromJson(intent.getStringExtra("message_params"), new TypeToken<Map<String, String>>() {
                    }.getType());
                    MessageActionUtil.handleMessgeAction(mContext, intent.getStringExtra("message_type_key"), intent.getStringExtra("message_url"), params, "2", 0);
                }
            }
        });
    }

    private void loadHomeMenus() {
        ApiUser.getHomepageMenus(mContext, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
            @Override
            public void onSuccess(List<HomeMenuModel> list) {
                UserPreferences.setHomeMenuList(list);
                homeMenuAdapter.setList(list);
                homeMenuAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    private void openMenu(HomeMenuModel menu) {
        String code = menu.getCode() == null ? "" : menu.getCode();
        Intent intent = null;
        switch (code) {
            case HomeMenuModel.BUTTON_INTERMEDIATE_MEAL_SERVICE:
                intent = new Intent(mContext, IntermediateMealServiceActivity.class).putExtra("serviceType", 1);
                break;
            case HomeMenuModel.BUTTON_SPECIAL_MEAL_SERVICE:
                intent = new Intent(mContext, IntermediateMealServiceActivity.class).putExtra("serviceType", 2);
                break;
            case HomeMenuModel.BUTTON_NEW_MENU:
                intent = new Intent(mContext, NewFoodMenuActivity.class);
                intent.putExtra("month", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()));
                intent.putExtra("titleName", "菜谱");
                break;
            case HomeMenuModel.BUTTON_NEW_LEAVE:
                intent = new Intent(mContext, AskForLeaveActivity.class);
                break;
            case HomeMenuModel.BUTTON_FEED_BACK:
                intent = new Intent(mContext, FeedBackActivity.class);
                break;
            case HomeMenuModel.BUTTON_NEW_REFUND:
                intent = new Intent(mContext, RefundReviewActivity.class);
                break;
            case HomeMenuModel.BUTTON_MEAL_SELECTION:
                intent = new Intent(mContext, MealSelectionActivity.class);
                break;
            case HomeMenuModel.BUTTON_NEW_PAY:
                intent = new Intent(mContext, FoodPayActivity.class);
                break;
            case HomeMenuModel.BUTTON_VISITOR_MEAL_ACCOMPANIMENT:
                intent = new Intent(mContext, PayFoodVisitorActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }
}
