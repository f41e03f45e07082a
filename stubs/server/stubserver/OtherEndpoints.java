// Stands in for the backend's endpoints of ApiOther: the user's orgs (those of the user's diners and those joined by
// invitation, to a class or, as a leader, to the school) and their dining places, WeChat subscribe messages, and
// comments on headlines.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherEndpoints {

    private static final String OTHER = "/catering/app/Other";
    private static final String ORG = "/mall4cloud_catering/customer/org";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // addGradeInClassName puts a class's grade before its name
        StubServer.Handler orgs = req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.list("customerOrgs")) {
                JsonObject org = e.getAsJsonObject().deepCopy();
                if (!memberOf(store, req.userId, org.get("id").getAsLong())) continue;
                if ("true".equals(req.str("addGradeInClassName")) && org.has("gradeName")) {
                    org.addProperty("name", org.get("gradeName").getAsString() + org.get("name").getAsString());
                }
                list.add(org);
            }
            return list;
        };
        server.route("GET", ORG + "/info/share", orgs);
        server.route("GET", ORG + "/list", orgs);

        server.route("POST", OTHER + "/registrationInvitation", req -> {
            JsonObject org = org(store, req.lng("clazzId"));
            if (org.get("parentId").getAsLong() == 0) throw new StubServer.ApiError("A00002", "班级不存在");
            return join(store, req.userId, org);
        });

        // the leaders join the root org of the current diner's school
        server.route("POST", OTHER + "/registrationInvitationLeader", req -> {
            JsonObject diner = UserEndpoints.currentDiner(store, req.userId);
            if (diner == null) throw new StubServer.ApiError("A00002", "请先选择就餐人");
            for (JsonElement e : store.list("customerOrgs")) {
                JsonObject org = e.getAsJsonObject();
                if (org.get("customerId").equals(diner.get("customerId")) && org.get("parentId").getAsLong() == 0) {
                    return join(store, req.userId, org);
                }
            }
            throw new StubServer.ApiError("A00002", "学校未开通校领导邀请");
        });

        server.route("GET", "/mall4cloud_catering/c/app/mealproviding/diningPlace/getDiningPlaceByOrgId", req -> {
            JsonObject org = org(store, req.lng("orgId"));
            JsonArray places = new JsonArray();
            for (JsonElement e : store.list("diningPlaces")) {
                if (e.getAsJsonObject().getAsJsonArray("orgIds").contains(org.get("id"))) places.add(e);
            }
            return places;
        });

        // a WeChat subscribe message, kept as sent
        server.route("POST", OTHER + "/weixinMessage", req -> {
            if (blank(req.str("touser")) || blank(req.str("template_id"))) throw new StubServer.ApiError("A00002", "缺少接收人或模板");
            JsonObject message = new JsonObject();
            message.addProperty("userId", req.userId);
            for (String key : new String[]{"touser", "template_id", "scene", "title", "value", "url"}) message.add(key, req.params.get(key));
            return store.insert("subscribeMessages", message).get("id");
        });

        // a comment on a headline, or with commentId a reply to one of its comments
        server.route("POST", "/mall4cloud_catering/c/app/information/headline/comment/insert", req -> {
            JsonObject headline = store.find("headlines", "id", req.str("headlineId"));
            if (headline == null) throw new StubServer.ApiError("A00002", "头条不存在");
            JsonObject replied = blank(req.str("commentId")) ? null : store.find("headlineComments", "id", req.str("commentId"));
            if (!blank(req.str("commentId")) && (replied == null || !replied.get("headlineId").equals(headline.get("id")))) {
                throw new StubServer.ApiError("A00002", "评论不存在");
            }
            if (blank(req.str("content"))) throw new StubServer.ApiError("A00002", "请输入评论内容");
            JsonObject comment = new JsonObject();
            comment.add("headlineId", headline.get("id"));
            comment.addProperty("commentId", replied == null ? 0 : replied.get("id").getAsLong());
            comment.addProperty("userId", req.userId);
            comment.add("nickName", req.user.get("nickName"));
            comment.addProperty("content", req.str("content"));
            comment.addProperty("toName", req.str("toName"));
            comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return store.insert("headlineComments", comment);
        });
    }

    private static JsonObject org(StubServer.Store store, Long id) {
        JsonObject org = id == null ? null : store.findById("customerOrgs", id);
        if (org == null) throw new StubServer.ApiError("A00002", "组织不存在");
        return org;
    }

    private static JsonObject join(StubServer.Store store, long userId, JsonObject org) {
        if (memberOf(store, userId, org.get("id").getAsLong())) throw new StubServer.ApiError("A00002", "已加入" + org.get("name").getAsString());
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        member.add("orgId", org.get("id"));
        return store.insert("orgMembers", member);
    }

    /** Whether one of the user's diners is in the org, or the user joined it. */
    private static boolean memberOf(StubServer.Store store, long userId, long orgId) {
        for (String collection : new String[]{"diners", "orgMembers"}) {
            for (JsonElement e : store.list(collection)) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("userId").getAsLong() == userId && m.get("orgId").getAsLong() == orgId) return true;
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
