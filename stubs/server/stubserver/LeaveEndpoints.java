// Stands in for the backend's leave and withdrawal endpoints (ApiOrderRefund, ApiPackagePay): the meal plan days a diner can
// take leave on, leave requests (new and old form) that refund the bought meals of those days to the balance, the leave
// records paged, the production config and the settings read from it, the customer (school), and the withdrawal detail
// with its recall.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class LeaveEndpoints {

    private static final String PAY = "/catering/app/packagePay";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A withdrawal still being processed; only then can it be recalled. */
    private static final int WITHDRAW_APPLYING = 1;
    private static final int WITHDRAW_RECALLED = 5;

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        server.route("GET", "/mall4cloud_catering/c/production/config", req -> config(store, diner(store, req).get("ckId").getAsLong()));
        server.route("GET", "/mall4cloud_order/catering_order_refund/getCateringRefundConfiguration",
                req -> config(store, diner(store, req).get("ckId").getAsLong()));
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getOrderCancellationIsAllowed",
                req -> config(store, diner(store, req).get("ckId").getAsLong()).get("orderCancellationIsAllowed").getAsString());

        server.route("GET", "/mall4cloud_catering/c/app/production/config/getLeaveRefundReasonRequired",
                req -> config(store, req.lng("ckId")).get("leaveRefundReasonRequired").getAsString());

        server.route("GET", "/mall4cloud_catering/c/app/production/config/getWithdrawCancelDisabled",
                req -> config(store, req.lng("ckId")).get("withdrawCancelDisabled").getAsString());

        server.route("GET", "/mall4cloud_user/customer/info", req -> {
            Long customerId = req.lng("customerId");
            JsonObject customer = customerId == null ? null : store.findById("customers", customerId);
            if (customer == null) throw new StubServer.ApiError("A00002", "单位不存在");
            return customer;
        });

        // the plan days of the month, each with the meals not yet on leave
        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/assigningPlan/getAssigningPlanForLeave", req -> {
            String month = req.str("searchDate");
            if (month == null || !month.matches("\\d{4}-\\d{2}")) throw new StubServer.ApiError("A00002", "月份格式错误");
            JsonArray days = new JsonArray();
            for (JsonObject day : planDays(store, diner(store, req))) {
                if (day.get("dayTime").getAsString().startsWith(month)) days.add(day);
            }
            return days;
        });

        server.route("POST", "/mall4cloud_order/catering_order_refund/applyLeaveRefund",
                req -> leave(store, req, req.integer("leaveType"), req.str("reason"), req.params.get("refundDays")));

        // the old form: every plan meal of the days given, then the month's leave config
        server.route("POST", PAY + "/packageOrderLeave", req -> {
            String month = req.str("month");
            List<JsonObject> plan = planDays(store, diner(store, req));
            JsonArray refundDays = new JsonArray();
            for (String day : String.valueOf(req.str("refundDates")).split(",")) {
                if (month == null || !day.startsWith(month)) throw new StubServer.ApiError("A00002", day + " 不在所选月份");
                JsonArray mealTypes = new JsonArray();
                for (JsonObject d : plan) {
                    if (d.get("dayTime").getAsString().equals(day) && d.has("mealTypes")) {
                        for (JsonElement m : d.getAsJsonArray("mealTypes")) mealTypes.add(m.getAsJsonObject().get("mealTypeId"));
                    }
                }
                JsonObject asked = new JsonObject();
                asked.addProperty("dineTime", day);
                asked.add("mealTypes", mealTypes);
                refundDays.add(asked);
            }
            leave(store, req, req.integer("leaveState"), req.str("reason"), refundDays);
            return leaveConfig(store, req, month);
        });

        server.route("POST", PAY + "/getLeaveCongfig", req -> leaveConfig(store, req, req.str("month")));

        // the user's leave records; ifNew "1" keeps those from today on
        server.route("POST", PAY + "/pageOrderLeave", req -> {
            String today = LocalDate.now().format(DAY);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.list("leaves")) {
                JsonObject leave = e.getAsJsonObject();
                if (leave.get("userId").getAsLong() == req.userId
                        && (!"1".equals(req.str("ifNew")) || leave.get("dineTime").getAsString().compareTo(today) >= 0)) {
                    rows.add(leave);
                }
            }
            return OrderEndpoints.page(rows, req.integer("page"), req.integer("rows"));
        });

        server.route("GET", "/mall4cloud_user/catering_balance/balanceWithdrawQuery", req -> ownWithdraw(store, req));

        // the amount goes back to the balance, and the withdrawal ends unpaid
        server.route("POST", "/mall4cloud_user/catering_balance/artificialBalanceWithdrawRecall", req -> {
            JsonObject withdraw = ownWithdraw(store, req);
            if (withdraw.get("state").getAsInt() != WITHDRAW_APPLYING) throw new StubServer.ApiError("A00002", "该提现已处理，不能取消");
            JsonObject diner = diner(store, req);
            if (!"0".equals(config(store, diner.get("ckId").getAsLong()).get("withdrawCancelDisabled").getAsString())) {
                throw new StubServer.ApiError("A00002", "暂不支持取消提现");
            }
            withdraw.addProperty("state", WITHDRAW_RECALLED);
            withdraw.addProperty("endTime", LocalDateTime.now().format(TIME));
            withdraw.addProperty("sucessPrice", 0);
            withdraw.addProperty("wxSucessPrice", 0);
            withdraw.addProperty("aliSucessPrice", 0);
            if (withdraw.has("balanceWithdrawInfoVOList")) {
                for (JsonElement e : withdraw.getAsJsonArray("balanceWithdrawInfoVOList")) {
                    e.getAsJsonObject().addProperty("state", WITHDRAW_RECALLED);
                }
            }
            addBalance(req.user, withdraw.get("balance").getAsLong());
            return null;
        });
    }

    /** One leave record per day; the bought meals of a day are refunded to the account balance. */
    private static JsonArray leave(StubServer.Store store, StubServer.Request req, Integer leaveType, String reason, JsonElement refundDays) {
        JsonObject diner = diner(store, req);
        if (leaveType == null || leaveType < 1 || leaveType > 3) throw new StubServer.ApiError("A00002", "请选择请假类型");
        reason = reason == null ? "" : reason.trim();
        JsonObject config = config(store, diner.get("ckId").getAsLong());
        if ("1".equals(config.get("leaveRefundReasonRequired").getAsString()) && reason.isEmpty()) {
            throw new StubServer.ApiError("A00002", "请填写请假原因");
        }
        if (refundDays == null || !refundDays.isJsonArray() || refundDays.getAsJsonArray().size() == 0) {
            throw new StubServer.ApiError("A00002", "请选择请假日期");
        }

        List<JsonObject> plan = planDays(store, diner);
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : refundDays.getAsJsonArray()) {
            JsonObject asked = e.getAsJsonObject();
            String dineTime = asked.get("dineTime").getAsString();
            String day = dineTime.length() >= 10 ? dineTime.substring(0, 10) : dineTime;
            JsonObject planDay = null;
            for (JsonObject d : plan) {
                if (d.get("dayTime").getAsString().equals(day)) planDay = d;
            }
            if (planDay == null || !planDay.has("mealTypes")) throw new StubServer.ApiError("A00002", day + " 无可请假的餐");
            JsonArray mealTypes = asked.getAsJsonArray("mealTypes");
            if (mealTypes == null || mealTypes.size() == 0) throw new StubServer.ApiError("A00002", day + " 未选择餐别");
            boolean bought = planDay.get("ifBuy").getAsInt() == 1;
            long refund = 0;
            JsonArray names = new JsonArray();
            for (JsonElement t : mealTypes) {
                JsonObject meal = null;
                for (JsonElement m : planDay.getAsJsonArray("mealTypes")) {
                    if (m.getAsJsonObject().get("mealTypeId").getAsInt() == t.getAsInt()) meal = m.getAsJsonObject();
                }
                if (meal == null) throw new StubServer.ApiError("A00002", day + " 所选餐别不可请假");
                names.add(meal.get("name"));
                if (bought) refund += meal.get("price").getAsLong();
            }
            JsonObject record = new JsonObject();
            record.addProperty("userId", req.userId);
            record.addProperty("dinerId", diner.get("id").getAsLong());
            record.add("dinerName", diner.get("name"));
            record.addProperty("leaveType", leaveType);
            record.addProperty("reason", reason);
            record.addProperty("dineTime", day);
            record.add("mealTypes", mealTypes);
            record.add("mealNames", names);
            record.addProperty("ifBuy", bought ? 1 : 0);
            record.addProperty("refundPrice", refund);
            record.addProperty("createTime", LocalDateTime.now().format(TIME));
            records.add(record);
        }

        JsonArray ids = new JsonArray();
        long refundTotal = 0;
        for (JsonObject record : records) {
            ids.add(store.insert("leaves", record).get("id").getAsLong());
            refundTotal += record.get("refundPrice").getAsLong();
        }
        addBalance(req.user, refundTotal);
        return ids;
    }

    /** The production config with the month and the current diner's leave days in it. */
    private static JsonObject leaveConfig(StubServer.Store store, StubServer.Request req, String month) {
        if (month == null || !month.matches("\\d{4}-\\d{2}")) throw new StubServer.ApiError("A00002", "月份格式错误");
        JsonObject diner = diner(store, req);
        JsonObject answer = config(store, diner.get("ckId").getAsLong()).deepCopy();
        JsonArray days = new JsonArray();
        for (JsonElement e : store.list("leaves")) {
            JsonObject leave = e.getAsJsonObject();
            if (leave.get("dinerId").getAsLong() == diner.get("id").getAsLong() && leave.get("dineTime").getAsString().startsWith(month)) {
                days.add(leave.get("dineTime"));
            }
        }
        answer.addProperty("month", month);
        answer.add("leaveDates", days);
        return answer;
    }

    static JsonObject diner(StubServer.Store store, StubServer.Request req) {
        JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
        if (diner == null) throw new StubServer.ApiError("A00002", "请先选择就餐人");
        return diner;
    }

    static JsonObject config(StubServer.Store store, Long ckId) {
        JsonObject config = ckId == null ? null : store.find("productionConfigs", "ckId", String.valueOf(ckId));
        if (config == null) throw new StubServer.ApiError("A00002", "未找到生产配置");
        return config;
    }

    private static JsonObject ownWithdraw(StubServer.Store store, StubServer.Request req) {
        Long id = req.lng("withdrawId");
        JsonObject withdraw = id == null ? null : store.findById("balanceWithdraws", id);
        if (withdraw == null || withdraw.get("userId").getAsLong() != req.userId) {
            throw new StubServer.ApiError("A00002", "提现记录不存在");
        }
        return withdraw;
    }

    static void addBalance(JsonObject user, long amount) {
        long balance = user.has("balance") ? user.get("balance").getAsLong() : 0;
        user.addProperty("balance", balance + amount);
    }

    /**
     * The diner's plan from today on: the plan's weekdays (1 = Monday) for planDays days, the first paidDays of them
     * bought. A meal type may name its own weekdays. Meals already on leave drop out; a day left empty comes with no
     * meal list.
     */
    static List<JsonObject> planDays(StubServer.Store store, JsonObject diner) {
        List<JsonObject> days = new ArrayList<>();
        JsonObject plan = store.find("leavePlans", "dinerId", diner.get("id").getAsString());
        if (plan == null) return days;
        LocalDate today = LocalDate.now();
        int paidDays = plan.get("paidDays").getAsInt();
        for (int i = 0; i < plan.get("planDays").getAsInt(); i++) {
            LocalDate date = today.plusDays(i);
            int weekday = date.getDayOfWeek().getValue();
            if (!hasInt(plan.getAsJsonArray("weekdays"), weekday)) continue;
            String dayTime = date.format(DAY);
            JsonArray meals = new JsonArray();
            for (JsonElement e : plan.getAsJsonArray("mealTypes")) {
                JsonObject meal = e.getAsJsonObject();
                if (meal.has("weekdays") && !hasInt(meal.getAsJsonArray("weekdays"), weekday)) continue;
                if (onLeave(store, diner.get("id").getAsLong(), dayTime, meal.get("mealTypeId").getAsInt())) continue;
                JsonObject m = new JsonObject();
                m.add("mealTypeId", meal.get("mealTypeId"));
                m.add("name", meal.get("name"));
                m.add("price", meal.get("price"));
                meals.add(m);
            }
            JsonObject day = new JsonObject();
            day.addProperty("dayTime", dayTime);
            day.addProperty("ifBuy", i < paidDays ? 1 : 0);
            if (meals.size() > 0) day.add("mealTypes", meals);
            days.add(day);
        }
        return days;
    }

    static boolean onLeave(StubServer.Store store, long dinerId, String dayTime, int mealTypeId) {
        for (JsonElement e : store.list("leaves")) {
            JsonObject leave = e.getAsJsonObject();
            if (leave.get("dinerId").getAsLong() == dinerId && dayTime.equals(leave.get("dineTime").getAsString())) {
                if (hasInt(leave.getAsJsonArray("mealTypes"), mealTypeId)) return true;
            }
        }
        return false;
    }

    private static boolean hasInt(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) return true;
        }
        return false;
    }
}
