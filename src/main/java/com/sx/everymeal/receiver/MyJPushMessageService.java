/*
 * Handles JPush callbacks for the app's notifications. When a notification arrives, it raises the
 * launcher badge, reads the numeric "type" from the extras, broadcasts that type on EventBus and
 * updates unread counts. When a notification is opened, it first either flags the main screen or
 * brings the app forward. It then parses the extras into a PushInfoModel and routes the user to a
 * screen picked by type_key. Routing only happens after a login token and bound diner records are
 * found. The static badge counter is shared by every callback in the process.
 */
package com.sx.everymeal.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.feedbak.MineFeedBackActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.order.MealAccompanimentEvaluationDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderListActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.utils.MessageHelper;
import com.lorbera.user.utils.UserHelper;
import com.sx.everymeal.model.PushInfoModel;
import com.sx.everymeal.ui.activity.MainActivity;
import com.sx.everymeal.ui.activity.foodmenu.NewFoodMenuActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageService extends JPushMessageService {
    private static final String TAG = "JPushMessageService";
    /**
     * Badge total for the launcher icon. It is static, so it holds across service instances in the
     * same process. The shown code only ever increments it and never resets it.
     */
    public static int count = 0;
    /**
     * This callback and the three after it only pass their results to the base implementation. No
     * app logic runs on tag, alias or mobile-number operation results.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);

        // In the background, the click only sets a static flag that MainActivity reads to show
        // unread messages. In the foreground, the app's own launch intent is restarted instead.
        if (AppUtil.isRunInBackground(context)) {
            //若在后台直接保存消息，在主页面显示提示
            MainActivity.updateUnreadMessge = true;
        } else {
            //若在前台重新打开界面
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
            // RESET_TASK_IF_NEEDED brings an existing task forward rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }

        // Routing runs after either branch, so the target screen opens on top of whatever the
        // launch or flag step produced.
        handleClickEvent(context,notificationMessage);
    }

    /**
     * Routes a clicked notification. The gates are checked in order: no token sends the user to
     * one-key login; no bound diner models sends the user to role selection; only then is type_key
     * dispatched. The extras are parsed before the gates. If parsing returned null, nothing opens
     * beyond the earlier launch step.
     */
    private  void handleClickEvent(Context context,NotificationMessage message) {

        PushInfoModel pushInfoModel = getPushInfo(message);
        if(TextUtils.isEmpty(UserPreferences.getToken())){//未登录 进入登录页面
            Log.d(TAG, "handleClickEvent: 跳转登录");
            // Two policy-page URLs are built from the same server address and serverType query:
            // the "fuwu" page first, then the "ysxy" page. They are passed to the login flow.
            UserHelper.doOneKeyLogin(context,
                    FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_msyx_fuwu.html?serverType=" + FrameworkLibManager.getLibListener().getServerType(),
                    FrameworkLibManager.getLibListener().getWxServerAddr() + "/app/privacy_policy_msyx_ysxy.html?serverType=" + FrameworkLibManager.getLibListener().getServerType());
        }else if(ArrayUtil.isEmpty(UserPreferences.getDinersModels())){//未绑定
            context.startActivity(new Intent(context, ChangeRoleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        }else if(pushInfoModel != null){
            /**
             *  预约资讯：发表评论后的 通知消息
             */
            if (pushInfoModel.getType_key().equals("headline_to_comment")) {
                // The headline id is forwarded as a string extra only when params exist, are
                // non-empty and hold "headlineId". Otherwise the click opens nothing.
                if(pushInfoModel.getParams()!=null && !pushInfoModel.getParams().isEmpty() && pushInfoModel.getParams().containsKey("headlineId")) {
                    String newsId = pushInfoModel.getParams().get("headlineId");
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("newsId",newsId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else  if(pushInfoModel.getType_key().equals("package_menu_order")){//预约餐食成功
                // An order notification with no params opens the order list with orderType 0. Any
                // params switch to the order-detail path below.
                if(pushInfoModel.getParams() == null || pushInfoModel.getParams().isEmpty()){//订单列表
                    Intent intent = new Intent(context, MyOrderListActivity.class);
                    intent.putExtra("orderType", 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{//订单详情
                    if(pushInfoModel.getParams().containsKey("dinerId") && pushInfoModel.getParams().containsKey("orderId")){
                        // Missing or empty diner or order ids end handling silently rather than
                        // falling back to the order list.
                        if(TextUtils.isEmpty(pushInfoModel.getParams().get("dinerId")))return;
                        if(TextUtils.isEmpty(pushInfoModel.getParams().get("orderId")))return;
                        long orderId = Long.valueOf(pushInfoModel.getParams().get("orderId"));
                        // The detail screen opens only for a positive order id that belongs to the
                        // currently selected diner. For example, dinerId "12" while diner 12 is
                        // selected opens the order; while diner 13 is selected it opens nothing.
                        if(orderId>0 && UserPreferences.getDinersModel().getId()==Long.valueOf(pushInfoModel.getParams().get("dinerId"))){
                            Intent intent = new Intent();
                            // A managementType of "2" selects the fruits/table detail screen. A
                            // missing key compares unequal, so the regular order detail is used.
                            if("2".equals(pushInfoModel.getParams().get("managementType"))){
                                intent.setClass(context, OrderTableFruitsDetailActivity.class);
                            }else{
                                intent.setClass(context, MyOrderDetailActivity.class);
                            }
                            // The id is passed as a long extra, unlike the string ids sent by the
                            // headline and leave branches.
                            intent.putExtra("orderId",orderId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }

            } else  if(pushInfoModel.getType_key().equals("meal_confirmation")){//餐谱确认
                Intent intent = new Intent(context, NewFoodMenuActivity.class);
                // The month extra uses a year-hyphen-two-digit-month pattern, taken from the
                // device clock in the default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                intent.putExtra("month", simpleDateFormat.format(new Date()));
                intent.putExtra("titleName", "菜谱");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else  if(pushInfoModel.getType_key().equals("headline_no_video")){//预约资讯无视频
                if(pushInfoModel.getParams()!=null && !pushInfoModel.getParams().isEmpty() && pushInfoModel.getParams().containsKey("headlineId")) {
                    String newsId = pushInfoModel.getParams().get("headlineId");
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("newsId",newsId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }else  if(pushInfoModel.getType_key().equals("package_menu_order_refund")){//退菜
                // A refund notification needs non-empty params. A managementType of "2" stops here
                // without any network call.
                if(pushInfoModel.getParams()!=null && !pushInfoModel.getParams().isEmpty()){
                    if("2".equals(pushInfoModel.getParams().get("managementType")))return;
                    //获取当前权限基础数据
                    ApiUser.getHomepageMenus(context, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
                        @Override
                        public void onSuccess(List<HomeMenuModel> result) {//成功回调
                            // Navigation waits for the asynchronous homepage-menu request. The
                            // user's menu codes decide which screen, if any, opens, so an empty
                            // list opens nothing.
                            if (!ArrayUtil.isEmpty(result)) {
                                boolean isHaveApprove = false;
                                boolean isHaveLeave = false;
                                for(HomeMenuModel model :result){
                                    if(HomeMenuModel.BUTTON_NEW_REFUND.equals(model.getCode())){
                                        isHaveApprove = true;
                                    }
                                    if(HomeMenuModel.BUTTON_NEW_LEAVE.equals(model.getCode())){
                                        isHaveLeave = true;
                                    }
                                }
                                // The refund permission is required. If the leave permission is
                                // also present, the combined leave approval screen opens;
                                // otherwise the refund review screen opens. Both receive
                                // isSkipDispose set to true.
                                if(isHaveApprove){
                                    Intent intent = new Intent();
                                    if(isHaveLeave){
                                        intent.setClass(context, LeaveApprovalActivity.class);
                                    }else{
                                        intent.setClass(context, RefundReviewActivity.class);
                                    }
                                    intent.putExtra("isSkipDispose",true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        }

                        // A failed permission lookup is ignored, so the click leads nowhere
                        // further.
                        @Override
                        public void onFailure(String code, String msg) {
                        }
                    });

                }
            }else  if(pushInfoModel.getType_key().equals("package_menu_order_leave")){//请假
                // Both the refund id and the order id must be present. They are forwarded as
                // string extras to the leave approval detail.
                if(pushInfoModel.getParams()!=null && !pushInfoModel.getParams().isEmpty() && pushInfoModel.getParams().containsKey("orderRefundId") && pushInfoModel.getParams().containsKey("orderId")) {//进入请假审批详情
                    String orderRefundId = pushInfoModel.getParams().get("orderRefundId");
                    String orderId = pushInfoModel.getParams().get("orderId");
                    Intent intent = new Intent(context, LeaveApprovalDetailActivity.class);
                    intent.putExtra("orderRefundId",orderRefundId);
                    intent.putExtra("orderId",orderId);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else  if(pushInfoModel.getType_key().equals("payment")){//伙食消费
                //获取当前权限基础数据
                ApiUser.getHomepageMenus(context, new ApiBase.ResponseModel<List<HomeMenuModel>>() {
                    @Override
                    public void onSuccess(List<HomeMenuModel> result) {//成功回调
                        // The meal payment screen opens only when the fetched menu codes include
                        // BUTTON_NEW_PAY.
                        if (!ArrayUtil.isEmpty(result)) {
                            boolean isHaveMeal = false;
                            for(HomeMenuModel model :result){
                                if(HomeMenuModel.BUTTON_NEW_PAY.equals(model.getCode())){
                                    isHaveMeal = true;
                                }
                            }
                            if(isHaveMeal) {
                                Intent intent = new Intent(context, FoodPayActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                    }
                });
            }else  if(pushInfoModel.getType_key().equals("feedback_reply")){//反馈回复

                // A feedback reply opens the feedback screen with no extras, whatever params the
                // message carries.
                Intent intent = new Intent(context, MineFeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else  if(pushInfoModel.getType_key().equals("accompany_feedback_reply")){//陪餐反馈

                // Unlike the other branches, this check does not test for empty params.
                // containsKey still gates the parse of orderItemId into a long extra.
                if(pushInfoModel.getParams()!=null && pushInfoModel.getParams().containsKey("orderItemId")){
                    Intent intent = new Intent(context, MealAccompanimentEvaluationDetailActivity.class);
                    intent.putExtra("orderItemId",Long.valueOf(pushInfoModel.getParams().get("orderItemId")));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else{
                /**
                 * 其它消息：进入通用消息详情
                 */
                toCommonMsgActivity(context, pushInfoModel,true);
            }
        }
    }

    /**
     * Opens the generic message detail keyed by messageId. The only shown caller always passes
     * true as the system flag.
     */
    private void toCommonMsgActivity(Context context, PushInfoModel pushInfoModel, boolean isSystem) {
        Intent intent = new Intent(context, MessageCommonDetailActivity.class);
        intent.putExtra("common_message_id", pushInfoModel.getId());
        intent.putExtra("common_message_type_system", isSystem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a PushInfoModel from the notification's extras JSON. messageId, type and title are
     * mandatory: getString/getInt throw JSONException if any is missing, and the method then
     * returns null. All other fields are set only when their key exists.
     */
    private static PushInfoModel getPushInfo(NotificationMessage message) {
        try {
            PushInfoModel pushInfoModel = new PushInfoModel();

            String notificationExtras = message.notificationExtras;
            JSONObject object=new JSONObject(notificationExtras);

            pushInfoModel.setId(object.getString("messageId"));
            pushInfoModel.setType(object.getInt("type"));
            pushInfoModel.setTitle(object.getString("title"));
            if (object.has("student_id")) {//having the key
                pushInfoModel.setStudent_id(object.getString("student_id"));
            }
            if (object.has("url")) {//having the key
                pushInfoModel.setUrl(object.getString("url"));
            }
            if (object.has("type_key")) {//having the key
                pushInfoModel.setType_key(object.getString("type_key"));
            }
            if (object.has("businessType")) {//having the key
                pushInfoModel.setBusinessType(object.getInt("businessType"));
            }
            if (object.has("relevance")) {
                pushInfoModel.setRelevance(object.getString("relevance"));
            }
            if (object.has("params")) {
                // params arrives as a JSON string inside the extras. It is decoded a second time
                // with Gson into a string-to-string map, so every value is read back as a string.
                String params = object.getString("params");
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String,String>>(){}.getType();
                Map<String,String> paramsMap = gson.fromJson(params,type);
                pushInfoModel.setParams(paramsMap);
            }

            return pushInfoModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);

        // The counter is pre-incremented, so the first arrival shows a badge of 1, the second 2,
        // and so on.
        ShortcutBadger.applyCount(context, ++ count);

        Log.d("-=-","==="+count);
        // A missing or unparseable type becomes -1. That value still goes on EventBus under event
        // code -1001 and to MessageHelper, which decides whether unread counts change.
        int type = getNoticeType(message);

        //Push消息通知
        EventBus.getDefault().post(new EventCenter(-1001, type));

        //判断是否更新未读条数
        MessageHelper.updateUnreadMessgeForReceivedPush(context, type);
    }

    /**
     * Reads only the numeric "type" from the extras. -1 is the fallback for any JSON failure,
     * including a missing key.
     */
    private static int getNoticeType(NotificationMessage message) {
        try {
            String notificationExtras = message.notificationExtras;
            JSONObject object=new JSONObject(notificationExtras);
            return object.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
