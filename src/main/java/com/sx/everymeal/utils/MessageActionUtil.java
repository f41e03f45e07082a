/*
 * Routes a tapped message to a screen chosen by its type key. The seven-argument entry first asks
 * needSwichChild whether the message targets a child other than the current one. If so, it hands
 * everything to MainActivity as intent extras, with the params map serialized to JSON, and state
 * 2. Otherwise it calls the six-argument overload, which switches on the key and opens a native
 * screen, a named web page or MainActivity. A missing key, or a missing required id for that key,
 * falls back to MainActivity and is reported to the crash reporter. The news routes also read
 * login and diner state from UserPreferences.
 */
package com.sx.everymeal.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.deposit.OrderCenterActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.sx.everymeal.ui.activity.GrowthRecordDetailActivity;
import com.sx.everymeal.ui.activity.MainActivity;

import java.util.Map;

public class MessageActionUtil {
    /*消息跳转的参数列表*/

    //页面跳转
    public final static String PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID = "pushRecordId";//推送记录id
    /**
     * Each value is the exact key looked up in the params map, so changing one changes which entry
     * the matching case reads.
     */
    public final static String PARAM_KEY_MICRO_ID = "microId";//微课id
    public final static String PARAM_KEY_MICRO_LESSON_QUESTION_ID = "dynamicId";//问答id
    public final static String PARAM_KEY_TASK_ID = "previewTaskId";//微课任务id
    public final static String PARAM_KEY_NEWS_COMMENT_ID = "commentId";//咨讯评论id
    public final static String PARAM_KEY_NEWS_ID = "headlineId";//咨詢id

