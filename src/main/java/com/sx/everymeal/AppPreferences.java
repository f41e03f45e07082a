/*
 * Static getters and setters over the shared preferences that BasePreferences supplies, storing
 * app-wide flags (guide screens, payment prompt, skipped update version, H5 server address) under
 * fixed keys. The lookme play-time record is also kept in a static field, so reads after the first
 * successful load come from memory rather than from storage. The payment-reminder "don't show
 * again" flags are keyed per account by appending a suffix built from the current user's account
 * number or phone.
 */
package com.sx.everymeal;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.UserModel;
import com.sx.everymeal.model.LookmeVideoPlayedModel;

public class AppPreferences extends BasePreferences {

    private static String TAG = "AppPreferences_";
    private static final String KEY_LIVE_TIME_DATA = "live_time_data"; // 看我 时间统计

    private static final String KEY_PAY_REMINDER_DONT_SHOW = "key_pay_reminder_dont_show"; // 缴费弹窗'不再弹'
    private static final String KEY_ACCOMPANY_PAY_REMINDER_DONT_SHOW = "key_accompany_pay_reminder_dont_show"; // 陪读用户的缴费弹窗'不再弹'

    /**
     * An absent key reads as true, so each guide and pay flag starts true on a fresh install until
     * a setter stores otherwise.
     */
    public static boolean getGuideFirst() {
        return getPrefs().getBoolean("guideFirst", true);
    }

    public static void setGuideFirst(boolean guide) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putBoolean("guideFirst", guide);
        submit(localEditor);
    }

    public static boolean getGuideUserFirst() {
        return getPrefs().getBoolean("guideUserFirst", true);
    }

    public static void setGuideUserFirst(boolean guide) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putBoolean("guideUserFirst", guide);
        submit(localEditor);
    }

    public static boolean getGuideShow() {
        return getPrefs().getBoolean("guideShow", true);
    }

    public static void setGuideShow(boolean show) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putBoolean("guideShow", show);
        submit(localEditor);
    }

    public static boolean getPayShow() {
        return getPrefs().getBoolean("payShow", true);
    }

    public static void setPayShow(boolean payShow) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putBoolean("payShow", payShow);
        submit(localEditor);
    }

    /**
     * The key is the prefix followed directly by cacheName, so each cacheName gets its own flag; a
     * null cacheName becomes the text "null" in the key, and an absent key reads false.
     */
    public static boolean isLookmeChargesShowed(String cacheName) {
        return getPrefs().getBoolean("lookme_charges_showed" + cacheName, false);
    }

    public static void setLookmeChargesShowed(String cacheName, boolean show) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putBoolean("lookme_charges_showed" + cacheName, show);
        submit(localEditor);
    }


    //h5
    public static String getH5Server() {
        // Returns null when no server has been saved, so callers must handle its absence.
        return getPrefs().getString("h5Server", null);
    }

    public static void setH5Server(String Server) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putString("h5Server", Server);
        submit(localEditor);
    }

    //看我 - 时间统计
    public static void setLiveTimeData(LookmeVideoPlayedModel videoPlayedModel) {
        TLog.i(TAG, "setLiveTimeData ... ");
        // Updates the in-memory copy before persisting, so the next getLiveTimeDataAsModel returns
        // this same object without reading storage.
        AppPreferences.videoPlayedModel = videoPlayedModel;
        BasePreferences.set(KEY_LIVE_TIME_DATA, videoPlayedModel);
    }

    public static LookmeVideoPlayedModel getLiveTimeDataAsModel() {
        TLog.i(TAG, "getLiveTimeDataAsModel ... ");

        // Storage is read only while the cache is empty; after a successful load the stored string
        // is not read again until removeLiveTimeData clears the cache.
        if (videoPlayedModel == null) {
            String videoPlayedModelStr = BasePreferences.getPrefs().getString(KEY_LIVE_TIME_DATA, null);
            if (!TextUtils.isEmpty(videoPlayedModelStr)) {
                try {
                    // A string that fails to parse is ignored and the cache stays null, so the
                    // method returns null instead of throwing, and it tries parsing again on the
                    // next call.
                    videoPlayedModel = new Gson().fromJson(videoPlayedModelStr, LookmeVideoPlayedModel.class);
                } catch (Exception e) {
                }
            }
        }
        return videoPlayedModel;
    }

    public static void removeLiveTimeData() {
        TLog.i(TAG, "removeLiveTimeData ... ");
        // The cache has to be cleared as well as the key; otherwise the getter would keep
        // returning the old static copy.
        videoPlayedModel = null;
        SharedPreferences.Editor editor = BasePreferences.getPrefs().edit();
        editor.remove(KEY_LIVE_TIME_DATA);
        // Uses commit, which writes synchronously and blocks until the value is stored, where the
        // other setters go through submit.
        editor.commit();
    }

    // 看我 - 时间统计缓存
    private static LookmeVideoPlayedModel videoPlayedModel;
    // 跳过更新
    public static String getSkipUpdate() {
        // Defaults to an empty string rather than null when no version has been skipped.
        return BasePreferences.getPrefs().getString("SkipUpdate", "");
    }

    public static void setSkipUpdate(String versionName) {
        SharedPreferences.Editor localEditor = getPrefs().edit();
        localEditor.putString("SkipUpdate", versionName);
        submit(localEditor);
    }

    // 获取手机号 或 accountNo 的后缀
    private static String getUserPhoneSuffix() {
        UserModel userInfo = UserPreferences.getUserInfo();
        String phone = "";
        // The account number takes precedence over the stored phone: with account "abc" the suffix
        // is "_abc", and with neither value the suffix is empty, so every user on the device
        // shares the unsuffixed key.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getAccountNo())){
            phone = userInfo.getAccountNo();
        } else if (!TextUtils.isEmpty(UserPreferences.getUserPhone())){
            phone = UserPreferences.getUserPhone();
        }
        return TextUtils.isEmpty(phone) ? "" : "_" + phone;
    }

    // 缴费弹窗 - 不再弹
    public static boolean isPayReminderDontShow() {
        // The key depends on whoever is logged in at call time, so a flag set for one account is
        // not seen after switching to another.
        return BasePreferences.getPrefs().getBoolean(KEY_PAY_REMINDER_DONT_SHOW + getUserPhoneSuffix(), false);
    }

    public static void setPayReminderDontShow(boolean value) {
        SharedPreferences.Editor editor = BasePreferences.getPrefs().edit();
        editor.putBoolean(KEY_PAY_REMINDER_DONT_SHOW + getUserPhoneSuffix(), value);
        submit(editor);
    }

    // 陪读用户缴费弹窗 - 不再弹
    public static boolean isAccompanyPayReminderDontShow() {
        // Uses the same per-account keying as the plain pay reminder but a separate key, so the
        // two prompts are dismissed independently.
        return BasePreferences.getPrefs().getBoolean(KEY_ACCOMPANY_PAY_REMINDER_DONT_SHOW + getUserPhoneSuffix(), false);
    }

    public static void setAccompanyPayReminderDontShow(boolean value) {
        SharedPreferences.Editor editor = BasePreferences.getPrefs().edit();
        editor.putBoolean(KEY_ACCOMPANY_PAY_REMINDER_DONT_SHOW + getUserPhoneSuffix(), value);
        submit(editor);
    }

}
