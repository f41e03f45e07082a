/*
 * Builds and sends the app's catering requests: buying set-meal packages, listing, cancelling and
 * refunding orders, approving refunds, recording leave days, withdrawing balance, reading serving
 * plans and submitting accompanied-meal evaluations. Each request method is static, keeps no
 * state, fills a fresh map from its arguments and hands it to a request helper together with a URL
 * and the caller's callback. Methods on the HOST_SERVER base wrap the map with
 * RequestEntityBuilder2.build and POST it through ApiBase2, answering via ApiBase.ResponseMoldel.
 * Methods on the HOST_NEW_SERVER base pass the raw map to ApiBase3 get, post, put or delete and
 * answer via ApiBase.ResponseModel. Every request method returns void, so results reach the caller
 * only through that callback.
 */
package com.lorbera.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ApiBase2;
import com.lorbera.framework.ApiBase3;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AccompanimentEvaluationModel;
import com.lorbera.framework.model.AccompanyEvaluateGroupModel;
import com.lorbera.framework.model.AssigningPlanConfigModel;
import com.lorbera.framework.model.AssigningPlanModel;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.BalanceWithdrawListModel;
import com.lorbera.framework.model.BalanceWithdrawVOListModel;
import com.lorbera.framework.model.CateringRefundConfigurationModel;
import com.lorbera.framework.model.CountByOrderTypeModel;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.model.HotMealModel;
import com.lorbera.framework.model.LeaveCongfigModel;
import com.lorbera.framework.model.MealCalendarModel;
import com.lorbera.framework.model.MealCompanionAnnouncementListModel;
import com.lorbera.framework.model.MealModel;
import com.lorbera.framework.model.NewFoodMenuModel;
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.NewRefundDetailModel;
import com.lorbera.framework.model.NoPayModel;
import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.framework.model.OrderStateModel;
import com.lorbera.framework.model.PackOrderModel;
import com.lorbera.framework.model.PackageDetailModel;
import com.lorbera.framework.model.PackageModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.model.PageBean;
import com.lorbera.framework.model.PageOrderLeaveModel;
import com.lorbera.framework.model.PaidSetMealModel;
import com.lorbera.framework.model.ProductionConfigVO;
import com.lorbera.framework.model.RefundDetailModel;
import com.lorbera.framework.model.RefundRecordModel;
import com.lorbera.framework.model.RefundReviewModel;
import com.lorbera.framework.model.RulesModel;
import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.framework.net.RequestEntityBuilder2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Has no fields and is never instantiated here; calls need no particular order, and each one
 * builds its own parameter map, so concurrent calls share nothing in this class.
 */
public class ApiPackagePay {

    /**
     * Base path for the HOST_SERVER package-pay calls, which append a segment such as
     * "/checkPackageMenuOrder". The "History" variants do not use it; they spell out the
     * packagePayHistory path on the same host instead.
     */
    public static String getPayUrl() {
        return BaseRequestConst.HOST_SERVER + "/catering/app/packagePay";
    }

    /**
     * Set-meal list path on the newer host; only packageList uses it, through ApiBase3.get.
     */
    private static String getPackageListUrl() {
        return BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/setmeal/list";
    }

    /**
     * 校验下单
     *
     * @param orderCode 支付订单编号
     */
    public static void checkPackageMenuOrder(Context context, String orderCode, ApiBase.ResponseMoldel<OrderStateModel> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("oderCode", orderCode);
        // The wrapped map returned by build is what gets posted, not the raw map, and the same
        // wrap-then-post pattern is followed by every HOST_SERVER method below.
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/checkPackageMenuOrder", pMap, response);
    }

    /**
     * 获取特产信息
     */
    public static void getPackageSetMenuSpecialt(Context context, ApiBase.ResponseMoldel<List<SpecialtModel>> response) {
        Map<String, Object> map = new HashMap<>();
        // The map is empty, but it still goes through build, so this call takes the same wrapping
        // step as the calls that carry parameters.
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuSpecialt", pMap, response);
    }