    /**
     * @param context
     * @param messageTypeKey 消息类型标记,用来判断跳转页
     * @param messageUrl     通用页面跳转（web）url
     * @param params         跳转所需参数
     * @param studentId      消息是否切换小孩判断
     * @param messageWoher   消息来源
     */
    public static void handleMessgeAction(Context context, String messageTypeKey, String messageUrl, final Map<String, String> params, String studentId, String messageWoher, int notificationId) {

        // When no switch is needed, the work goes straight to the overload; otherwise MainActivity
        // receives the raw inputs and routes later.
        if (!needSwichChild(studentId)) {//不需要切换小孩
            handleMessgeAction(context, messageTypeKey, messageUrl, params, messageWoher, notificationId);

        } else {//需要切換小孩
            Intent intent = new Intent(context, MainActivity.class);
            // The value 2 tells MainActivity that this launch must end on a specific page, not
            // only show the main screen.
            intent.putExtra("message_woher", 2);//状态2，需要跳转特定页面
            intent.putExtra("message_type_key", messageTypeKey);
            intent.putExtra("message_url", messageUrl);
            // The extra is omitted for a null or empty map, so the receiver must handle its
            // absence.
            if (params != null && !params.isEmpty())
                intent.putExtra("message_params", new Gson().toJson(params));//params是map，intent不能直接存储，转json存储，使用再转map
            intent.putExtra("message_student_id", studentId);
            // CLEAR_TOP reuses an existing MainActivity and drops the screens above it. NEW_TASK
            // allows the start when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Cases that read ids dereference params, so params must be non-null for those keys.
     * page_usual and homework pass params on unchanged. An empty key is reported and leads to the
     * main screen.
     */
    public static void handleMessgeAction(Context context, String messageTypeKey, String messageUrl, final Map<String, String> params, String messageWoher, int notificationId) {

        if (TextUtils.isEmpty(messageTypeKey)) {
            toMain(context);
            CrashReportUtil.postCatchedException("typeKey 为空");
            return;
        }


        switch (messageTypeKey) {
            case "headline_to_comment":
                // Both the news id and the comment id must be non-empty to continue, though only
                // the news id is passed to the detail screen.
                String consultingId = (params.containsKey(PARAM_KEY_NEWS_ID)) ? params.get(PARAM_KEY_NEWS_ID) : null;
                String commentID = (params.containsKey(PARAM_KEY_NEWS_ID)) ? params.get(PARAM_KEY_NEWS_COMMENT_ID) : null;
                if (TextUtils.isEmpty(consultingId) || TextUtils.isEmpty(commentID)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }
                // With no token, login is started instead of the detail screen, and a logged-in user
                // with no diners is sent to role selection.
                if (TextUtils.isEmpty(UserPreferences.getToken())) { // 未登录状态
                    // Login is started without the original target, so the message is not reopened
                    // after login.
                    toLogin(context);
                    return;
                } else {
                    if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) { //未绑定食客
                        context.startActivity(new Intent(context, ChangeRoleActivity.class));
                        return;
                    }
                }
                NewsDetailActivity.startActivity(context, consultingId);
                // Only this case sets MainActivity's static updateUnreadMessge flag.
                MainActivity.updateUnreadMessge = true;
                break;
            case "headline_no_video":
            case "headline_with_video":
                //咨询聊天 headline_with_video/headline_no_video;
                String newsId = (params.containsKey(PARAM_KEY_NEWS_ID)) ? params.get(PARAM_KEY_NEWS_ID) : null;
                // Both video and non-video headlines use the same screen, login check and diner
                // check.
                if (TextUtils.isEmpty(newsId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("newsId == null");
                    return;
                }
                if (TextUtils.isEmpty(UserPreferences.getToken())) { // 未登录状态
                    toLogin(context);
                    return;
                } else {
                    if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())) { //未绑定食客
                        context.startActivity(new Intent(context, ChangeRoleActivity.class));
                        return;
                    }
                }
                NewsDetailActivity.startActivity(context, newsId);
                break;
            case "page_usual":
                // 通用 web;
                WebStart.startAppWeb(context, messageUrl, params);
                break;
            case "micro_student_push":
                //微课/线下活动推送
                String recordId = (params.containsKey(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID)) ? params.get(PARAM_KEY_MICRO_LESSON_PUSH_RECORD_ID) : null;
                // A missing push record id sends the user to main and reports it; otherwise
                // nothing else runs for this key.
                if (TextUtils.isEmpty(recordId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("recordId == null");
                    return;
                }
                break;
            case "micro_lecture_detail":
                //    微课详情
                String microId = (params.containsKey(PARAM_KEY_MICRO_ID)) ? params.get(PARAM_KEY_MICRO_ID) : null;
                if (TextUtils.isEmpty(microId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("microId == null");
                    return;
                }
                break;
            case "parent_clocking":
                //考勤
                WebStart.startAppWeb(context, "student-attence-list");
                break;
            case "parent_score":
                //  成绩
                WebStart.startAppWeb(context, "score-analysis-detail");
                break;
            case "parent_homework_home":
                //  家庭作业
                WebStart.startAppWeb(context, "homework-detail-forward", params);
                break;
            case "parent_receive_vacate":
                //  收到请假
                WebStart.startAppWeb(context, "student-apply-leave-list");
                break;
            case "parent_payment":
                //  缴费提醒
                WebStart.startAppWeb(context, "student-apply-payment-list");
                break;
            case "micro_dynamic_detail":
                //  问答详情
                String questionId = (params.containsKey(PARAM_KEY_MICRO_LESSON_QUESTION_ID)) ? params.get(PARAM_KEY_MICRO_LESSON_QUESTION_ID) : null;
                if (TextUtils.isEmpty(questionId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("questionId == null");
                    return;
                }
                break;
            case "micro_preview_detail":
                //  任务
                String taskId = (params.containsKey(PARAM_KEY_TASK_ID)) ? params.get(PARAM_KEY_TASK_ID) : null;
                if (TextUtils.isEmpty(taskId)) {
                    toMain(context);
                    CrashReportUtil.postCatchedException("taskId == null");
                    return;
                }
                break;
            // Opens the order center without reading params or checking login here.
            case "deposit_refund_notify":
                //预付款操作提醒
                OrderCenterActivity.startActivity(context);
                break;
            case "type_growth":
                //成长记录详情
                context.startActivity(new Intent(context, GrowthRecordDetailActivity.class));
                break;
            // Unknown keys return to main without a crash report, unlike a missing key.
            default:
                toMain(context);
                break;
        }
    }

    /**
     * No flags are set, so login stacks on top of the current task.
     */
    private static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private static void toMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * No switch is needed when the id is empty, is "0", or equals the current student. Example:
     * current "12" gives "12" false, "0" false, "15" true.
     */
    private static boolean needSwichChild(String studentId) {

        return !TextUtils.isEmpty(studentId) && !studentId.equals("0") && !studentId.equals(UserPreferences.getCurrentStudentId());//需要切换小孩
    }

}
