/*
 * Keeps the signed-in user's stored profile in step with the server and runs a carrier one-key
 * login flow. After the carrier token arrives, it is exchanged for access tokens. The user detail
 * and the diner list are then requested separately, and the number of diners picks the next
 * screen: registration role choice, the main page, or role choice. All login steps share one
 * static PhoneNumberAuthHelper, which doOneKeyLogin assigns before anything else reads it and
 * which later callbacks use to close the login page. A profile refresh merges a new UserModel into
 * UserPreferences, keeps the old token when the new one is blank, and selects the current student
 * again.
 */
package com.lorbera.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.LoginModel;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.framework.utils.ToastUtils;
import com.lorbera.user.R;
import com.lorbera.user.UserLibManager;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.ShowHideFunctionModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserModel;
import com.lorbera.user.ui.activity.card.CardBindWhenInstitutionChangeActivity;
import com.lorbera.user.ui.activity.card.CardBindWhenSchoolChangeActivity;
import com.lorbera.user.ui.activity.login.ChoiceRoleActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.regist.RegistChoiceRoleActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserHelper {


    /**
     * Returns true only for the exact status "1". Null, empty or any other value gives false, so
     * "01" or " 1" both return false.
     */
    public static boolean studentClazzChanged(String status) {
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        if (status.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Shows a loading dialog while the user model is synced again. On success the dialog closes,
     * the model is merged with currentStudentId kept as the selected student, and the callback
     * receives the model. On failure only the server message is shown and the callback is never
     * invoked, so callers must not wait on it. The callback must be non-null for the success path.
     */
    public static void updateUserInfoWhenStudentClazzModifiedByOtherParent(Context context,String currentStudentId,Callback callback){
        DialogUtil mDialog = new DialogUtil(context);
        mDialog.showLoadingDialog();
        ApiUser.synchronous(context,new ApiBase.ResponseMoldel<UserModel>(){
            @Override
            public void onSuccess(UserModel model) {
                mDialog.closeDialog();
                updateUserinfo(context,model,currentStudentId);
                callback.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,message);
            }
        });
        // Starts right after the sync request is issued and does not wait for its result, so both
        // requests are in flight at once.
        showHideFunction(context);
    }

    /**
     * Refreshes the stored show/hide switches. A failure is ignored, so the previously stored
     * model stays in place.
     */
    private static void showHideFunction(Context context){
        ApiUser.showHideFunction(context, new ApiBase.ResponseMoldel<ShowHideFunctionModel>(){

            @Override
            public void onSuccess(ShowHideFunctionModel model) {
                UserPreferences.setShowHideFunctionModel(model);
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Passes a null student id, which makes the merge fall back to the stored current student.
     */
    public static void updateUserinfo(Context context, UserModel newUserinfo) {
        updateUserinfo(context,newUserinfo,null);
    }

    /**
     * A null model is reported as a caught exception and nothing in preferences changes.
     */
    public static void updateUserinfo(Context context, UserModel newUserinfo,String currentStudentId) {
        if (null == newUserinfo) {
            CrashReportUtil.postCatchedException("synchronousUserInfo: newUserinfo == null");
            return;
        }
        // Read before the new model is saved so that the previous token can be carried over below.
        UserModel current = UserPreferences.getUserInfo();
        // A null or empty id falls back to the stored current student id.
        if (currentStudentId == null || currentStudentId.equals("")) {
            currentStudentId = UserPreferences.getCurrentStudentId();
        }

        // A blank incoming token is replaced by the stored one. For example, a server model with
        // "" while "abc" is stored is saved with "abc". With no stored user, the blank token is
        // saved as it is.
        if ((newUserinfo.getToken() == null || newUserinfo.getToken().equals("")) && current != null) {
            newUserinfo.setToken(current.getToken());
        }
        UserPreferences.setUserInfo(newUserinfo);
        UserPreferences.setUserPhone(newUserinfo.getAccountNo());
        UserLibManager.updateRequestCommonParams();
        JpushHelper.getUserTag(context);
        boolean foundStudent = false;
        // The student list is iterated directly, so the new model must carry a non-null list. If
        // several students match the id, the last match becomes current.
        for (StudentModel student : newUserinfo.getStudents()) {
            if (student.getStudentId().equals(currentStudentId)) {
                UserPreferences.setCurrentStudent(student);
                foundStudent = true;
            }
            if (current != null && current.getStudents() != null && newUserinfo.getStudents() != null) {
                if (current.getStudents().size() == newUserinfo.getStudents().size()) {
                    for (StudentModel currentStudent : current.getStudents()) {
                        if (currentStudent.getStudentId().equals(student.getStudentId())) {
                            if (currentStudent.getClazzId().equals(student.getClazzId())){
                            }
                        }
                    }
                }
            }

        }
        // Fall back to the first student when the previous one is no longer present
        if (!foundStudent && newUserinfo.getStudents().size() > 0) {
            UserPreferences.setCurrentStudent(newUserinfo.getStudents().get(0));
        }
    }



    /**
     * Read by doOneKeyLogin, configLoginTokenPort and the getDiners callbacks. It is reassigned on
     * every doOneKeyLogin call, so callbacks from an earlier attempt act on the newest helper.
     */
    private static  PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * Order matters: the helper is created with its token listener, logging is enabled, the SDK
     * key is set, the environment is checked, and the UI is configured before the login token is
     * requested. configLoginTokenPort reads the static field, so it must run after the assignment.
     */
    public static void doOneKeyLogin(Context context, String urlService, String urlPrivacy) {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {

            @Override
            public void onTokenSuccess(final String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Takes the last two characters of the result code as a number. Any value
                    // above 1 shows a toast, closes the page, opens the normal login screen and
                    // detaches the listener. For example, "600000" gives "00", which is 0, so this
                    // branch is skipped. A code shorter than two characters throws and is printed
                    // by the catch below.
                    if (!TextUtils.isEmpty(tokenRet.getCode()) && StringUtils.strToInt(tokenRet.getCode().substring(tokenRet.getCode().length()-2))>1){
                        ToastUtils.s(context,"一键登录失败，请尝试发送验证码登录");
                        mPhoneNumberAuthHelper.quitLoginPage();
                        LoginActivity.actionStart(context);
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }

                    // Only the exact code "600000" exchanges the carrier token for access tokens.
                    if ("600000".equals(tokenRet.getCode())) {
                      ApiUser.loginOneKey(context, tokenRet.getToken(), new ApiBase.ResponseModel<LoginModel>() {
                          @Override
                          public void onFailure(String code, String errorMsg) {
                              // Posted to the main looper so the toast and the activity start run
                              // on the UI thread, whatever thread delivers the failure.
                              new Handler(Looper.getMainLooper()).post(new Runnable() {
                                  public void run() {
                                      ToastUtils.s(context, "登录失败："+errorMsg);
                                      mPhoneNumberAuthHelper.quitLoginPage();
                                      LoginActivity.actionStart(context);
                                  }
                              });
                          }

                          @Override
                          public void onSuccess(LoginModel data) {
                              // Tokens are stored before the profile and diner requests start.
                              // Those two requests run independently, and only getDiners decides
                              // the next screen.
                              UserPreferences.setToken(data.getAccessToken(), data.getRefreshToken());
                              getUserInfo(context);
                              getDiners(context);
                          }
                      });
                        // The listener is detached as soon as the request is sent, not after its
                        // reply arrives.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(final String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Both branches post EventCenter(-1), open LoginActivity and close the login
                    // page. They differ only in when the page is closed.
                    if ("700000".equals(tokenRet.getCode())) {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        EventBus.getDefault().post(new EventCenter(-1));
                        LoginActivity.actionStart(context);
                    } else {
                        EventBus.getDefault().post(new EventCenter(-1));
                        LoginActivity.actionStart(context);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                    // Finishing the caller works only when the context is an Activity. Any other
                    // context throws ClassCastException, which is caught and printed.
                    try {
                        ((Activity) context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the listener is detached even when parsing the result
                // fails.
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        });
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //设置SDK鉴权密钥
        String sdkInfo = "YOUR_AUTH_SDK_INFO";
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);
        mPhoneNumberAuthHelper.checkEnvAvailable();
        configLoginTokenPort(context, urlService, urlPrivacy);
        mPhoneNumberAuthHelper.getLoginToken(context, 5000);
    }



    private static void configLoginTokenPort(Context context, String urlService, String urlPrivacy) {
        // Removes earlier XML and view configs first so that repeated logins do not stack extra
        // provider views.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
        int screenOrientation;
        // Exactly on API 26 the page uses SCREEN_ORIENTATION_BEHIND. Every other version uses
        // sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new com.mobile.auth.gatewayauth.AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.item_onekey_tv_provider, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Places the provider label 100 pixels above the default display height.
                        // For example, a 1920-high display puts it at y 1820.
                        int providerY = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()-100;
                        view.setY(providerY);
                        TextView textView = (TextView) findViewById(R.id.tv_provider);
                        // "CUCC" and "CMCC" each select their own provider text. Any other carrier
                        // name falls through to the third text.
                        textView.setText(mPhoneNumberAuthHelper.getCurrentCarrierName().equals("CUCC")? "中国联通提供认证服务" :
                                mPhoneNumberAuthHelper.getCurrentCarrierName().equals("CMCC")? "中国移动提供认证服务" : "中国电信提供认证服务");
                    }
                })
                .build());

        // The third privacy link is built from the framework's server address plus a serverType
        // query parameter taken from the same listener.
        AuthUIConfig config = new AuthUIConfig.Builder()
                .setAppPrivacyOne("《服务协议》",urlService)
                .setAppPrivacyTwo("《隐私协议》",urlPrivacy)
                .setAppPrivacyThree("《儿童隐私政策》",FrameworkLibManager.getLibListener().getWxServerAddr()+"/app/privacy_policy_msyx_ertong.html?serverType="+FrameworkLibManager.getLibListener().getServerType())
                .setAppPrivacyColor(Color.GRAY,Color.parseColor("#008EFF"))
                .setPrivacyTextSize(12)
                .setCheckboxHidden(false)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.parseColor("#0074FF"))
                .setNavTextSize(21)
                .setNavColor(Color.parseColor("#0074FF"))
                .setLogBtnHeight(50)
                .setLogBtnBackgroundDrawable(new ColorDrawable(Color.parseColor("#0074FF")))
                .setLightColor(true)
                .setLogoImgPath("ic_app_icon2")
                .setLogoWidth(91)
                .setLogoHeight(91)
                .setNavText("一键登录")
                .setUncheckedImgDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector_protocol_off))
                .setCheckedImgDrawable(context.getResources().getDrawable(R.drawable.checkbox_selector_protocol_on))
                .setPrivacyOffsetY(295)
                .setLogBtnOffsetY(360)
                .setScreenOrientation(screenOrientation)
                .setSwitchOffsetY(455)
                .setSwitchAccTextColor(Color.parseColor("#0074FF"))
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextSizeDp(17)
                .setSloganOffsetY(170)
                .setNumFieldOffsetY(210)
                .setSloganText("未注册手机号登录后将自动创建账号")
                .setAppPrivacyColor(Color.TRANSPARENT, Color.parseColor("#0074FF"))
                .setAppPrivacyColor(1, Color.parseColor("#0074FF"))
                .setAppPrivacyColor(2, Color.parseColor("#0074FF"))
                .setLogBtnBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_login_btn_onekey))

                .setPrivacyMargin(65)
                .create();
        mPhoneNumberAuthHelper.setAuthUIConfig(config);
    }

    /**
     * Stores the profile detail and overwrites the stored phone with the phone from the detail.
     * Failures are ignored, leaving the earlier values.
     */
    private static void getUserInfo(Context context) {
        ApiUser.getUserDetailInfo(context, new ApiBase.ResponseModel<UserDetailInfoModel>() {
            @Override
            public void onSuccess(UserDetailInfoModel model) {
                UserPreferences.setUserDetailInfoModel(model);
                UserPreferences.setUserPhone(model.getPhone());
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    /**
     * Fetches the diners for the new login and decides where the user goes next.
     */
    private static void getDiners(Context context) {
        ApiUser.getDiners(context, new ApiBase.ResponseModel<List<DinersModel>>() {
            @Override
            public void onFailure(String code, String message) {
                // On failure only a toast appears, and the one-key login page stays open.
                ToastUtils.s(context, message);
            }

            @Override
            public void onSuccess(List<DinersModel> dinersModels) {
                // A null or empty list stores an empty list, sends the user to registration role
                // choice and closes the login page.
                if (ArrayUtil.isEmpty(dinersModels)) {
                    UserPreferences.setDinersModels(new ArrayList<>());
                    start(context, new Intent(context, RegistChoiceRoleActivity.class));
                    mPhoneNumberAuthHelper.quitLoginPage();
                } else
                {
                    UserPreferences.setDinersModels(dinersModels);
                    if (!ArrayUtil.isEmpty(dinersModels)) {
                        // Each diner flagged as current overwrites the stored one, so the last
                        // flagged diner wins. If none is flagged, the previously stored diner is
                        // left untouched.
                        for (DinersModel model : dinersModels) {
                            if (model.isCurrentDiner()) {
                                UserPreferences.setDinersModel(model);
                            }
                        }
                    }

                    // With exactly one diner, the push tag and customer service template are
                    // fetched, and the main page opens with from_login set to true.
                    if (dinersModels.size() == 1) {

                        JpushHelper.getUserTag(context);
                        showCustomerService(context);

                        Class<?> mainPage = FrameworkLibManager.getLibListener().getMainPage();
                        Intent mainIntent = new Intent(context, mainPage);
                        mainIntent.putExtra("from_login", true);
                        start(context, mainIntent);
                        // An orgId of 0 opens a card-binding screen on top of the main page. Role
                        // 8 picks the school-change screen and any other role picks the
                        // institution-change screen. The role, customer type and diner id are
                        // passed as extras.
                        if (dinersModels.get(0).getOrgId() == 0) {
                            Intent intent;
                            if (dinersModels.get(0).getRole() == 8) {
                                intent = new Intent(context, CardBindWhenSchoolChangeActivity.class);
                            } else {
                                intent = new Intent(context, CardBindWhenInstitutionChangeActivity.class);
                            }

                            intent.putExtra("roleCode", dinersModels.get(0).getRole());
                            intent.putExtra("roleType", dinersModels.get(0).getCustomerType());
                            intent.putExtra("dinerId", dinersModels.get(0).getId());
                            start(context, intent);
                        }

                        mPhoneNumberAuthHelper.quitLoginPage();
                    } else {
                        // More than one diner sends the user to ChoiceRoleActivity to pick one.
                        Intent intent = new Intent(context, ChoiceRoleActivity.class);
                        start(context, intent);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                }
            }
        });
    }

    /** A push signs in from the service's context, which starts screens in a new task. */
    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context. Without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void showCustomerService(Context context) {
        // A null template or a failed request leaves the stored template unchanged and posts no
        // event.
        ApiTextTemplate.getUaTemplateData(context, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel model) {
                if (model != null) {
                    UserPreferences.setAppTextTemplateModel(model);
                    // The event is posted after the template is stored, so subscribers that read
                    // preferences on receipt see the new template.
                    EventBus.getDefault().post(new EventCenter<String>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    /**
     * Used by updateUserInfoWhenStudentClazzModifiedByOtherParent and invoked only when the sync
     * succeeds, with the freshly merged model.
     */
    public interface Callback{

        public void onSuccess(UserModel userModel);
    }
}
