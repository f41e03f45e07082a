/*
 * Typed accessors over the shared preferences from BasePreferences. Objects are written with set
 * and read back with get by their class, while lists are read with a TypeToken so the element type
 * survives. The keys are fixed constants, so renaming one leaves values already stored under the
 * old name unread. The selected student, the selected diner and the home menu each have their own
 * remove method, apart from removeUserInfo.
 */
package com.lorbera.user;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.BasePreferences;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ShowHideFunctionModel;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserModel;

import java.util.List;

/**
 * 用户相关的本地存储
 */
public class UserPreferences extends BasePreferences {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_USER_PHONE = "userPhone";
    private static final String KEY_USER_DETAIL_INFO = "userDetailInfoModel";
    private static final String KEY_CURRENT_STUDENT = "currentStudent";
    // ApiTextTemplate 直接读取这个 key
    private static final String KEY_DINERS_MODELS = "dinersModels";
    /**
     * Holds the single selected diner, separate from the diner list under dinersModels;
     * getCurrentRole reads from it.
     */
    private static final String KEY_DINERS_MODEL = "dinersModel";
    private static final String KEY_HOME_MENU_LIST = "homeMenuList";
    private static final String KEY_APP_TEXT_TEMPLATE = "appTextTemplateModel";
    private static final String KEY_SHOW_HIDE_FUNCTION = "showHideFunctionModel";

    /**
     * Stores both tokens under separate keys; getToken returns only the access token.
     */
    public static void setToken(String accessToken, String refreshToken) {
        set(KEY_TOKEN, accessToken);
        set(KEY_REFRESH_TOKEN, refreshToken);
    }

    public static String getToken() {
        return get(KEY_TOKEN, String.class);
    }

    public static void setUserInfo(UserModel userModel) {
        set(KEY_USER_INFO, userModel);
    }

    public static UserModel getUserInfo() {
        return get(KEY_USER_INFO, UserModel.class);
    }

    public static void removeUserInfo() {
        // Clears the tokens, user info, detail info and diner list in one edit. The phone, current
        // student, selected diner and home menu stay in place.
        remove(KEY_TOKEN, KEY_REFRESH_TOKEN, KEY_USER_INFO, KEY_USER_DETAIL_INFO, KEY_DINERS_MODELS);
    }

    public static void setUserPhone(String phone) {
        set(KEY_USER_PHONE, phone);
    }

    public static String getUserPhone() {
        return get(KEY_USER_PHONE, String.class);
    }

    public static void setUserDetailInfoModel(UserDetailInfoModel model) {
        set(KEY_USER_DETAIL_INFO, model);
    }

    public static UserDetailInfoModel getUserDetailInfoModel() {
        return get(KEY_USER_DETAIL_INFO, UserDetailInfoModel.class);
    }

    public static void setCurrentStudent(StudentModel student) {
        set(KEY_CURRENT_STUDENT, student);
    }

    public static String getCurrentStudentId() {
        // The whole StudentModel is stored, but only its id is returned, and null when none was
        // set.
        StudentModel student = get(KEY_CURRENT_STUDENT, StudentModel.class);
        return student == null ? null : student.getStudentId();
    }

    public static void removeCurrentStudent() {
        remove(KEY_CURRENT_STUDENT);
    }

    public static void setDinersModels(List<DinersModel> dinersModels) {
        set(KEY_DINERS_MODELS, dinersModels);
    }

    public static List<DinersModel> getDinersModels() {
        // The anonymous TypeToken subclass keeps List<DinersModel> at runtime, so Gson builds
        // DinersModel elements instead of generic maps.
        return getList(KEY_DINERS_MODELS, new TypeToken<List<DinersModel>>() {
        });
    }

    /**
     * 当前就餐人
     */
    public static void setDinersModel(DinersModel dinersModel) {
        set(KEY_DINERS_MODEL, dinersModel);
    }

    public static DinersModel getDinersModel() {
        return get(KEY_DINERS_MODEL, DinersModel.class);
    }

    /**
     * 当前就餐人的角色，未选择就餐人时为 null
     */
    public static Integer getCurrentRole() {
        DinersModel dinersModel = getDinersModel();
        return dinersModel == null ? null : dinersModel.getRole();
    }

    public static void removeCurrentRole() {
        // Removes the whole selected diner, so getDinersModel returns null afterwards, not only
        // the role.
        remove(KEY_DINERS_MODEL);
    }

    public static void setHomeMenuList(List<HomeMenuModel> list) {
        set(KEY_HOME_MENU_LIST, list);
    }

    public static List<HomeMenuModel> getHomeMenuList() {
        // Reads the raw JSON text and leaves parsing to HomeMenuModel; null is passed on when
        // nothing was saved.
        return HomeMenuModel.parseJsonToList(getPrefs().getString(KEY_HOME_MENU_LIST, null));
    }

    public static void removeHomeMenuList() {
        remove(KEY_HOME_MENU_LIST);
    }

    public static void setAppTextTemplateModel(AppTextTemplateModel model) {
        set(KEY_APP_TEXT_TEMPLATE, model);
    }

    public static AppTextTemplateModel getAppTextTemplateModel() {
        return get(KEY_APP_TEXT_TEMPLATE, AppTextTemplateModel.class);
    }

    public static void setShowHideFunctionModel(ShowHideFunctionModel model) {
        set(KEY_SHOW_HIDE_FUNCTION, model);
    }

    private static <T> List<T> getList(String key, TypeToken<List<T>> typeToken) {
        String json = getPrefs().getString(key, null);
        // Returns null, not an empty list, when the key is absent, so callers must check for null.
        return json == null ? null : ApiBase3.gson.<List<T>>fromJson(json, typeToken.getType());
    }

    private static void remove(String... keys) {
        // All keys go into one editor and one submit, so they are removed together.
        SharedPreferences.Editor editor = getPrefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        submit(editor);
    }
}
