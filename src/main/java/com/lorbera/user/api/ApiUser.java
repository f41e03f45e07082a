/*
 * Client calls for the user service: one-key login, the account's details, balance and home menus,
 * the diner list and switching the current diner, registration roles, customer info and two
 * settings calls. Every method builds its URL from getUserUrl and passes a parameter map, empty
 * when the endpoint needs no input, with the caller's callback. Most go through ApiBase3 with
 * ResponseModel. synchronous and showHideFunction instead use ApiBase2 with a request entity from
 * RequestEntityBuilder2 and a ResponseMoldel callback, so the two groups take different callback
 * types.
 */
package com.lorbera.user.api;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.LoginModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.user.model.CustomerModel;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.model.ParentBalanceModel;
import com.lorbera.user.model.ShowHideFunctionModel;
import com.lorbera.user.model.UserDetailInfoModel;
import com.lorbera.user.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiUser {

    private static String getUserUrl() {
        // The host is read from BaseRequestConst on each call rather than cached in a field, and
        // every path below is appended to this prefix.
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user";
    }

    /**
     * 一键登录：运营商 token 换登录 token
     */
    public static void loginOneKey(Context context, String carrierToken, ApiBase.ResponseModel<LoginModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("carrierToken", carrierToken);

        ApiBase3.post(context, getUserUrl() + "/ua/login/oneKey", map, response);
    }

    /**
     * 当前账号的详细信息
     */
    public static void getUserDetailInfo(Context context, ApiBase.ResponseModel<UserDetailInfoModel> response) {
        // The map is empty but still passed, since ApiBase3.get takes one on every request here.
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getUserUrl() + "/user/detailInfo", map, response);
    }

    /**
     * 当前账号的就餐人列表
     */
    public static void getDiners(Context context, ApiBase.ResponseModel<List<DinersModel>> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getUserUrl() + "/diner/list", map, response);
    }

    /**
     * 切换当前就餐人
     */
    public static void choiceDiner(Context context, long dinerId, ApiBase.ResponseModel<String> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("dinerId", dinerId);

        // Switching the diner is sent as a PUT, the only call here that is neither GET nor POST.
        ApiBase3.put(context, getUserUrl() + "/diner/choice", map, response);
    }

    /**
     * 可注册的身份，身份编码 → 名称
     */
    public static void roleList(Context context, ApiBase.ResponseModel<Map<String, String>> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getUserUrl() + "/role/list", map, response);
    }

    /**
     * 账户余额（分）与贝豆
     */
    public static void getParentPrice(Context context, ApiBase.ResponseModel<ParentBalanceModel> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getUserUrl() + "/user/balance", map, response);
    }

    /**
     * 当前就餐人的首页菜单
     */
    public static void getHomepageMenus(Context context, ApiBase.ResponseModel<List<HomeMenuModel>> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase3.get(context, getUserUrl() + "/homepage/menus", map, response);
    }

    /**
     * 同步用户信息（含学生列表）
     */
    public static void synchronous(Context context, ApiBase.ResponseMoldel<UserModel> response) {
        Map<String, Object> map = new HashMap<>();

        // Even with no parameters, the empty map is wrapped by RequestEntityBuilder2 into the
        // request entity that ApiBase2.post takes.
        ApiBase2.post(context, getUserUrl() + "/user/synchronous", RequestEntityBuilder2.build(map), response);
    }

    /**
     * 功能显示/隐藏配置
     */
    public static void showHideFunction(Context context, ApiBase.ResponseMoldel<ShowHideFunctionModel> response) {
        Map<String, Object> map = new HashMap<>();

        ApiBase2.post(context, getUserUrl() + "/user/showHideFunction", RequestEntityBuilder2.build(map), response);
    }

    /**
     * 就餐单位（学校）信息
     */
    public static void getCustomer(Context context, long customerId, ApiBase.ResponseModel<CustomerModel> response) {
        Map<String, Object> map = new HashMap<>();
        // customerId is a long like DinersModel.customerId, so a diner's value can be passed
        // straight in.
        map.put("customerId", customerId);

        ApiBase3.get(context, getUserUrl() + "/customer/info", map, response);
    }
}
