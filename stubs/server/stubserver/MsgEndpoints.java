// Stands in for the backend's message endpoints (ApiMessage): the signed-in user's messages, paged, marked read, deleted, and the unread count;
// also the app's own old-server requests: score analysis reports (ApiExaminationPapers) and pick-up requests (ApiPickup), watch-time records (ApiLookme).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MsgEndpoints {

    private static final String BASE = "/mall4cloud_user/message";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;
        registerAppRequests(server);
        registerLookme(server);

        // newest first; msgType 0 or absent means every type
        server.route("GET", BASE + "/page", req -> {
            List<JsonObject> messages = messagesOf(store, req);
            messages.sort((a, b) -> b.get("createdOn").getAsString().compareTo(a.get("createdOn").getAsString()));
            int pageNum = req.integer("pageNum") == null ? 1 : req.integer("pageNum");
            int pageSize = req.integer("pageSize") == null ? 10 : req.integer("pageSize");
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(messages.size(), pageNum * pageSize); i++) {
                list.add(messages.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.addProperty("total", messages.size());
            return page;
        });

        server.route("PUT", BASE + "/read", req -> {
            own(store, req).addProperty("if_read", 1);
            return null;
        });

        server.route("DELETE", BASE + "/{id}", req -> {
            JsonObject message = own(store, req);
            store.list("messages").remove(message);
            return null;
        });

        server.route("GET", BASE + "/unreadCount", req -> {
            int count = 0;
            for (JsonObject message : messagesOf(store, req)) {
                if (message.get("if_read").getAsInt() == 0) {
                    count++;
                }
            }
            return count;
        });
    }

    private static void registerAppRequests(final StubServer server) {
        final StubServer.Store store = server.store;

        // the student's reports, newest exam first; only the signed-in user's own students
        server.route("POST", "/catering/app/examination/getExaminationAnalysis", req -> {
            String studentId = ownStudent(store, req);
            List<JsonObject> reports = new ArrayList<>();
            for (JsonElement e : store.list("examinationAnalyses")) {
                if (studentId.equals(e.getAsJsonObject().get("studentId").getAsString())) {
                    reports.add(e.getAsJsonObject());
                }
            }
            reports.sort((a, b) -> b.get("examTime").getAsString().compareTo(a.get("examTime").getAsString()));
            JsonArray list = new JsonArray();
            reports.forEach(list::add);
            return list;
        });

        server.route("POST", "/catering/app/pickup/insertAgentRelay", req -> {
            String studentId = ownStudent(store, req);
            String date = req.str("pickupDate");
            String content = req.str("content");
            if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new StubServer.ApiError("A00002", "请选择接送时间");
            }
            if (content == null || content.trim().isEmpty()) {
                throw new StubServer.ApiError("A00002", "请填写接送说明");
            }
            JsonObject relay = new JsonObject();
            relay.addProperty("userId", req.userId);
            relay.addProperty("studentId", studentId);
            relay.addProperty("pickupDate", date);
            relay.addProperty("content", content);
            relay.addProperty("imageUrl", req.str("imageUrl") == null ? "" : req.str("imageUrl"));
            relay.addProperty("state", 0);
            store.insert("agentRelays", relay);
            return null;
        });
    }

    private static void registerLookme(final StubServer server) {
        // a watch-time record is kept and answered with its order number
        server.route("POST", "/catering/app/lookme/getCameraPlatformOrder", req -> {
            JsonObject record = new JsonObject();
            record.addProperty("userId", req.str("userId"));
            record.addProperty("studentId", req.str("studentId"));
            record.addProperty("schoolId", req.str("schoolId"));
            record.addProperty("time", req.integer("time") == null ? 0 : req.integer("time"));
            record.addProperty("keyUUID", req.str("keyUUID"));
            server.store.insert("lookmeWatchRecords", record);
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", "LM" + record.get("id").getAsLong());
            return order;
        });
    }

    /** The studentId parameter, which must name one of the signed-in user's student diners. */
    private static String ownStudent(StubServer.Store store, StubServer.Request req) {
        String studentId = req.str("studentId");
        JsonObject diner = studentId == null ? null : store.find("diners", "id", studentId);
        if (diner == null || diner.get("userId").getAsLong() != req.userId || diner.get("role").getAsInt() != 8) {
            throw new StubServer.ApiError("A00002", "学生不存在");
        }
        return studentId;
    }

    private static List<JsonObject> messagesOf(StubServer.Store store, StubServer.Request req) {
        Integer msgType = req.integer("msgType");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (message.get("userId").getAsLong() == req.userId
                    && (msgType == null || msgType == 0 || message.get("msgType").getAsInt() == msgType)) {
                messages.add(message);
            }
        }
        return messages;
    }

    private static JsonObject own(StubServer.Store store, StubServer.Request req) {
        Long id = req.lng("id");
        JsonObject message = id == null ? null : store.findById("messages", id);
        if (message == null || message.get("userId").getAsLong() != req.userId) {
            throw new StubServer.ApiError("A00002", "消息不存在");
        }
        return message;
    }
}
