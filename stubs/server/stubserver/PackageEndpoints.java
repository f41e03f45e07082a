// Stands in for the backend's meal-package endpoints (ApiPackagePay, ApiFoodMenu, ApiOther, ApiTextTemplate): the package
// list of the current diner's school, its supply and accompany plans, meal types, the payment config, the set meals already
// paid for, preference meals, meal sign-up, the visitor invitation and the teacher contract confirmation; on the old
// packagePay paths the set meals with their foods (the preference meals), monthly package orders and the check that a
// student has none yet; the day's menu dishes and a dining reservation's change of set meal.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageEndpoints {

    private static final String CATERING = "/mall4cloud_catering/c/app";
    private static final String PLAN = CATERING + "/mealproviding/assigningPlan";
    private static final String OLD_PAY = "/catering/app/packagePay";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // isAccompany and roleId (1 = staff and students, 2 = others) filter when sent; the old path sends neither
        StubServer.Handler setmeals = req -> {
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
        };
        server.route("GET", CATERING + "/menu/setmeal/list", setmeals);
        server.route("POST", OLD_PAY + "/getPackageSetMenuList", setmeals);

        server.route("POST", OLD_PAY + "/getPackageSetMenuInfo", req -> setmeal(store, req, "setMenuId"));
        server.route("POST", OLD_PAY + "/getPackageSetMenuHotList", req -> foods(store, setmeal(store, req, "setMenuId"), ""));
        server.route("POST", OLD_PAY + "/getPackageFoodList", req -> foods(store, setmeal(store, req, "setMenuId"), month(req)));

        // one unpaid order per student (studentId: comma-separated), its items the chosen foods of the month;
        // with balance = 1 the balance is to pay it all
        server.route("POST", OLD_PAY + "/appPackageMenuOrder", req -> {
            JsonObject setmeal = setmeal(store, req, "setMenuId");
            List<String> foodIds = ids(req.str("foodIds"));
            List<JsonObject> chosen = new ArrayList<>();
            long total = 0;
            for (JsonObject food : foods(store, setmeal, month(req))) {
                if (foodIds.contains(food.get("id").getAsString())) {
                    chosen.add(food);
                    total += food.get("price").getAsLong();
                }
            }
            if (chosen.isEmpty() || chosen.size() != foodIds.size()) throw new StubServer.ApiError("A00002", "所选菜品不在该月套餐内");
            List<JsonObject> students = students(store, req);
            if (req.lng("price") == null || req.lng("price") != total * students.size()) {
                throw new StubServer.ApiError("A00002", "订单金额与菜品合计不符");
            }
            boolean byBalance = Integer.valueOf(1).equals(req.integer("balance"));
            JsonObject answer = new JsonObject();
            answer.addProperty("orderAmount", total * students.size());
            JsonArray orderIds = new JsonArray();
            for (JsonObject student : students) {
                JsonObject order = new JsonObject();
                order.addProperty("userId", req.userId);
                order.add("dinerId", student.get("id"));
                order.add("setmealId", setmeal.get("id"));
                order.add("setmealName", setmeal.get("name"));
                order.add("isAccompany", setmeal.get("isAccompany"));
                order.addProperty("orderAmount", total);
                order.addProperty("scoreAmount", 0);
                order.addProperty("balanceAmount", byBalance ? total : 0);
                order.addProperty("actualCashAmount", byBalance ? 0 : total);
                order.addProperty("status", PayEndpoints.UNPAID);
                long orderId = store.insert("cateringOrders", order).get("id").getAsLong();
                // the students' orders share the code of the first
                if (!answer.has("orderCode")) answer.addProperty("orderCode", "PK" + orderId);
                order.add("orderCode", answer.get("orderCode"));
                JsonArray items = new JsonArray();
                for (JsonObject food : chosen) {
                    JsonObject item = new JsonObject();
                    item.addProperty("cateringOrderItemId", orderId * 100 + items.size() + 1);
                    item.addProperty("cateringOrderId", orderId);
                    item.add("foodId", food.get("id"));
                    for (String key : new String[]{"setmealId", "setmealName", "mealType", "mealTypeName"}) item.add(key, food.get(key));
                    item.addProperty("dineTime", food.get("mealTime").getAsString() + " 00:00:00");
                    item.add("dinePrice", food.get("price"));
                    item.addProperty("count", 1);
                    item.addProperty("status", PayEndpoints.UNPAID);
                    item.addProperty("refundStatus", 0);
                    item.add("dinerId", student.get("id"));
                    items.add(item);
                }
                order.add("items", items);
                orderIds.add(orderId);
            }
            answer.add("cateringOrderIds", orderIds);
            return answer;
        });

        // refuses a student who has an unpaid or paid order with meals in the month, other than the order being changed
        server.route("POST", OLD_PAY + "/checkUserBuy", req -> {
            String month = month(req);
            for (JsonObject student : students(store, req)) {
                for (JsonElement e : store.list("cateringOrders")) {
                    JsonObject order = e.getAsJsonObject();
                    int status = order.get("status").getAsInt();
                    if (order.get("dinerId").getAsLong() != student.get("id").getAsLong() || !order.has("items")
                            || (status != PayEndpoints.UNPAID && status != PayEndpoints.PAID)
                            || (order.has("orderCode") && order.get("orderCode").getAsString().equals(req.str("orderNumber")))) continue;
                    for (JsonElement i : order.getAsJsonArray("items")) {
                        if (i.getAsJsonObject().get("dineTime").getAsString().startsWith(month)) {
                            throw new StubServer.ApiError("A00002", student.get("name").getAsString() + "该月已购买套餐");
                        }
                    }
                }
            }
            return "未购买";
        });

        // the foods of the diner's school's set meals on the day
        server.route("GET", CATERING + "/menu/setmeal/getMenuDish", req -> {
            String time = req.str("time");
            if (time == null || time.length() < 10) throw new StubServer.ApiError("A00002", "请选择日期");
            JsonObject diner = diner(store, req);
            List<JsonObject> dishes = new ArrayList<>();
            for (JsonElement e : store.list("setmeals")) {
                if (e.getAsJsonObject().get("customerId").getAsLong() == diner.get("customerId").getAsLong()) {
                    dishes.addAll(foods(store, e.getAsJsonObject(), time.substring(0, 10)));
                }
            }
            return dishes;
        });

        // a dining reservation is an order item of the user's; it takes another set meal of the school until it is dined
        server.route("PUT", CATERING + "/dining_reservation/changeSetmeal", req -> {
            JsonObject setmeal = setmeal(store, req, "setmealId");
            for (JsonElement e : store.list("cateringOrders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("userId").getAsLong() != req.userId || !order.has("items")) continue;
                for (JsonElement i : order.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    if (!item.get("cateringOrderItemId").getAsString().equals(req.str("diningReservationId"))) continue;
                    if (item.get("status").getAsInt() == 5) throw new StubServer.ApiError("A00002", "已就餐，不能更换套餐");
                    item.add("setmealId", setmeal.get("id"));
                    item.add("setmealName", setmeal.get("name"));
                    return null;
                }
            }
            throw new StubServer.ApiError("A00002", "订餐记录不存在");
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

    /** The set meal the parameter names, of the current diner's school. */
    private static JsonObject setmeal(StubServer.Store store, StubServer.Request req, String param) {
        Long id = req.lng(param);
        JsonObject setmeal = id == null ? null : store.findById("setmeals", id);
        if (setmeal == null || setmeal.get("customerId").getAsLong() != diner(store, req).get("customerId").getAsLong()) {
            throw new StubServer.ApiError("A00002", "套餐不存在");
        }
        return setmeal;
    }

    /** Copies of the set meal's foods (its preference meals) on the days that start with the prefix. */
    private static List<JsonObject> foods(StubServer.Store store, JsonObject setmeal, String dayPrefix) {
        List<JsonObject> foods = new ArrayList<>();
        for (JsonElement e : store.list("setmealOpts")) {
            JsonObject opt = e.getAsJsonObject();
            if (opt.get("setmealId").getAsLong() == setmeal.get("id").getAsLong() && opt.get("mealTime").getAsString().startsWith(dayPrefix)) {
                JsonObject food = opt.deepCopy();
                food.add("setmealName", setmeal.get("name"));
                food.addProperty("mealTypeName", mealTypeName(store, food));
                foods.add(food);
            }
        }
        return foods;
    }

    /** The user's diners named by studentId (comma-separated). */
    private static List<JsonObject> students(StubServer.Store store, StubServer.Request req) {
        List<JsonObject> students = new ArrayList<>();
        for (String id : ids(req.str("studentId"))) {
            JsonObject diner = store.findById("diners", Long.parseLong(id));
            if (diner == null || diner.get("userId").getAsLong() != req.userId) throw new StubServer.ApiError("A00002", "就餐人不存在");
            students.add(diner);
        }
        if (students.isEmpty()) throw new StubServer.ApiError("A00002", "请选择就餐人");
        return students;
    }

    private static String month(StubServer.Request req) {
        String month = req.str("month");
        if (month == null || !month.matches("\\d{4}-\\d{2}")) throw new StubServer.ApiError("A00002", "请选择月份");
        return month;
    }

    private static List<String> ids(String commaSeparated) {
        List<String> ids = new ArrayList<>();
        for (String id : (commaSeparated == null ? "" : commaSeparated).split(",")) {
            if (id.trim().matches("\\d+")) ids.add(id.trim());
        }
        return ids;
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
