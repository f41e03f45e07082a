// Stands in for the backend's accompany-meal endpoints (ApiPackagePay): an order's detail with its items, the review template,
// reviews posted and read back, and the search of the accompany meals at the diner's school with their days.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

public class AccompanyEndpoints {

    /** An order item that is dined has status 5; only then can it be reviewed. */
    private static final int DINED = 5;

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        server.route("GET", "/mall4cloud_order/catering_order/detail", req -> ownOrder(store, req, req.lng("cateringOrderId")));

        server.route("GET", "/mall4cloud_search/catering-order/accompany", req -> {
            JsonArray rows = accompanyRows(store, req);
            JsonObject page = new JsonObject();
            page.add("list", rows);
            page.addProperty("total", rows.size());
            return page;
        });

        server.route("GET", "/mall4cloud_search/catering-order/accompany-dates", req -> {
            JsonArray days = new JsonArray();
            for (JsonElement row : accompanyRows(store, req)) {
                JsonPrimitive day = new JsonPrimitive(day(row.getAsJsonObject().get("dineTime").getAsString()));
                if (!days.contains(day)) days.add(day);
            }
            return days;
        });

        server.route("GET", "/mall4cloud_catering/accompany/accompanyConfig/template", req -> store.list("accompanyTemplate"));

        server.route("POST", "/mall4cloud_order/catering_order_comment", req -> {
            JsonObject order = ownOrder(store, req, req.lng("orderId"));
            Long orderItemId = req.lng("orderItemId");
            JsonObject item = null;
            for (JsonElement e : order.getAsJsonArray("items")) {
                if (orderItemId != null && e.getAsJsonObject().get("cateringOrderItemId").getAsLong() == orderItemId) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null) throw new StubServer.ApiError("A00002", "餐次不存在");
            if (item.get("status").getAsInt() != DINED) throw new StubServer.ApiError("A00002", "未就餐，不能评价");
            if (item.has("isComment") && item.get("isComment").getAsInt() == 1) {
                throw new StubServer.ApiError("A00002", "该餐次已评价");
            }

            JsonArray answers = req.params.has("answers") && req.params.get("answers").isJsonArray()
                    ? req.params.getAsJsonArray("answers") : new JsonArray();
            checkRequiredAnswered(store.list("accompanyTemplate"), answers);

            JsonObject comment = new JsonObject();
            comment.addProperty("userId", req.userId);
            comment.addProperty("orderId", order.get("id").getAsLong());
            comment.addProperty("dinerRoleId", req.lng("dinerRoleId"));
            comment.addProperty("orderItemId", orderItemId);
            comment.addProperty("feedback", req.str("feedback"));
            comment.addProperty("imageUrl", req.str("imageUrl"));
            comment.addProperty("videoUrl", req.str("videoUrl"));
            comment.add("answers", answers);
            comment.addProperty("replyStatus", 1);
            comment.addProperty("officialReply", "");
            store.insert("accompanyComments", comment);
            item.addProperty("isComment", 1);
            return null;
        });

        // the app sends the order item's id as "id"
        server.route("GET", "/mall4cloud_order/catering_order_comment", req -> {
            JsonObject comment = store.find("accompanyComments", "orderItemId", req.str("id"));
            if (comment == null || comment.get("userId").getAsLong() != req.userId) {
                throw new StubServer.ApiError("A00002", "评价不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("feedback", comment.get("feedback"));
            detail.add("imageUrl", comment.get("imageUrl"));
            detail.add("videoUrl", comment.get("videoUrl"));
            detail.add("replyStatus", comment.get("replyStatus"));
            detail.add("officialReply", comment.get("officialReply"));
            detail.add("evaluateDetail", answeredGroups(store.list("accompanyTemplate"), comment.getAsJsonArray("answers")));
            return detail;
        });
    }

    private static JsonObject ownOrder(StubServer.Store store, StubServer.Request req, Long orderId) {
        JsonObject order = orderId == null ? null : store.findById("cateringOrders", orderId);
        if (order == null || order.get("userId").getAsLong() != req.userId) {
            throw new StubServer.ApiError("A00002", "订单不存在");
        }
        return order;
    }

    /** The items of accompany orders whose diner is at the current diner's school, dined within the sent days, with their diner. */
    private static JsonArray accompanyRows(StubServer.Store store, StubServer.Request req) {
        JsonObject me = UserEndpoints.currentDiner(store, req.userId);
        if (me == null) throw new StubServer.ApiError("A00002", "请先选择就餐人");
        String begin = day(req.str("dineTimeBegin"));
        String end = day(req.str("dineTimeEnd"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("cateringOrders")) {
            JsonObject order = e.getAsJsonObject();
            JsonObject diner = store.findById("diners", order.get("dinerId").getAsLong());
            if (!order.has("isAccompany") || order.get("isAccompany").getAsInt() != 1 || !order.has("items") || diner == null
                    || diner.get("customerId").getAsLong() != me.get("customerId").getAsLong()) continue;
            for (JsonElement i : order.getAsJsonArray("items")) {
                JsonObject row = i.getAsJsonObject().deepCopy();
                String day = day(row.get("dineTime").getAsString());
                if (begin != null && day.compareTo(begin) < 0 || end != null && day.compareTo(end) > 0) continue;
                row.add("userId", order.get("userId"));
                row.add("isAccompany", order.get("isAccompany"));
                row.add("dinerName", diner.get("name"));
                row.add("dinerRoleName", diner.get("roleName"));
                row.add("customerId", diner.get("customerId"));
                row.add("customerName", diner.get("customerName"));
                row.addProperty("weekName", "周" + "一二三四五六日".charAt(LocalDate.parse(day).getDayOfWeek().getValue() - 1));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The yyyy-MM-dd part of a time. */
    private static String day(String time) {
        return time == null ? null : time.substring(0, Math.min(10, time.length()));
    }

    private static String answerOf(JsonArray answers, long itemId) {
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("itemId") && a.get("itemId").getAsLong() == itemId && a.has("answerValue") && !a.get("answerValue").isJsonNull()) {
                return a.get("answerValue").getAsString();
            }
        }
        return null;
    }

    /** Every required item of the template needs a non-empty answer. */
    private static void checkRequiredAnswered(JsonArray groups, JsonArray answers) {
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            if (group.has("items")) {
                for (JsonElement i : group.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    String answer = answerOf(answers, item.get("id").getAsLong());
                    if (item.get("isRequired").getAsInt() == 1 && (answer == null || answer.trim().isEmpty())) {
                        throw new StubServer.ApiError("A00002", "请完成「" + item.get("name").getAsString() + "」的作答");
                    }
                }
            }
            if (group.has("subGroups")) checkRequiredAnswered(group.getAsJsonArray("subGroups"), answers);
        }
    }

    /** The template's groups, each item carrying the stored answer as answerValue. */
    private static JsonArray answeredGroups(JsonArray groups, JsonArray answers) {
        JsonArray out = JsonParser.parseString(groups.toString()).getAsJsonArray();
        fill(out, answers);
        return out;
    }

    private static void fill(JsonArray groups, JsonArray answers) {
        for (JsonElement g : groups) {
            JsonObject group = g.getAsJsonObject();
            if (group.has("items")) {
                for (JsonElement i : group.getAsJsonArray("items")) {
                    JsonObject item = i.getAsJsonObject();
                    item.addProperty("answerValue", answerOf(answers, item.get("id").getAsLong()));
                }
            }
            if (group.has("subGroups")) fill(group.getAsJsonArray("subGroups"), answers);
        }
    }
}
