// Stands in for the backend's meal-package endpoints (ApiPackagePay, ApiFoodMenu, ApiOther, ApiTextTemplate): the package
// list of the current diner's school, its supply and accompany plans, meal types, the payment config, the set meals already
// paid for, preference meals, meal sign-up, the visitor invitation and the teacher contract confirmation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageEndpoints {

    private static final String CATERING = "/mall4cloud_catering/c/app";
    private static final String PLAN = CATERING + "/mealproviding/assigningPlan";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // isAccompany and roleId (1 = staff and students, 2 = others) filter when sent
        server.route("GET", CATERING + "/menu/setmeal/list", req -> {
            JsonObject diner = diner(store, req);
            Integer isAccompany = req.integer("isAccompany");
            Integer roleId = req.integer("roleId");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("setmeals")) {
                JsonObject setmeal = e.getAsJsonObject();
                if (setmeal.get("customerId").getAsLong() != diner.get("customerId").getAsLong()) continue;
                if (isAccompany != null && setmeal.get("isAccompany").getAsInt() != isAccompany) continue;
                if (roleId != null && !setmeal.getAsJsonArray("roleIds").contains(new com.google.gson.JsonPrimitive(roleId))) continue;
                list.add(setmeal);
            }
            return list;
        });

        server.route("GET", CATERING + "/menu/packageType/list", req -> store.list("packageTypes"));

        server.route("GET", PLAN + "/getAssigningPlanConfig", req -> {
            JsonObject config = store.find("assigningPlanConfigs", "ckId", diner(store, req).get("ckId").getAsString());
            return config == null ? new JsonObject() : config;
        });

        // the supply plans of the diner's kitchen for the diner's role
        server.route("GET", PLAN + "/getAssigningPlan", req -> {
            JsonObject diner = diner(store, req);
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("assigningPlans")) {
                JsonObject plan = e.getAsJsonObject();
                if (plan.get("ckId").getAsLong() == diner.get("ckId").getAsLong()
                        && plan.getAsJsonArray("roleIds").contains(diner.get("role"))) {
                    list.add(plan);
                }
            }
            return list;
        });

        // the days (and their meal types) a diner of this role may accompany at the diner's school
        server.route("GET", PLAN + "/getAccompanyAssigningPlan", req -> {
            JsonObject diner = diner(store, req);
            Integer roleId = req.integer("roleId");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("accompanyPlans")) {
                JsonObject day = e.getAsJsonObject();
                if (day.get("customerId").getAsLong() == diner.get("customerId").getAsLong()
                        && roleId != null && day.get("roleId").getAsInt() == roleId) {
                    JsonObject out = new JsonObject();
                    out.add("dayTime", day.get("dayTime"));
                    out.add("mealTypes", day.get("mealTypes").deepCopy());
                    list.add(out);
                }
            }
            return list;
        });

        // meal type and set meal of each paid (status 2) order of the current diner, once each
        server.route("GET", "/mall4cloud_order/catering_order/get_paid_setmeal", req -> {
            JsonObject diner = diner(store, req);
            JsonArray list = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonElement e : store.list("cateringOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("dinerId").getAsLong() != diner.get("id").getAsLong()
                        || order.get("status").getAsInt() != 2
                        || (order.has("isAccompany") && order.get("isAccompany").getAsInt() == 1)
                        || !order.has("items")) continue;
                for (JsonElement i : order.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    String mealTypeName = mealTypeName(store, item);
                    String setmealName = setmealName(store, item);
                    if (seen.add(mealTypeName + "-" + setmealName)) {
                        JsonObject paid = new JsonObject();
                        paid.addProperty("mealTypeName", mealTypeName);
                        paid.addProperty("setmealName", setmealName);
                        list.add(paid);
                    }
                }
            }
            return list;
        });

        // preference meals of the set meal on the given days (dates: comma-separated yyyy-MM-dd)
        server.route("GET", CATERING + "/menu/setmeal/getSetMealOptList", req -> {
            Long setmealId = req.lng("setmealId");
            String dates = req.str("dates");
            List<String> days = dates == null ? java.util.Collections.<String>emptyList() : Arrays.asList(dates.split(","));
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("setmealOpts")) {
                JsonObject opt = e.getAsJsonObject();
                if (setmealId != null && opt.get("setmealId").getAsLong() == setmealId
                        && days.contains(opt.get("mealTime").getAsString())) {
                    list.add(opt);
                }
            }
            return list;
        });

        // sign-up without paying: only on a lot that is open for sign-up, with at least one meal
        server.route("POST", "/mall4cloud_order/catering_order/signUp", req -> {
            JsonObject diner = diner(store, req);
            Long planId = req.lng("assigningPlanId");
            Long paymentPlanId = req.lng("assigningPaymentPlanId");
            Integer lotNumber = req.integer("lotNumber");
            JsonObject lot = findLot(store, planId, paymentPlanId, lotNumber);
            if (lot == null || lot.get("ifSignUp").getAsInt() != 1) {
                throw new StubServer.ApiError("A00002", "该批次不可报名");
            }
            JsonElement items = req.params.get("items");
            if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
                throw new StubServer.ApiError("A00002", "请选择就餐餐次");
            }
            JsonObject record = new JsonObject();
            record.addProperty("userId", req.userId);
            record.add("dinerId", diner.get("id"));
            record.addProperty("assigningPlanId", planId);
            record.addProperty("assigningPaymentPlanId", paymentPlanId);
            record.addProperty("lotNumber", lotNumber);
            record.add("setmealId", req.params.get("setmealId"));
            record.add("orderAmount", req.params.get("orderAmount"));
            record.add("lotRemark", req.params.get("lotRemark"));
            record.add("payStartTime", req.params.get("payStartTime"));
            record.add("items", items);
            return store.insert("signUps", record).get("id");
        });

        // the invitation of the current diner's school
        server.route("GET", CATERING + "/accompany/visitor/invitation", req -> {
            JsonObject diner = diner(store, req);
            JsonObject invitation = store.find("visitorInvitations", "customerId", diner.get("customerId").getAsString());
            if (invitation == null) {
                throw new StubServer.ApiError("A00002", "暂无访客邀请");
            }
            JsonObject vo = new JsonObject();
            vo.add("schoolName", diner.get("customerName"));
            vo.add("customerName", diner.get("customerName"));
            vo.add("url", invitation.get("url"));
            vo.add("ckId", diner.get("ckId"));
            vo.add("customerId", diner.get("customerId"));
            return vo;
        });

        // the contract a staff diner must confirm once
        String template = CATERING + "/information/platformTextTemplate";
        server.route("GET", template + "/checkContractConfirmation", req -> {
            JsonObject agree = new JsonObject();
            agree.addProperty("state", store.find("contractConfirmations", "userId", String.valueOf(req.userId)) == null ? 0 : 1);
            JsonObject text = store.find("textTemplates", "appPackage", "com.sx.everymeal");
            agree.add("text", text == null ? null : text.get("msyxChildContract"));
            return agree;
        });
        server.route("PUT", template + "/contractConfirmation", req -> {
            if (store.find("contractConfirmations", "userId", String.valueOf(req.userId)) == null) {
                JsonObject record = new JsonObject();
                record.addProperty("userId", req.userId);
                store.insert("contractConfirmations", record);
            }
            return "ok";
        });
    }

    private static JsonObject diner(StubServer.Store store, StubServer.Request req) {
        JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
        if (diner == null) {
            throw new StubServer.ApiError("A00002", "请先添加就餐人");
        }
        return diner;
    }

    /** The item's meal-type name, else the name of its meal type. */
    private static String mealTypeName(StubServer.Store store, JsonObject item) {
        if (item.has("mealTypeName") && !item.get("mealTypeName").isJsonNull()) return item.get("mealTypeName").getAsString();
        JsonObject type = item.has("mealType") ? store.find("packageTypes", "mealTypeId", item.get("mealType").getAsString()) : null;
        return type == null ? "" : type.get("name").getAsString();
    }

    /** The name of the item's set meal, else the name the item carries. */
    private static String setmealName(StubServer.Store store, JsonObject item) {
        JsonObject setmeal = item.has("setmealId") && !item.get("setmealId").isJsonNull()
                ? store.findById("setmeals", item.get("setmealId").getAsLong()) : null;
        if (setmeal != null) return setmeal.get("name").getAsString();
        return item.has("setmealName") && !item.get("setmealName").isJsonNull() ? item.get("setmealName").getAsString() : "";
    }

    private static JsonObject findLot(StubServer.Store store, Long planId, Long paymentPlanId, Integer lotNumber) {
        if (planId == null || paymentPlanId == null || lotNumber == null) return null;
        JsonObject plan = store.findById("assigningPlans", planId);
        if (plan == null) return null;
        for (JsonElement p : plan.getAsJsonArray("assigningPaymentPlanList")) {
            if (p.getAsJsonObject().get("id").getAsLong() != paymentPlanId) continue;
            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("assigningPaymentPlanLotList")) {
                if (l.getAsJsonObject().get("lotNumber").getAsInt() == lotNumber) return l.getAsJsonObject();
            }
        }
        return null;
    }
}
