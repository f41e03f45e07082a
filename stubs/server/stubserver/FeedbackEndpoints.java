// Stands in for the backend's feedback endpoints (ApiFeedBack): feedback and food-safety types, and submitting feedback.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackEndpoints {

    private static final String BASE = "/mall4cloud_catering/c/app/information/feedback";
    /** The feedback type whose value asks for a food-safety item. */
    private static final int FOOD_SAFETY = 6;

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
            Long id = req.lng("id");
            if (id != null) {
                record = store.findById("feedbacks", id);
                if (record == null || record.get("userId").getAsLong() != req.userId) {
                    throw new StubServer.ApiError("A00002", "反馈不存在");
                }
            } else {
                record = new JsonObject();
                record.addProperty("userId", req.userId);
                JsonElement phone = req.user.get("phone");
                record.addProperty("userPhone", phone == null ? "" : phone.getAsString());
                record.addProperty("state", 1);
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
    }
}
