// Stands in for the backend's catering order and refund endpoints (ApiPackagePay, both the old packagePay/packagePayHistory
// paths and the new ones): the user's orders paged, filtered, counted, checked, cancelled and deleted; refunds of an
// order's paid meals stored against it, cancelled, and approved back to the account balance.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderEndpoints {

    private static final String ORDER = "/mall4cloud_order/catering_order";
    private static final String REFUND = "/mall4cloud_order/catering_order_refund";
    private static final String PAY = "/catering/app/packagePay";
    private static final String HISTORY = "/catering/app/packagePayHistory";
    private static final int DONE = 5;
    private static final int CANCELLED = 6;
    private static final int REFUNDED = 10;
    /** The order status of each old order state: 1 cancelled, 2 unpaid, 3 paid, 4 paused (none here), 5 refunded. */
    private static final int[] OLD_STATES = {0, CANCELLED, PayEndpoints.UNPAID, PayEndpoints.PAID, -1, REFUNDED};
    /** Refund states, also an item's refundStatus; a closed refund has closeType 1 (cancelled) or 2 (rejected). */
    private static final int APPLYING = 1;
    private static final int REFUND_DONE = 2;
    private static final int CLOSED = 4;

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // the old pairs do the same work on packagePay and packagePayHistory
        StubServer.Handler apply = req -> apply(store, req);
        for (String base : new String[]{PAY, HISTORY}) {
            server.route("POST", base + "/pageOrder", req -> {
                Integer state = req.integer("orderState");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject order : own(store, req)) {
                    JsonObject diner = store.findById("diners", order.get("dinerId").getAsLong());
                    if ((state == null || state == 0 || oldState(order) == state) && is(req, "userId", order, "userId")
                            && is(req, "studentId", order, "dinerId") && is(req, "ckId", diner, "ckId") && is(req, "orgId", diner, "orgId")) {
                        rows.add(row(order));
                    }
                }
                return page(rows, req.integer("page"), req.integer("rows"));
            });
            // the order with its refunds as the app's refund rows (state 1 applying, 2 refunded, 3 rejected, 4 cancelled)
            server.route("POST", base + "/menuOrderInfo", req -> {
                JsonObject order = row(byCode(store, req, "orderId"));
                JsonArray refunds = new JsonArray();
                for (JsonElement e : store.list("orderRefunds")) {
                    JsonObject r = e.getAsJsonObject();
                    if (!r.get("cateringOrderId").equals(order.get("id"))) continue;
                    int status = r.get("refundStatus").getAsInt();
                    JsonObject vo = new JsonObject();
                    vo.add("dateTime", r.get("createTime"));
                    vo.add("price", r.get("refundCashAmount"));
                    vo.addProperty("state", status == CLOSED ? (r.get("closeType").getAsInt() == 1 ? 4 : 3) : status);
                    refunds.add(vo);
                }
                order.add("orderRefundVOList", refunds);
                return order;
            });
            server.route("POST", base + "/packageOrderRefundNew", apply);
            server.route("POST", base + "/cancelOrderRefund", req -> close(store, ownRefund(store, req, "orderRefundId"), null, 1));
            server.route("POST", base + "/getOrderRefundInfo", req -> detail(store, ownRefund(store, req, "refundOrderId")));
        }
        server.route("POST", PAY + "/packageOrderRefund", apply);

        server.route("POST", PAY + "/checkPackageMenuOrder", req -> row(byCode(store, req, "oderCode")));

        // the user's unpaid orders: how many, and the latest one
        server.route("POST", PAY + "/getCheckOrder", req -> {
            JsonObject check = new JsonObject();
            int count = 0;
            for (JsonObject order : own(store, req)) {
                if (order.get("status").getAsInt() != PayEndpoints.UNPAID) continue;
                count++;
                check.addProperty("orderCode", code(order));
            }
            check.addProperty("count", count);
            return check;
        });

        // cancelled, unpaid and refunded orders leave the history when the type sent is their state
        server.route("POST", HISTORY + "/deleteOrder", req -> {
            JsonObject order = byCode(store, req, "orderCode");
            Integer type = req.integer("type");
            if (type == null || type != oldState(order) || type == 3) throw new StubServer.ApiError("A00002", "该订单不能删除");
            store.list("cateringOrders").remove(order);
            return "删除成功";
        });

        // status filters; isLeave=1 keeps the orders with a meal the diner is on leave for
        server.route("GET", ORDER + "/page", req -> {
            Integer status = req.integer("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : own(store, req)) {
                boolean leave = false;
                for (JsonElement e : order.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    leave |= LeaveEndpoints.onLeave(store, order.get("dinerId").getAsLong(),
                            item.get("dineTime").getAsString().substring(0, 10), item.get("mealType").getAsInt());
                }
                if ((status == null || order.get("status").getAsInt() == status) && (!"1".equals(req.str("isLeave")) || leave)) {
                    rows.add(row(order));
                }
            }
            return page(rows, req.integer("pageNum"), req.integer("pageSize"));
        });

        server.route("DELETE", ORDER + "/{cateringOrderId}", req -> {
            JsonObject order = PayEndpoints.ownOrder(store, req, req.lng("cateringOrderId"));
            if (order.get("status").getAsInt() != PayEndpoints.UNPAID) throw new StubServer.ApiError("A00002", "订单不是待支付状态");
            store.list("cateringOrders").remove(order);
            return "取消成功";
        });

        // a paid order is cancelled where the school allows it; its paid meals not yet refunded go back to the balance
        server.route("PUT", ORDER + "/cancel/{cateringOrderId}", req -> {
            JsonObject order = PayEndpoints.ownOrder(store, req, req.lng("cateringOrderId"));
            if (order.get("status").getAsInt() != PayEndpoints.PAID) throw new StubServer.ApiError("A00002", "订单不是已支付状态");
            long ckId = store.findById("diners", order.get("dinerId").getAsLong()).get("ckId").getAsLong();
            if (!"1".equals(LeaveEndpoints.config(store, ckId).get("orderCancellationIsAllowed").getAsString())) {
                throw new StubServer.ApiError("A00002", "暂不允许取消订单");
            }
            long back = 0;
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("status").getAsInt() != PayEndpoints.PAID || item.get("refundStatus").getAsInt() != 0) continue;
                back += price(item);
                item.addProperty("refundStatus", REFUND_DONE);
            }
            order.addProperty("status", CANCELLED);
            LeaveEndpoints.addBalance(req.user, back);
            return "取消成功";
        });

        // unpaid and paid orders of each order type (0 meals, 1 accompany)
        server.route("GET", ORDER + "/count_unpay_by_order_type", req -> {
            JsonArray counts = new JsonArray();
            for (int type = 0; type < 2; type++) {
                int unpaid = 0;
                int paid = 0;
                for (JsonObject order : own(store, req)) {
                    if (!order.has("isAccompany") || order.get("isAccompany").getAsInt() != type) continue;
                    unpaid += order.get("status").getAsInt() == PayEndpoints.UNPAID ? 1 : 0;
                    paid += order.get("status").getAsInt() == PayEndpoints.PAID ? 1 : 0;
                }
                JsonObject count = new JsonObject();
                count.addProperty("orderType", type);
                count.addProperty("unpayCount", unpaid);
                count.addProperty("payCount", paid);
                counts.add(count);
            }
            return counts;
        });

        // the current diner's paid meals of the month, by day
        server.route("GET", ORDER + "/dining_calendar", req -> {
            String month = req.str("month");
            if (month == null || !month.matches("\\d{4}-\\d{2}")) throw new StubServer.ApiError("A00002", "月份格式错误");
            long dinerId = LeaveEndpoints.diner(store, req).get("id").getAsLong();
            Map<String, JsonArray> days = new TreeMap<>();
            for (JsonObject order : own(store, req)) {
                int status = order.get("status").getAsInt();
                if (order.get("dinerId").getAsLong() != dinerId || (status != PayEndpoints.PAID && status != DONE)) continue;
                for (JsonElement e : order.getAsJsonArray("items")) {
                    String day = e.getAsJsonObject().get("dineTime").getAsString().substring(0, 10);
                    if (day.startsWith(month)) days.computeIfAbsent(day, d -> new JsonArray()).add(e);
                }
            }
            JsonArray calendar = new JsonArray();
            for (Map.Entry<String, JsonArray> e : days.entrySet()) {
                JsonObject day = new JsonObject();
                day.addProperty("date", e.getKey());
                day.add("meals", e.getValue());
                calendar.add(day);
            }
            return calendar;
        });

        server.route("GET", REFUND, req -> detail(store, ownRefund(store, req, "cateringOrderRefundId")));

        // all the refund's meals, or those named in toCancelRefundItemIds
        server.route("POST", REFUND + "/cancel", req -> close(store, ownRefund(store, req, "cateringOrderRefundId"),
                req.params.get("toCancelRefundItemIds"), 1));

        // headStateList "1" (or refundStatus) keeps the refunds in that state
        server.route("GET", REFUND + "/page_head", req -> {
            Integer status = "1".equals(req.str("headStateList")) ? Integer.valueOf(APPLYING) : req.integer("refundStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("orderRefunds")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("userId").getAsLong() == req.userId && (status == null || r.get("refundStatus").getAsInt() == status)) rows.add(r);
            }
            return page(rows, req.integer("page"), req.integer("rows"));
        });

        // dealType 1 approves: the amount goes to the balance, and an order with every meal refunded is refunded;
        // 2 rejects and frees the meals
        server.route("POST", REFUND + "/head_deal_apply", req -> {
            JsonObject r = ownRefund(store, req, "cateringOrderRefundId");
            Integer dealType = req.integer("dealType");
            if (dealType == null || dealType < 1 || dealType > 2) throw new StubServer.ApiError("A00002", "请选择审批结果");
            if (r.get("refundStatus").getAsInt() != APPLYING) throw new StubServer.ApiError("A00002", "退款已处理");
            r.addProperty("remark", req.str("remark"));
            if (dealType == 2) {
                close(store, r, null, 2);
            } else {
                for (JsonObject item : items(store, r)) item.addProperty("refundStatus", REFUND_DONE);
                r.addProperty("refundStatus", REFUND_DONE);
                LeaveEndpoints.addBalance(store.user(r.get("userId").getAsLong()), r.get("refundCashAmount").getAsLong());
                JsonObject order = store.findById("cateringOrders", r.get("cateringOrderId").getAsLong());
                boolean all = true;
                for (JsonElement e : order.getAsJsonArray("items")) all &= e.getAsJsonObject().get("refundStatus").getAsInt() == REFUND_DONE;
                if (all) order.addProperty("status", REFUNDED);
            }
            return detail(store, r);
        });
    }

    /** A refund of the order's paid meals on the days in refundDates (comma-separated yyyy-MM-dd); answers its id. */
    private static String apply(StubServer.Store store, StubServer.Request req) {
        JsonObject order = byCode(store, req, "orderCode");
        Integer type = req.integer("type");
        if (type == null || type < 1 || type > 3) throw new StubServer.ApiError("A00002", "请选择退订方式");
        List<String> days = Arrays.asList(String.valueOf(req.str("refundDates")).split(","));
        JsonArray itemIds = new JsonArray();
        long amount = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("status").getAsInt() == PayEndpoints.PAID && item.get("refundStatus").getAsInt() == 0
                    && days.contains(item.get("dineTime").getAsString().substring(0, 10))) {
                itemIds.add(item.get("cateringOrderItemId"));
                amount += price(item);
            }
        }
        if (itemIds.size() == 0) throw new StubServer.ApiError("A00002", "所选日期没有可退的餐");
        JsonObject r = new JsonObject();
        r.addProperty("userId", req.userId);
        r.add("cateringOrderId", order.get("id"));
        r.addProperty("type", type);
        r.addProperty("reason", req.str("reason"));
        r.add("itemIds", itemIds);
        r.addProperty("refundCashAmount", amount);
        r.addProperty("refundStatus", APPLYING);
        r.addProperty("closeType", 0);
        r.addProperty("createTime", LocalDateTime.now().format(LeaveEndpoints.TIME));
        store.insert("orderRefunds", r);
        for (JsonObject item : items(store, r)) item.addProperty("refundStatus", APPLYING);
        return r.get("id").getAsString();
    }

    /** Frees the applying refund's meals (all, or those in only); a refund left with none is closed with closeType. */
    private static String close(StubServer.Store store, JsonObject r, JsonElement only, int closeType) {
        if (r.get("refundStatus").getAsInt() != APPLYING) throw new StubServer.ApiError("A00002", "退款已处理");
        JsonArray kept = new JsonArray();
        long amount = 0;
        for (JsonObject item : items(store, r)) {
            if (only == null || !only.isJsonArray() || only.getAsJsonArray().contains(item.get("cateringOrderItemId"))) {
                item.addProperty("refundStatus", 0);
            } else {
                kept.add(item.get("cateringOrderItemId"));
                amount += price(item);
            }
        }
        if (kept.size() == 0) {
            r.addProperty("refundStatus", CLOSED);
            r.addProperty("closeType", closeType);
        } else {
            r.add("itemIds", kept);
            r.addProperty("refundCashAmount", amount);
        }
        return "取消成功";
    }

    /** The user's order with the code (a package order's orderCode, else the order's id). */
    private static JsonObject byCode(StubServer.Store store, StubServer.Request req, String key) {
        String code = req.str(key);
        JsonObject order = store.find("cateringOrders", "orderCode", code);
        if (order != null && order.get("userId").getAsLong() == req.userId) return order;
        return PayEndpoints.ownOrder(store, req, code != null && code.matches("\\d+") ? Long.valueOf(code) : null);
    }

    private static String code(JsonObject order) {
        return (order.has("orderCode") ? order.get("orderCode") : order.get("id")).getAsString();
    }

    private static JsonObject ownRefund(StubServer.Store store, StubServer.Request req, String key) {
        Long id = req.lng(key);
        JsonObject r = id == null ? null : store.findById("orderRefunds", id);
        if (r == null || r.get("userId").getAsLong() != req.userId) throw new StubServer.ApiError("A00002", "退款单不存在");
        return r;
    }

    /** The order's items that the refund names. */
    private static List<JsonObject> items(StubServer.Store store, JsonObject r) {
        List<JsonObject> items = new ArrayList<>();
        JsonObject order = store.findById("cateringOrders", r.get("cateringOrderId").getAsLong());
        if (order == null) return items;
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (r.getAsJsonArray("itemIds").contains(e.getAsJsonObject().get("cateringOrderItemId"))) items.add(e.getAsJsonObject());
        }
        return items;
    }

    private static JsonObject detail(StubServer.Store store, JsonObject r) {
        JsonObject detail = r.deepCopy();
        detail.add("cateringOrderRefundId", r.get("id"));
        JsonArray items = new JsonArray();
        for (JsonObject item : items(store, r)) items.add(item);
        detail.add("items", items);
        return detail;
    }

    private static List<JsonObject> own(StubServer.Store store, StubServer.Request req) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : store.list("cateringOrders")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == req.userId) orders.add(e.getAsJsonObject());
        }
        return orders;
    }

    private static JsonObject row(JsonObject order) {
        JsonObject row = order.deepCopy();
        row.add("cateringOrderId", order.get("id"));
        row.addProperty("orderCode", code(order));
        row.addProperty("orderState", oldState(order));
        return row;
    }

    /** The old order state of the order (a dined order counts as paid), 0 if it has none. */
    private static int oldState(JsonObject order) {
        int status = order.get("status").getAsInt();
        for (int i = 1; i < OLD_STATES.length; i++) {
            if (OLD_STATES[i] == (status == DONE ? PayEndpoints.PAID : status)) return i;
        }
        return 0;
    }

    /** True when the parameter is not sent (or 0), or the record's field has its value. */
    private static boolean is(StubServer.Request req, String param, JsonObject record, String field) {
        Long value = req.lng(param);
        return value == null || value == 0 || record != null && record.has(field) && record.get(field).getAsLong() == value;
    }

    private static long price(JsonObject item) {
        return item.get("dinePrice").getAsLong() * (item.has("count") ? item.get("count").getAsLong() : 1);
    }

    /** One page of the rows (page from 1) with the total and the page count. */
    static JsonObject page(List<JsonObject> rows, Integer page, Integer size) {
        int p = page == null || page < 1 ? 1 : page;
        int n = size == null || size < 1 ? 10 : size;
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(rows.size(), p * n); i++) list.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("total", rows.size());
        out.addProperty("pages", (rows.size() + n - 1) / n);
        out.add("list", list);
        return out;
    }
}
