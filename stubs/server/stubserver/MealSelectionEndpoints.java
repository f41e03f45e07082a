// Stands in for the backend's meal-selection endpoints (ApiMealSelection): the current package period's set-meal choices, submitting them, and the records of past submissions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MealSelectionEndpoints {

    private static final String BASE = "/mall4cloud_catering/c/app/mealSelection";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // the current diner's period, with isChoice = today inside the choice window
        server.route("GET", BASE + "/choice", req -> {
            JsonObject period = periodOf(store, req);
            JsonObject result = period.deepCopy();
            result.remove("id");
            result.remove("dinerId");
            result.addProperty("isChoice", inChoiceWindow(period));
            return result;
        });

        // one set meal per day and meal type; the choice is kept on the period and in the diner's record for it
        server.route("POST", BASE + "/choice/submit", req -> {
            JsonObject period = periodOf(store, req);
            if (!inChoiceWindow(period)) {
                throw new StubServer.ApiError("A00001", "当前不在选餐时间内，不可选餐");
            }
            JsonElement choices = req.params.get("choiceList");
            if (choices == null || !choices.isJsonArray() || choices.getAsJsonArray().size() == 0) {
                throw new StubServer.ApiError("A00002", "请选择套餐组合");
            }
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> mealTypes = new ArrayList<>();
            for (JsonElement e : choices.getAsJsonArray()) {
                JsonObject choice = e.getAsJsonObject();
                JsonObject mealType = mealTypeOf(period, choice.get("time").getAsString(), choice.get("mealType").getAsInt());
                JsonObject item = null;
                if (mealType != null) {
                    for (JsonElement i : mealType.getAsJsonArray("choiceTypeCharItemList")) {
                        if (i.getAsJsonObject().get("setmealId").getAsLong() == choice.get("setmealId").getAsLong()) {
                            item = i.getAsJsonObject();
                        }
                    }
                }
                if (item == null) {
                    throw new StubServer.ApiError("A00002", "套餐组合不存在");
                }
                items.add(item);
                mealTypes.add(mealType);
            }
            for (int n = 0; n < items.size(); n++) {
                for (JsonElement i : mealTypes.get(n).getAsJsonArray("choiceTypeCharItemList")) {
                    i.getAsJsonObject().addProperty("isChoice", i == items.get(n));
                }
            }

            long dinerId = period.get("dinerId").getAsLong();
            JsonObject record = null;
            for (JsonElement e : store.list("mealSelectionRecords")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("dinerId").getAsLong() == dinerId && r.get("startTime").getAsString().equals(period.get("startTime").getAsString())) {
                    record = r;
                }
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("dinerId", dinerId);
                record.add("startTime", period.get("startTime"));
                record.add("endTime", period.get("endTime"));
                record.add("setmealName", period.get("setmealName"));
                store.insert("mealSelectionRecords", record);
            }
            record.addProperty("createdOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            record.add("createdBy", req.user.get("nickName"));
            record.add("choiceTypeCharTimeList", period.get("choiceTypeCharTimeList").deepCopy());
            return null;
        });

        // the current diner's records, newest submission first
        server.route("GET", BASE + "/record/page", req -> {
            JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : store.list("mealSelectionRecords")) {
                if (diner != null && e.getAsJsonObject().get("dinerId").getAsLong() == diner.get("id").getAsLong()) {
                    records.add(e.getAsJsonObject());
                }
            }
            records.sort((a, b) -> b.get("createdOn").getAsString().compareTo(a.get("createdOn").getAsString()));
            int pageNum = req.integer("pageNum") == null ? 1 : req.integer("pageNum");
            int pageSize = req.integer("pageSize") == null ? 20 : req.integer("pageSize");
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(records.size(), pageNum * pageSize); i++) {
                list.add(records.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", records.size());
            return page;
        });
    }

    /** The current diner's period; with startTime/endTime given, the one that matches them. */
    private static JsonObject periodOf(StubServer.Store store, StubServer.Request req) {
        JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
        String startTime = req.str("startTime");
        String endTime = req.str("endTime");
        if (diner != null) {
            for (JsonElement e : store.list("mealSelections")) {
                JsonObject period = e.getAsJsonObject();
                if (period.get("dinerId").getAsLong() == diner.get("id").getAsLong()
                        && (startTime == null || startTime.equals(period.get("startTime").getAsString()))
                        && (endTime == null || endTime.equals(period.get("endTime").getAsString()))) {
                    return period;
                }
            }
        }
        throw new StubServer.ApiError("A00001", "未购买该时间段的套餐");
    }

    private static boolean inChoiceWindow(JsonObject period) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return today.compareTo(period.get("choiceStartTime").getAsString()) >= 0
                && today.compareTo(period.get("choiceEndTime").getAsString()) <= 0;
    }

    private static JsonObject mealTypeOf(JsonObject period, String time, int mealType) {
        for (JsonElement d : period.getAsJsonArray("choiceTypeCharTimeList")) {
            if (!time.equals(d.getAsJsonObject().get("time").getAsString())) {
                continue;
            }
            for (JsonElement m : d.getAsJsonObject().getAsJsonArray("choiceTypeCharMealTypeList")) {
                if (m.getAsJsonObject().get("mealType").getAsInt() == mealType) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