    /**
     * Takes no arguments and posts an empty wrapped map; the answer is parsed as a NoPayModel.
     */
    public static void getCheckOrder(Context context, ApiBase.ResponseMoldel<NoPayModel> response) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getCheckOrder", pMap, response);
    }

    /**
     * @param type 退订方式 1.退余额 2.暂停超休 3.申请退款
     */
    public static void packageOrderRefund(Context context, String orderCode, int type, String refundDates, ApiBase.ResponseMoldel<String> response) {
        // The type codes listed above are sent as a plain int and are not checked here, and
        // refundDates is forwarded as the caller formatted it.
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("type", type);
        map.put("refundDates", refundDates);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/packageOrderRefund", pMap, response);
    }

    /**
     * 新订单退订
     *
     * @param type 退订方式 1.退余额 2.暂停超休 3.申请退款
     */
    public static void packageOrderRefundNew(Context context, String orderCode, int type, String refundDates, String reason, ApiBase.ResponseMoldel<String> response) {
        // Same fields as packageOrderRefund plus a free-text reason, posted to the "New" segment
        // of the same base path.
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("type", type);
        map.put("refundDates", refundDates);
        map.put("reason", reason);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/packageOrderRefundNew", pMap, response);
    }

    /**
     * Same parameters and map as packageOrderRefundNew, but the target is the packagePayHistory
     * path rather than getPayUrl.
     */
    public static void packageHistoryOrderRefundNew(Context context, String orderCode, int type, String refundDates, String reason, ApiBase.ResponseMoldel<String> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("type", type);
        map.put("refundDates", refundDates);
        map.put("reason", reason);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/packageOrderRefundNew", pMap, response);
    }

    /**
     * 删除订单
     *
     * @param type 用餐状态: 1.已取消 2.未到账 3.已到账 4.暂停超休 5.已退款
     */
    public static void deleteOrder(Context context, long cateringOrderId, int type, ApiBase.ResponseModel<String> response) {
        // The map stays empty on both branches, because the order id travels in the URL path.
        HashMap<String, Object> params = new HashMap<>();
        // Only type 2 (unpaid) sends an HTTP DELETE on the order; every other value, including 1,
        // 3, 4 and 5, sends a PUT to the cancel sub-path. Example: type 3 with id 42 sends a PUT
        // to /catering_order/cancel/42, while type 2 with id 42 sends a DELETE to
        // /catering_order/42.
        if (type == 2) {
            // 取消未缴餐费订单
            ApiBase3.delete(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/" + cateringOrderId, params, response);
        } else {
            // 取消已缴餐费订单
            ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/cancel/" + cateringOrderId, params, response);
        }
    }

    /**
     * Unlike deleteOrder, this takes a string order code and sends both it and type in the posted
     * body to the history path, with no branching on type.
     */
    public static void deleteHistoryOrder(Context context, String orderCode, int type, ApiBase.ResponseMoldel<String> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("type", type);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/deleteOrder", pMap, response);
    }

    /**
     * 取消订单退款 撤销操作
     */
    public static void cancelOrderRefund(Context context, String orderRefundId, ApiBase.ResponseMoldel<String> response) {
        // Posts the refund id to the cancelOrderRefund segment of the current package-pay path.
        Map<String, Object> map = new HashMap<>();
        map.put("orderRefundId", orderRefundId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/cancelOrderRefund", pMap, response);
    }

    public static void cancelHistoryOrderRefund(Context context, String orderRefundId, ApiBase.ResponseMoldel<String> response) {
        // Same body as cancelOrderRefund, sent to the packagePayHistory path.
        Map<String, Object> map = new HashMap<>();
        map.put("orderRefundId", orderRefundId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/cancelOrderRefund", pMap, response);
    }

    /**
     * 订单退款详情
     */
    public static void getOrderRefundInfo(Context context, String refundOrderId, ApiBase.ResponseMoldel<RefundDetailModel> response) {
        // Both this and getHistoryOrderRefundInfo parse into RefundDetailModel, so the two paths
        // return the same shape to the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("refundOrderId", refundOrderId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getOrderRefundInfo", pMap, response);
    }

    public static void getHistoryOrderRefundInfo(Context context, String refundOrderId, ApiBase.ResponseMoldel<RefundDetailModel> response) {
        // History twin of getOrderRefundInfo; only the URL differs.
        Map<String, Object> map = new HashMap<>();
        map.put("refundOrderId", refundOrderId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/getOrderRefundInfo", pMap, response);

    }

    /**
     * 订单详情
     */
    public static void menuOrderInfo(Context context, String orderId, ApiBase.ResponseMoldel<OrderDetailModel> response) {
        // The id is sent as a string here, whereas getOrderDetail takes a long id on the newer
        // host.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/menuOrderInfo", pMap, response);
    }

    public static void menuHistoryOrderInfo(Context context, String orderId, ApiBase.ResponseMoldel<OrderDetailModel> response) {
        // History twin of menuOrderInfo, parsed into the same OrderDetailModel.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/menuOrderInfo", pMap, response);
    }

    /**
     * 订单详情
     */
    public static void getOrderDetail(Context context, long cateringOrderId, ApiBase.ResponseModel<NewOrderDetailModel> response) {
        // Newer-host order detail: the long id is handed to ApiBase3.get in the params map rather
        // than in the path.
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderId", cateringOrderId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/detail", params, response);
    }

    /**
     * 获取订单状态
     */
    public static void getOrderState(Context context, long cateringOrderId, ApiBase.ResponseModel<NewOrderDetailModel> response) {
        // Same id and result type as getOrderDetail, but the URL is the catering_order base
        // without the "/detail" segment.
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderId", cateringOrderId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order", params, response);
    }

    /**
     * 订单列表
     * orderState 0 全部,1 已取消，2 未支付，3 已支付，4 暂停超休
     */
    public static void pageOrder(Context context, int page, int rows, int orderState, ApiBase.ResponseMoldel<FoodOrderModel> response) {
        // page and rows are sent as given; orderState 0 is sent as a value rather than omitted,
        // unlike pageCateringOrder below.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", rows);
        map.put("orderState", orderState);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/pageOrder", pMap, response);
    }

    public static void pageOrder(Context context, int page, int rows, int orderState, long ckId, long orgId, long userId, long studentId, ApiBase.ResponseMoldel<FoodOrderModel> response) {
        // Overload that adds four id filters and targets the packagePayHistory path instead of
        // getPayUrl; all seven values are always sent, including zeros.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("rows", rows);
        map.put("orderState", orderState);
        map.put("ckId", ckId);
        map.put("orgId", orgId);
        map.put("userId", userId);
        map.put("studentId", studentId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, BaseRequestConst.HOST_SERVER + "/catering/app/packagePayHistory/pageOrder", pMap, response);
    }

    /**
     * 订单列表
     */
    public static void pageCateringOrder(Context context, int pageNum, int pageSize, int status, ApiBase.ResponseModel<FoodOrderModel> response) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // A status of 0 means all orders, so the key is left out instead of sending 0. Example:
        // status 3 sends status=3, while status 0 sends only pageNum and pageSize.
        if (status != 0) {
            params.put("status", status);
        }
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/page", params, response);

    }

    /**
     * 请假订单列表
     */
    public static void pageCateringOrder(Context context, int pageNum, int pageSize, ApiBase.ResponseModel<FoodOrderModel> response) {
        // Leave-order overload: same page endpoint as the status version, with isLeave fixed at 1
        // and no status key.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("isLeave", 1);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/page", params, response);

    }

    /**
     * 获取套餐列表
     */
    public static void getPackageSetMenuList(Context context, ApiBase.ResponseMoldel<List<PackageModel>> response) {
        // Posts an empty wrapped map and parses the reply as a list of PackageModel.
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuList", pMap, response);
    }

    /**
     * 获取套餐详情
     */
    public static void getPackageSetMenuInfo(Context context, int setMenuId, ApiBase.ResponseMoldel<PackageDetailModel> response) {
        // setMenuId is an int here, while appPackageMenuOrder takes the same id as a String.
        Map<String, Object> map = new HashMap<>();
        map.put("setMenuId", setMenuId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuInfo", pMap, response);
    }


    /**
     * 获取套餐包含爆款
     */
    public static void getPackageSetMenuHotList(Context context, int setMenuId, ApiBase.ResponseMoldel<List<HotMealModel>> response) {
        // Same single-field body as getPackageSetMenuInfo, but the reply is a list of
        // HotMealModel.
        Map<String, Object> map = new HashMap<>();
        map.put("setMenuId", setMenuId);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getPackageSetMenuHotList", pMap, response);
    }


    /**
     * 获取套餐餐品
     */
    public static void getPackageFoodList(Context context, String month, int setMenuId, String modelId, ApiBase.ResponseMoldel<List<MealModel>> response) {
        // All three filters are always put, so a null month or modelId is still placed in the map
        // as a null value.
        Map<String, Object> map = new HashMap<>();

        map.put("setMenuId", setMenuId);
        map.put("month", month);
        map.put("modelId", modelId);

        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getPackageFoodList", pMap, response);
    }

    /**
     * 获取餐饮规则
     */
    public static void getCateringRules(Context context, ApiBase.ResponseModel<RulesModel> response) {
        // Uses an empty params map, so the rule set returned is chosen without any plan or
        // customer id.
        HashMap<String, Object> params = new HashMap<>();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getCateringRules", params, response);
    }

    public static void getCateringRules(Context context, long planId, long customerId, ApiBase.ResponseModel<RulesModel> response) {
        // The map stays empty here; planId goes into the path and customerId into a query string
        // concatenated into the URL itself. Example: planId 5 and customerId 9 give
        // .../getCateringRules/5?customerId=9.
        HashMap<String, Object> params = new HashMap<>();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getCateringRules/" + planId + "?customerId=" + customerId, params, response);
    }

    /**
     * 套餐购买
     *
     * @param modelId     单个套餐时的爆款搭配ID
     * @param setMenuId   套餐id
     * @param foodIds     选择的菜品id
     * @param price       金额
     * @param studentId   多个用,分割
     * @param month       支付月份
     * @param ifDisco     是否使用折扣 1使用 2不使用
     * @param huDou       使用呼豆 个数
     * @param balance     使用余额 1使用 2不使用
     * @param specialtyId 特产id
     */
    public static void appPackageMenuOrder(Context context, String modelId, String setMenuId, String foodIds, String price, String studentId,
                                           String month, int ifDisco, long huDou, int balance, int specialtyId, ApiBase.ResponseMoldel<PackOrderModel> response) {
        // Every argument is put unchanged; price and studentId stay strings, so the caller must
        // pass the amount text and the comma-joined student ids already formatted.
        Map<String, Object> map = new HashMap<>();

        map.put("modelId", modelId);
        map.put("setMenuId", setMenuId);
        map.put("foodIds", foodIds);
        map.put("price", price);
        map.put("studentId", studentId);

        map.put("month", month);
        map.put("ifDisco", ifDisco);
        // huDou is a count sent as a long, while ifDisco and balance are 1 or 2 flags as
        // documented above; none of these values are checked here.
        map.put("huDou", huDou);
        map.put("balance", balance);
        // The specialty id is sent under the key specialId, so a server-side rename must be
        // matched here, not in the parameter name.
        map.put("specialId", specialtyId);

        Map<String, Object> pMap = RequestEntityBuilder2.build(map);

        ApiBase2.post(context, getPayUrl() + "/appPackageMenuOrder", pMap, response);

    }


    /**
     * 校验当前订单套餐是否购买
     *
     * @param studentId   孩子id，多个用,分割
     * @param month       支付月份
     * @param orderNumber 支付订单编号(修改时可传，创建时不传)
     */
    public static void checkUserBuy(Context context, String studentId, String month, String orderNumber, ApiBase.ResponseMoldel<String> response) {
        Map<String, Object> map = new HashMap<>();
        map.put("studentId", studentId);
        map.put("month", month);
        // TextUtils.isEmpty is true for both null and "", so a create call can pass either and the
        // orderNumber key is left out entirely.
        if (!TextUtils.isEmpty(orderNumber)) {
            map.put("orderNumber", orderNumber);
        }
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/checkUserBuy", pMap, response);
    }

    /**
     * 获取退款记录列表
     * headStateList: app列表传入值 1待审批，传空或者0查看全部
     */

    public static void pageRefund(Context context, int page, String headStateList, ApiBase.ResponseModel<PageBean<RefundRecordModel>> response) {
        // Page size is fixed at 20 and sent as a string, so callers control only the page number.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", "20");
        // Only the exact string "0" adds refundStatus=1; "0".equals(null) is false, so a null
        // headStateList neither adds it nor throws. headStateList itself is sent in every case,
        // including "0".
        if ("0".equals(headStateList)) {
            params.put("refundStatus", "1");
        }
        params.put("headStateList", headStateList);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/page_head", params, response);
    }

    /**
     * App部门领导(无审批权限)审批退款
     */
    public static void approveRefund(Context context, long cateringOrderRefundId, int dealType, String remark, ApiBase.ResponseModel<RefundReviewModel> response) {
        // dealType and remark are forwarded unchanged, while dealFrom is always the string "1" for
        // calls from this method.
        Map<String, Object> params = new HashMap<>();
        params.put("cateringOrderRefundId", cateringOrderRefundId);
        params.put("dealType", dealType);
        params.put("dealFrom", "1");
        params.put("remark", remark);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/head_deal_apply", params, response);
    }

    /**
     * 获取离校配置
     */
    public static void getLeaveCongfig(Context context, String month, ApiBase.ResponseMoldel<LeaveCongfigModel> response) {
        // Posts the month to getLeaveCongfig and parses the reply into LeaveCongfigModel.
        Map<String, Object> map = new HashMap<>();
        map.put("month", month);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/getLeaveCongfig", pMap, response);
    }

    /**
     * 未来离校选择
     */
    public static void packageOrderLeave(Context context, int leaveState, String month, String refundDates, String reason, ApiBase.ResponseMoldel<LeaveCongfigModel> response) {
        // Sends leaveState, month, the caller-formatted refundDates and reason; the reply uses the
        // same LeaveCongfigModel as getLeaveCongfig.
        Map<String, Object> map = new HashMap<>();
        map.put("leaveState", leaveState);
        map.put("month", month);
        map.put("refundDates", refundDates);
        map.put("reason", reason);
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/packageOrderLeave", pMap, response);
    }

    /**
     * 分页查询离校订单列表
     */
    public static void pageOrderLeave(Context context, int page, String ifNew, ApiBase.ResponseMoldel<PageOrderLeaveModel> response) {
        // Page size is fixed at the string "10", and ifNew is forwarded as given.
        Map<String, Object> map = new HashMap<>();
        map.put("ifNew", ifNew);
        map.put("page", page);
        map.put("rows", "10");
        Map<String, Object> pMap = RequestEntityBuilder2.build(map);
        ApiBase2.post(context, getPayUrl() + "/pageOrderLeave", pMap, response);
    }

    /**
     * 余额提现
     */
    public static void balanceWithdraw(Context context, int price, ApiBase.ResponseModel<Object> response) {
        // The amount is an int passed straight through; no range or sign check happens here.
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/balanceWithdraw", params, response);
    }

    /**
     * 余额提现记录查询
     */
    public static void balanceWithdrawListQuery(Context context, String month, ApiBase.ResponseModel<List<BalanceWithdrawListModel>> response) {
        Map<String, Object> params = new HashMap<>();
        // A null or empty month leaves the key out, so the query runs without a month filter.
        if (!TextUtils.isEmpty(month)) {
            params.put("month", month);
        }
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/balanceWithdrawListQuery", params, response);
    }

    /**
     * 余额提现详情
     */
    public static void balanceWithdrawQuery(Context context, int withdrawId, ApiBase.ResponseModel<BalanceWithdrawVOListModel> response) {
        // The withdrawal id is an int here, while artificialBalanceWithdrawRecall takes a long id.
        Map<String, Object> params = new HashMap<>();
        params.put("withdrawId", withdrawId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/balanceWithdrawQuery", params, response);
    }

    /**
     * @param isAccompany 是否加餐(0=否;1=是)
     * @param roleId      角色id，1 或 8 按 1 传，其余按 2 传
     */
    public static void packageList(Context context, Integer isAccompany, Integer roleId, ApiBase.ResponseModel<List<NewPackageListModel>> callback) {
        Map<String, Object> map = new HashMap<>();
        // A null isAccompany leaves the key out rather than sending a default.
        if (isAccompany != null) {
            map.put("isAccompany", isAccompany);
        }
        if (roleId != null) {
            // Role ids are collapsed to two values: 1 or 8 becomes 1, any other id becomes 2.
            // Example: roleId 3 sends roleId=2 and roleId 8 sends roleId=1. The comparison unboxes
            // roleId only after the null check, so a null role simply omits the key.
            map.put("roleId", (roleId == 1 || roleId == 8) ? 1 : 2);
        }
        ApiBase3.get(context, getPackageListUrl(), map, callback);
    }

    public static void packageList(Context context, Integer isAccompany, Long roleId, ApiBase.ResponseModel<List<NewPackageListModel>> callback) {
        // Narrows a Long role to int with intValue, which keeps the low 32 bits, then reuses the
        // mapping above; a null Long stays null and the key is left out.
        packageList(context, isAccompany, roleId != null ? roleId.intValue() : null, callback);
    }

    public static void packageList(Context context, ApiBase.ResponseModel<List<NewPackageListModel>> callback) {
        // The cast picks the Integer overload; a bare null would match both the Integer and Long
        // versions and fail to compile as ambiguous.
        packageList(context, null, (Integer) null, callback);
    }

    /**
     * 获取配餐计划
     */
    public static void getAssigningPlan(Context context, ApiBase.ResponseModel<List<AssigningPlanModel>> response) {
        // Empty query; the reply is parsed as a list of AssigningPlanModel.
        HashMap<String, Object> params = new HashMap<>();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlan", params, response);
    }

    /**
     * 获取配餐加餐计划
     *
     * @param roleId 切换角色id   user_plate_role 接口data数组返回的roleId
     */
    public static void getAccompanyAssigningPlan(Context context, int roleId, ApiBase.ResponseModel<List<AssigningTimeListModel>> response) {

        Map<String, Object> params = new HashMap<>();
        // The role id is sent as passed, with no 1-or-2 mapping like packageList applies.
        params.put("roleId", roleId);

        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAccompanyAssigningPlan",params, response);
    }

    /**
     * 获取卖点
     */
    public static void getPackageType(Context context, ApiBase.ResponseModel<List<PackageTypeModel>> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply is a list of PackageTypeModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/packageType/list", params, response);
    }

    /**
     * 订单退款详情v2
     */
    public static void getOrderRefund(Context context, long cateringOrderRefundId, ApiBase.ResponseModel<NewRefundDetailModel> response) {
        Map<String, Object> params = new HashMap<>();
        // Newer-host refund detail keyed by a long id, parsed into NewRefundDetailModel rather
        // than RefundDetailModel.
        params.put("cateringOrderRefundId", cateringOrderRefundId);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund", params, response);
    }

    /**
     * 取消退款单
     */
    public static void getOrderRefundCancel(Context context, long cateringOrderRefundId, ApiBase.ResponseModel<String> response) {
        Map<String, Object> params = new HashMap<>();
        // The same id is put under two keys, cateringOrderRefundId and RefundId, so both carry the
        // identical value in the body.
        params.put("cateringOrderRefundId", cateringOrderRefundId);
        params.put("RefundId", cateringOrderRefundId);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/cancel", params, response);
    }

    /**
     * 按退款项取消退款申请
     */
    public static void getOrderRefundCancel(Context context, long cateringOrderRefundId, JSONArray toCancelRefundItemIds, ApiBase.ResponseModel<String> response) {
        Map<String, Object> params = new HashMap<>();
        // Item-level overload posting to the same cancel endpoint as the whole-refund version; the
        // JSONArray is placed in the map as an object, and how it is encoded is left to
        // ApiBase3.post.
        params.put("toCancelRefundItemIds", toCancelRefundItemIds);
        params.put("cateringOrderRefundId", cateringOrderRefundId);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/cancel", params, response);
    }

    /**
     * 获取菜单菜品
     */
    public static void getMenuDish(Context context, String time, ApiBase.ResponseModel<List<NewFoodMenuModel>> response) {
        Map<String, Object> params = new HashMap<>();
        // time is forwarded as the caller formatted it; the reply is a list of NewFoodMenuModel.
        params.put("time", time);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/menu/setmeal/getMenuDish", params, response);
    }

    /**
     * 获取就餐日历数据
     */
    public static void getMealCalendar(Context context, String month, ApiBase.ResponseModel<List<MealCalendarModel>> response) {
        Map<String, Object> params = new HashMap<>();
        // The month string is sent unchanged to the dining calendar endpoint.
        params.put("month", month);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/dining_calendar", params, response);
    }

    /**
     * 获取已缴费套餐日期
     */
    public static void getPaidSetMeal(Context context, ApiBase.ResponseModel<List<PaidSetMealModel>> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply is a list of PaidSetMealModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/get_paid_setmeal", params, response);
    }

    /**
     * 获取缴费参数配置
     */
    public static void getAssigningPlanConfig(Context context, ApiBase.ResponseModel<AssigningPlanConfigModel> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply is a single AssigningPlanConfigModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlanConfig", params, response);
    }

    /**
     * 获取生产配置
     */
    public static void getProductionConfig(Context context, ApiBase.ResponseModel<ProductionConfigVO> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply is a ProductionConfigVO.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/production/config", params, response);
    }

    /**
     * 是否允许提前取消订单
     */
    public static void getOrderCancellationIsAllowed(Context context, ApiBase.ResponseModel<String> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply comes back as a String, and reading it is left to the caller.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getOrderCancellationIsAllowed", params, response);
    }

    /**
     * 获取退款配置状态
     */
    public static void getCateringRefundConfiguration(Context context, ApiBase.ResponseModel<CateringRefundConfigurationModel> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply is a CateringRefundConfigurationModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_refund/getCateringRefundConfiguration", params, response);
    }


    /**
     * 获取待缴费、已缴费数量
     */
    public static void getCountByOrderType(Context context, ApiBase.ResponseModel<List<CountByOrderTypeModel>> response) {
        HashMap<String, Object> params = new HashMap<>();
        // Empty query; the reply is a list of CountByOrderTypeModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order/count_unpay_by_order_type", params, response);
    }

    /**
     * 获取陪餐点评
     */

    public static void getMealAccompanimentEvaluation(Context context, long id, ApiBase.ResponseModel<AccompanimentEvaluationModel> response) {
        Map<String, Object> params = new HashMap<>();
        // The long id is the only parameter sent to the comment endpoint.
        params.put("id", id);
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_comment", params, response);
    }

    /**
     * 提交陪餐点评
     */

    public static void accompanimentEvaluationCommit(Context context,
                                                     long orderId,
                                                     long dinerRoleId,
                                                     long orderItemId,
                                                     String feedback,
                                                     String imageUrl,
                                                     String videoUrl,
                                                     JSONArray answers,
                                                     ApiBase.ResponseModel<Object> response) {
        Map<String, Object> params = new HashMap<>();
        // The three ids are always sent, including zero values.
        params.put("orderId", orderId);
        params.put("dinerRoleId", dinerRoleId);
        params.put("orderItemId", orderItemId);
        // Null feedback, image and video values become empty strings, so these keys are always
        // present with string values.
        params.put("feedback", feedback == null ? "" : feedback);
        params.put("imageUrl", imageUrl == null ? "" : imageUrl);
        params.put("videoUrl", videoUrl == null ? "" : videoUrl);
        // answers is put as given and may be null; the shortest overload below passes null here.
        params.put("answers", answers);
        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_order/catering_order_comment", params, response);
    }

    public static void accompanimentEvaluationCommit(Context context,
                                                     long orderId,
                                                     long dinerRoleId,
                                                     long orderItemId,
                                                     JSONArray answers,
                                                     ApiBase.ResponseModel<Object> response) {
        // Submits the answers with empty feedback, image and video strings, delegating to the full
        // version.
        accompanimentEvaluationCommit(context, orderId, dinerRoleId, orderItemId, "", "", "", answers, response);
    }

    public static void getAccompanyTemplate(Context context, ApiBase.ResponseModel<List<AccompanyEvaluateGroupModel>> response) {
        // Empty query; the reply is a list of AccompanyEvaluateGroupModel.
        HashMap<String, Object> params = new HashMap<>();
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/accompany/accompanyConfig/template", params, response);
    }

    public static void accompanimentEvaluationCommit(Context context,
                                                     long orderId,
                                                     long dinerRoleId,
                                                     long orderItemId,
                                                     ApiBase.ResponseModel<Object> response) {
        // Submits only the ids, with empty text fields and a null answers array, through the full
        // version.
        accompanimentEvaluationCommit(context, orderId, dinerRoleId, orderItemId, "", "", "", null, response);

    }

    /**
     * 更换套餐
     *
     * @param diningReservationId 订餐Id
     * @param setmealId           套餐Id
     */

    public static void changeSetMeal(Context context, long diningReservationId, long setmealId, ApiBase.ResponseModel<Object> response) {
        // Both ids go in the body of an HTTP PUT, not in the path.
        Map<String, Object> params = new HashMap<>();
        params.put("diningReservationId", diningReservationId);
        params.put("setmealId", setmealId);
        ApiBase3.put(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/dining_reservation/changeSetmeal", params, response);
    }


    public static void getAccompanyOrderList(Context context, String dineTimeBegin, String dineTimeEnd, ApiBase.ResponseModel<PageBean<MealCompanionAnnouncementListModel>> response) {
        Map<String, Object> params = new HashMap<>();

        // Each date bound is optional: a null or empty value leaves its key out, so passing
        // neither sends an empty query.
        if (!TextUtils.isEmpty(dineTimeBegin)) {
            params.put("dineTimeBegin", dineTimeBegin);
        }
        if (!TextUtils.isEmpty(dineTimeEnd)) {
            params.put("dineTimeEnd", dineTimeEnd);
        }

        // The reply is a paged PageBean of MealCompanionAnnouncementListModel.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_search/catering-order/accompany", params, response);

    }

    /**
     * 获取巡餐列表的日期
     */
    public static void getAccompanyOrderDates(Context context, String dineTimeBegin, String dineTimeEnd, ApiBase.ResponseModel<List<String>> response) {
        Map<String, Object> params = new HashMap<>();

        // Uses the same optional-bound rule as getAccompanyOrderList, so both calls can share one
        // date range.
        if (!TextUtils.isEmpty(dineTimeBegin)) {
            params.put("dineTimeBegin", dineTimeBegin);
        }
        if (!TextUtils.isEmpty(dineTimeEnd)) {
            params.put("dineTimeEnd", dineTimeEnd);
        }

        // The reply is a plain list of strings from the accompany-dates endpoint.
        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_search/catering-order/accompany-dates", params, response);

    }

    /**
     * 人工余额提现撤回
     *
     * @param withdrawId 提现记录id
     */
    public static void artificialBalanceWithdrawRecall(Context context, long withdrawId, ApiBase.ResponseModel<Object> response) {
        Map<String, Object> params = new HashMap<>();

        // The id is a long here, while balanceWithdrawQuery takes the withdrawal id as an int.
        params.put("withdrawId", withdrawId);

        ApiBase3.post(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_user/catering_balance/artificialBalanceWithdrawRecall", params, response);

    }

    /**
     * 查询提现撤回时间是否符合要求
     */
    public static void getWithdrawCancelDisabled(Context context, long ckId, ApiBase.ResponseModel<String> response) {
        Map<String, Object> params = new HashMap<>();

        // ckId is sent as the only query value; the reply comes back as a String.
        params.put("ckId", ckId);

        ApiBase3.get(context, BaseRequestConst.HOST_NEW_SERVER + "/mall4cloud_catering/c/app/production/config/getWithdrawCancelDisabled", params, response);

    }

}
