// Stands in for the backend's ordering and payment endpoints (ApiFoodMenu, ApiPay, the balance in ApiUser, and the
// rules, allergens and order state in ApiPackagePay): orders are stored with their items and totals; only the
// account balance (and beans) pays an order here, every channel payment leaves it unpaid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class PayEndpoints {

    private static final String ORDER = "/mall4cloud_order/catering_order";
    private static final String PAY = "/mall4cloud_order/pay";
    static final int UNPAID = 1;
    static final int PAID = 2;

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        server.route("GET", "/mall4cloud_user/user/balance", req -> {
            JsonObject balance = new JsonObject();
            balance.addProperty("balance", amount(req.user, "balance"));
            balance.addProperty("kbi", amount(req.user, "kbi"));
            return balance;
        });

        // the rules of the current diner's school, or of the school named by customerId
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getCateringRules", req -> {
            JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
            return rules(store, diner == null ? null : diner.get("customerId").getAsString());
        });
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getCateringRules/{planId}",
                req -> rules(store, req.str("customerId")));

        server.route("POST", "/catering/app/packagePay/getPackageSetMenuSpecialt", req -> store.list("specialties"));

        server.route("POST", ORDER + "/submit", req -> {
            JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
            if (diner == null) throw new StubServer.ApiError("A00002", "请先选择就餐人");
            JsonObject order = newOrder(req, diner.get("id").getAsLong());
            for (String key : new String[]{"assigningPaymentPlanId", "isAccompany", "diningPlaceId", "orgId", "role", "relation"}) {
                copy(req, order, key);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : array(req, "items")) {
                JsonObject posted = e.getAsJsonObject();
                int count = posted.has("count") ? posted.get("count").getAsInt() : 1;
                if (posted.has("dineTimes") && posted.get("dineTimes").isJsonArray()) {
                    for (JsonElement time : posted.getAsJsonArray("dineTimes")) {
                        items.add(item(posted, time.getAsString(), 1));
                    }
                } else {
                    items.add(item(posted, str(posted, "dineTime"), count));
                }
            }
            return place(store, req, order, items);
        });

        server.route("POST", ORDER + "/signSubmit", req -> {
            long dinerId = req.lng("dinerId") == null ? 0 : req.lng("dinerId");
            JsonObject diner = store.findById("diners", dinerId);
            if (diner == null || diner.get("userId").getAsLong() != req.userId) {
                throw new StubServer.ApiError("A00002", "就餐人不存在");
            }
            JsonObject order = newOrder(req, dinerId);
            for (String key : new String[]{"ckId", "customerId", "orgId", "registrationRecordId"}) {
                copy(req, order, key);
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : array(req, "items")) {
                JsonObject posted = e.getAsJsonObject();
                if (posted.has("isPay") && posted.get("isPay").getAsInt() != 0) {
                    throw new StubServer.ApiError("A00002", "所选餐次已支付");
                }
                JsonObject item = item(posted, str(posted, "dineTime"), 1);
                item.addProperty("setmealId", req.lng("setmealId"));
                item.add("registrationItemId", posted.get("id"));
                items.add(item);
            }
            return place(store, req, order, items);
        });

        server.route("GET", ORDER, req -> {
            JsonObject order = ownOrder(store, req, req.lng("cateringOrderId"));
            JsonObject state = order.deepCopy();
            state.addProperty("cateringOrderId", order.get("id").getAsLong());
            return state;
        });

        // beans and balance cover the whole order: both are taken and the order is paid
        server.route("POST", PAY + "/douAndBalancePay", req -> {
            JsonObject order = unpaidOrder(store, req);
            if (order.get("actualCashAmount").getAsLong() != 0) {
                throw new StubServer.ApiError("A00002", "订单还需支付现金，不能只用余额支付");
            }
            long balance = order.get("balanceAmount").getAsLong();
            long beans = order.get("scoreAmount").getAsLong();
            if (balance > amount(req.user, "balance")) throw new StubServer.ApiError("A00002", "余额不足");
            if (beans > amount(req.user, "kbi")) throw new StubServer.ApiError("A00002", "贝豆不足");
            req.user.addProperty("balance", amount(req.user, "balance") - balance);
            req.user.addProperty("kbi", amount(req.user, "kbi") - beans);
            markPaid(order, req.integer("payType"));
            return "支付成功";
        });

        // channel payments: the order is prepared for the channel and stays unpaid
        server.route("POST", PAY + "/wxAppPay", req -> {
            JsonObject order = unpaidOrder(store, req);
            JsonObject pay = new JsonObject();
            // The appId and partnerId are fixed and the sign is random in this stub, unlike WeChat
            // Pay, where the sign is computed over the other payment fields with the merchant's
            // key, so the WeChat SDK would refuse this request.
            pay.addProperty("appId", "YOUR_WX_APP_ID");
            pay.addProperty("partnerId", "YOUR_WX_PARTNER_ID");
            pay.addProperty("prepayId", prepare(order, "wx"));
            pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", UUID.randomUUID().toString().replace("-", ""));
            return pay;
        });
        server.route("POST", PAY + "/hfWxPay", req -> {
            JsonObject order = unpaidOrder(store, req);
            JsonObject miniapp = new JsonObject();
            miniapp.addProperty("gh_id", "gh_placeholder");
            miniapp.addProperty("path", "pages/pay/index");
            JsonObject pay = new JsonObject();
            pay.addProperty("miniapp_data", miniapp.toString());
            pay.addProperty("pre_order_id", prepare(order, "hfwx"));
            return pay;
        });
        server.route("POST", PAY + "/payCode", req -> {
            JsonObject order = unpaidOrder(store, req);
            JsonObject code = new JsonObject();
            code.addProperty("jump_url", "https://pay.example/qr/" + prepare(order, "qr"));
            return code;
        });
    }

    private static JsonObject rules(StubServer.Store store, String customerId) {
        JsonObject rules = store.find("cateringRules", "customerId", customerId);
        if (rules == null) throw new StubServer.ApiError("A00002", "学校未配置缴费规则");
        return rules;
    }

    private static JsonObject newOrder(StubServer.Request req, long dinerId) {
        JsonObject order = new JsonObject();
        order.addProperty("userId", req.userId);
        order.addProperty("dinerId", dinerId);
        for (String key : new String[]{"assigningPlanId", "setmealId", "lotRemark", "payType"}) {
            copy(req, order, key);
        }
        for (String key : new String[]{"orderAmount", "scoreAmount", "balanceAmount", "actualCashAmount"}) {
            Long value = req.lng(key);
            if (value == null || value < 0) throw new StubServer.ApiError("A00002", "订单金额有误");
            order.addProperty(key, value);
        }
        return order;
    }

    /** Checks the total against the items and the split against the total, then stores the unpaid order. */
    private static JsonObject place(StubServer.Store store, StubServer.Request req, JsonObject order, JsonArray items) {
        if (items.size() == 0) throw new StubServer.ApiError("A00002", "请选择就餐日期和餐次");
        long total = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            total += item.get("dinePrice").getAsLong() * item.get("count").getAsLong();
        }
        long orderAmount = order.get("orderAmount").getAsLong();
        if (orderAmount != total) throw new StubServer.ApiError("A00002", "订单金额与餐次合计不符");
        long split = order.get("scoreAmount").getAsLong() + order.get("balanceAmount").getAsLong()
                + order.get("actualCashAmount").getAsLong();
        if (split != orderAmount) throw new StubServer.ApiError("A00002", "支付金额与订单金额不符");
        if (order.get("balanceAmount").getAsLong() > amount(req.user, "balance")) {
            throw new StubServer.ApiError("A00002", "余额不足");
        }
        order.addProperty("status", UNPAID);
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("buyEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30 * 60 * 1000L)));
        store.insert("cateringOrders", order);
        long orderId = order.get("id").getAsLong();
        order.addProperty("cateringOrderId", orderId);
        long itemId = orderId * 100;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("cateringOrderItemId", ++itemId);
            item.addProperty("cateringOrderId", orderId);
            item.add("dinerId", order.get("dinerId"));
        }
        order.add("items", items);

        JsonObject answer = new JsonObject();
        answer.addProperty("cateringOrderId", orderId);
        answer.add("payType", order.get("payType"));
        answer.add("actualCashAmount", order.get("actualCashAmount"));
        answer.add("buyEndTime", order.get("buyEndTime"));
        return answer;
    }

    private static JsonObject item(JsonObject posted, String dineTime, int count) {
        if (dineTime == null || dineTime.isEmpty()) throw new StubServer.ApiError("A00002", "餐次缺少就餐日期");
        JsonObject item = new JsonObject();
        item.add("setmealId", posted.get("setmealId"));
        item.add("setmealName", posted.get("setmealName"));
        item.add("mealType", posted.get("mealType"));
        item.add("mealTypeName", posted.get("mealTypeName"));
        item.addProperty("dineTime", dineTime);
        item.add("dinePrice", posted.get("dinePrice"));
        item.add("dinePriceOriginal", posted.has("dinePriceOriginal") ? posted.get("dinePriceOriginal") : posted.get("dinePrice"));
        item.addProperty("count", count);
        item.addProperty("status", UNPAID);
        item.addProperty("refundStatus", 0);
        return item;
    }

    static JsonObject ownOrder(StubServer.Store store, StubServer.Request req, Long orderId) {
        JsonObject order = orderId == null ? null : store.findById("cateringOrders", orderId);
        if (order == null || order.get("userId").getAsLong() != req.userId) {
            throw new StubServer.ApiError("A00002", "订单不存在");
        }
        return order;
    }

    private static JsonObject unpaidOrder(StubServer.Store store, StubServer.Request req) {
        String ids = req.str("orderIds");
        JsonObject order = ownOrder(store, req, ids == null || ids.isEmpty() ? null : Long.valueOf(ids.trim()));
        if (order.get("status").getAsInt() != UNPAID) throw new StubServer.ApiError("A00002", "订单不是待支付状态");
        return order;
    }

    private static String prepare(JsonObject order, String channel) {
        String prepayId = channel + "-" + order.get("id").getAsLong() + "-" + UUID.randomUUID().toString().substring(0, 8);
        order.addProperty("prepayId", prepayId);
        return prepayId;
    }

    private static void markPaid(JsonObject order, Integer payType) {
        order.addProperty("status", PAID);
        if (payType != null) order.addProperty("payType", payType);
        order.addProperty("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        for (JsonElement e : order.getAsJsonArray("items")) {
            e.getAsJsonObject().addProperty("status", PAID);
        }
    }

    private static JsonArray array(StubServer.Request req, String name) {
        JsonElement e = req.params.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static void copy(StubServer.Request req, JsonObject order, String key) {
        JsonElement value = req.params.get(key);
        if (value != null) order.add(key, value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static long amount(JsonObject user, String key) {
        return user.has(key) && !user.get(key).isJsonNull() ? user.get(key).getAsLong() : 0;
    }
}
