// Stand-in for the one-key sign-in SDK: shows its page and hands the app a carrier token for the phone number set on it.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.List;

/**
 * Result codes: "600000" with the token "carrier:" + phone after a tap on the login button;
 * "600002" when no phone number is set (no SIM / no mobile data); "700000" when the page is left
 * with Back; "700001" after a tap on the switch text.
 */
public class PhoneNumberAuthHelper {

    static final String CODE_SUCCESS = "600000";
    static final String CODE_NO_NUMBER = "600002";
    static final String CODE_USER_CANCEL = "700000";
    static final String CODE_USER_SWITCH = "700001";

    private static PhoneNumberAuthHelper instance;
    private static String phoneNumber;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;
    AuthUIConfig uiConfig;
    final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private Activity page;

    /** The number of the device's SIM card; null or empty means the carrier cannot tell it. */
    public static void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    static String getPhoneNumber() {
        return phoneNumber;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    static PhoneNumberAuthHelper current() {
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /**
     * The key is ignored here, while the SDK needs it before it can ask the carrier for a number.
     */
    public void setAuthSDKInfo(String info) {
    }

    /** Only getLoginToken reports whether a number can be had. */
    public void checkEnvAvailable() {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** No view configs are kept apart from the XML ones. */
    public void removeAuthRegisterViewConfig() {
    }

    /**
     * This always returns CMCC here, while the SDK names the carrier of the SIM in use.
     */
    public String getCurrentCarrierName() {
        return "CMCC";
    }

    public void getLoginToken(Context context, int timeout) {
        if (TextUtils.isEmpty(phoneNumber)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fail(CODE_NO_NUMBER, "无法获取本机号码");
                }
            });
            return;
        }
        Intent intent = new Intent(context, AuthPageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    void onPageCreated(Activity activity) {
        page = activity;
    }

    void onPageDestroyed(Activity activity) {
        if (page == activity) {
            page = null;
        }
    }

    void onLoginClick() {
        if (listener != null) {
            listener.onTokenSuccess(TokenRet.toJson(CODE_SUCCESS, "获取token成功", "carrier:" + phoneNumber));
        }
    }

    void fail(String code, String msg) {
        if (listener != null) {
            listener.onTokenFailed(TokenRet.toJson(code, msg, null));
        }
    }

    public static class Reporter {
        /**
         * Logging is never switched on here, unlike in the SDK.
         */
        public void setLoggerEnable(boolean enable) {
        }
    }
}
