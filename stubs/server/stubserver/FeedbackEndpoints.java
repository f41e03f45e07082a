// Stands in for the backend's feedback endpoints (ApiFeedBack): feedback and food-safety types, submitting feedback, the
// user's feedback paged, cancelling one not yet replied to, and the user's verdict on a reply.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackEndpoints {

    private static final String BASE = "/mall4cloud_catering/c/app/information/feedback";
    /** The feedback type whose value asks for a food-safety item. */
    private static final int FOOD_SAFETY = 6;
    /** Feedback states: waiting for a reply, replied, cancelled by the user. */
    private static final int PENDING = 1;
    private static final int CANCELLED = 3;

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        server.route("GET", BASE + "/getFeedbackType", req -> store.list("feedbackTypes"));
        server.route("GET", BASE + "/getFoodSafety", req -> store.list("foodSafetyTypes"));

        // new feedback, or an edit of the user's own feedback when id is given
        server.route("POST", BASE, req -> {
            Long typeValue = req.lng("type");
            JsonObject type = typeValue == null ? null : store.find("feedbackTypes", "value", String.valueOf(typeValue));
            if (type == null) throw new StubServer.ApiError("A00002", "请选择意见反馈类型");
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError("A00002", "请输入反馈内容");
            String contact = req.str("contactInformation");
            if (contact == null || contact.trim().isEmpty()) throw new StubServer.ApiError("A00002", "请输入联系方式");
            if (content.length() > 200) throw new StubServer.ApiError("A00002", "反馈内容不能超过200字");

            JsonObject foodSafety = null;
            if (typeValue == FOOD_SAFETY) {
                Long fs = req.lng("foodSafetyType");
                foodSafety = fs == null ? null : store.find("foodSafetyTypes", "value", String.valueOf(fs));
                if (foodSafety == null) throw new StubServer.ApiError("A00002", "请选择举报内容");
            }
            Long dinerId = req.lng("dinerId");
            if (dinerId != null) {
                JsonObject diner = store.findById("diners", dinerId);
                if (diner == null || diner.get("userId").getAsLong() != req.userId) {
                    throw new StubServer.ApiError("A00002", "就餐人不存在");
                }
            }

            JsonObject record;
            if (req.lng("id") != null) {
                record = own(store, req);
            } else {
                record = new JsonObject();
                record.addProperty("userId", req.userId);
                JsonElement phone = req.user.get("phone");
                record.addProperty("userPhone", phone == null ? "" : phone.getAsString());
                record.addProperty("state", PENDING);
                record.addProperty("createdOn", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                record.addProperty("replyInformation", "");
                record.addProperty("ifApprove", "");
                store.insert("feedbacks", record);
            }
            record.addProperty("dinerId", dinerId == null ? 0 : dinerId);
            record.addProperty("customerInformation", req.str("customerInformation"));
            record.addProperty("contactInformation", contact);
            record.addProperty("type", typeValue);
            record.addProperty("typeValue", type.get("desc").getAsString());
            record.addProperty("foodSafetyType", foodSafety == null ? 0 : foodSafety.get("value").getAsInt());
            record.addProperty("foodSafetyTypeValue", foodSafety == null ? "" : foodSafety.get("desc").getAsString());
            record.addProperty("content", content);
            String images = req.str("imageUrls");
            record.addProperty("imageUrls", images == null ? "" : images);
            return String.valueOf(record.get("id").getAsLong());
        });

        // the user's own feedback, newest first; state and type filter when sent
        server.route("GET", BASE + "/page", req -> {
            Long state = req.lng("state");
            Long type = req.lng("type");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : store.list("feedbacks")) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("userId").getAsLong() == req.userId && (state == null || record.get("state").getAsLong() == state)
                        && (type == null || record.get("type").getAsLong() == type)) {
                    mine.add(0, record);
                }
            }
            int pageNum = req.integer("pageNum") == null ? 1 : req.integer("pageNum");
            int pageSize = req.integer("pageSize") == null ? 10 : req.integer("pageSize");
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(mine.size(), pageNum * pageSize); i++) {
                list.add(mine.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", mine.size());
            return page;
        });

        server.route("PUT", BASE + "/changeState", req -> {
            JsonObject record = own(store, req);
            if (record.get("state").getAsInt() != PENDING) throw new StubServer.ApiError("A00002", "该反馈已处理，不能撤销");
            record.addProperty("state", CANCELLED);
            return null;
        });

        server.route("PUT", BASE + "/ifApprove", req -> {
            JsonObject record = own(store, req);
            if (record.get("replyInformation").getAsString().isEmpty()) throw new StubServer.ApiError("A00002", "该反馈尚未回复");
            if (req.str("ifApprove") == null) throw new StubServer.ApiError("A00002", "请选择是否满意");
            record.addProperty("ifApprove", req.str("ifApprove"));
            return null;
        });
    }

    /** The user's own feedback named by id. */
    private static JsonObject own(StubServer.Store store, StubServer.Request req) {
        Long id = req.lng("id");
        JsonObject record = id == null ? null : store.findById("feedbacks", id);
        if (record == null || record.get("userId").getAsLong() != req.userId) throw new StubServer.ApiError("A00002", "反馈不存在");
        return record;
    }
}
