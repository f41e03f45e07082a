// Stands in for the backend's user endpoints (ApiUser): one-key sign-in, the account, its diners, roles and home menus.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class UserEndpoints {

    private static final String BASE = "/mall4cloud_user";
    private static final String CARRIER_PREFIX = "carrier:";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;

        // the one-key page's token names the phone; only a known phone signs in
        server.route("POST", BASE + "/ua/login/oneKey", req -> {
            String carrierToken = req.str("carrierToken");
            if (carrierToken == null || !carrierToken.startsWith(CARRIER_PREFIX)) {
                throw new StubServer.ApiError("A00002", "一键登录凭证无效");
            }
            JsonObject user = store.find("users", "phone", carrierToken.substring(CARRIER_PREFIX.length()));
            if (user == null) {
                throw new StubServer.ApiError("A00002", "该手机号尚未开通账号");
            }
            long userId = user.get("id").getAsLong();
            JsonObject login = new JsonObject();
            login.addProperty("accessToken", store.issueToken(userId));
            login.addProperty("refreshToken", store.issueToken(userId));
            return login;
        });

        server.route("GET", BASE + "/user/detailInfo", req -> {
            JsonObject detail = new JsonObject();
            detail.add("phone", req.user.get("phone"));
            detail.add("nickName", req.user.get("nickName"));
            return detail;
        });

        server.route("GET", BASE + "/diner/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject diner : dinersOf(store, req.userId)) {
                list.add(diner);
            }
            return list;
        });

        server.route("PUT", BASE + "/diner/choice", req -> {
            Long dinerId = req.lng("dinerId");
            List<JsonObject> diners = dinersOf(store, req.userId);
            JsonObject chosen = null;
            for (JsonObject diner : diners) {
                if (dinerId != null && diner.get("id").getAsLong() == dinerId) {
                    chosen = diner;
                }
            }
            if (chosen == null) {
                throw new StubServer.ApiError("A00002", "就餐人不存在");
            }
            for (JsonObject diner : diners) {
                diner.addProperty("currentDiner", diner == chosen);
            }
            return null;
        });

        // code → name, in the seed's order
        server.route("GET", BASE + "/role/list", req -> {
            JsonObject roles = new JsonObject();
            for (JsonElement e : store.list("roles")) {
                roles.add(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("name"));
            }
            return roles;
        });

        // the menus of the current diner's role; none without a diner
        server.route("GET", BASE + "/homepage/menus", req -> {
            JsonArray menus = new JsonArray();
            JsonObject diner = currentDiner(store, req.userId);
            if (diner == null) {
                return menus;
            }
            JsonElement role = diner.get("role");
            for (JsonElement e : store.list("homeMenus")) {
                JsonObject menu = e.getAsJsonObject().deepCopy();
                JsonElement roles = menu.remove("roles");
                if (roles != null && roles.getAsJsonArray().contains(role)) {
                    menus.add(menu);
                }
            }
            return menus;
        });

        server.route("GET", BASE + "/ua/homeMenu/icon/{name}", req -> {
            String name = req.str("name");
            Path file = Paths.get("stubs/server/icons", name);
            if (!name.matches("[a-z0-9_]+\\.png") || !Files.exists(file)) {
                throw new StubServer.ApiError("A00002", "图片不存在");
            }
            return new StubServer.Raw("image/png", Files.readAllBytes(file));
        });

        // the account with its students (the diners with role 8)
        server.route("POST", BASE + "/user/synchronous", req -> {
            JsonObject user = new JsonObject();
            user.addProperty("token", req.token);
            user.add("accountNo", req.user.get("phone"));
            user.addProperty("userId", String.valueOf(req.userId));
            user.addProperty("realUserId", String.valueOf(req.userId));
            JsonArray students = new JsonArray();
            for (JsonObject diner : dinersOf(store, req.userId)) {
                if (diner.get("role").getAsInt() != 8) {
                    continue;
                }
                JsonObject student = new JsonObject();
                student.addProperty("studentId", diner.get("id").getAsString());
                student.addProperty("clazzId", diner.get("orgId").getAsString());
                student.add("studentName", diner.get("name"));
                student.add("schoolName", diner.get("customerName"));
                student.add("clazzName", diner.get("orgName"));
                student.add("imageUrl", diner.get("imageUrl"));
                students.add(student);
            }
            user.add("students", students);
            return user;
        });

        server.route("POST", BASE + "/user/showHideFunction", req -> {
            JsonObject record = store.find("showHideFunctions", "userId", String.valueOf(req.userId));
            return record == null ? new JsonObject() : record;
        });
    }

    private static List<JsonObject> dinersOf(StubServer.Store store, long userId) {
        List<JsonObject> diners = new ArrayList<>();
        for (JsonElement e : store.list("diners")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                diners.add(e.getAsJsonObject());
            }
        }
        return diners;
    }

    /** The diner flagged current, else the first one. */
    static JsonObject currentDiner(StubServer.Store store, long userId) {
        List<JsonObject> diners = dinersOf(store, userId);
        for (JsonObject diner : diners) {
            if (diner.has("currentDiner") && diner.get("currentDiner").getAsBoolean()) {
                return diner;
            }
        }
        return diners.isEmpty() ? null : diners.get(0);
    }
}
