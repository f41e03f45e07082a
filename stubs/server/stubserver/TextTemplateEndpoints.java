// Stands in for the backend's platform text-template endpoints (ApiTextTemplate), and ApiOther's consultation text: the
// templates, the customer-service questions and the version check.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TextTemplateEndpoints {

    private static final String BASE = "/mall4cloud_catering/c/app/information/platformTextTemplate";

    public static void register(final StubServer server) {
        StubServer.Handler byPackage = new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return template(server, req.str("appPackage"));
            }
        };
        server.route("GET", BASE + "/ua/getPlatformTextTemplate", byPackage);
        server.route("GET", BASE + "/getAppTextTemplate", byPackage);
        server.route("GET", BASE + "/getCustomerInfo", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request req) {
                return template(server, "com.sx.everymeal");
            }
        });
        server.route("POST", "/catering/app/Other/getZiXunText", req -> template(server, "com.sx.everymeal").get("ziXunText").getAsString());
        server.route("GET", BASE + "/appGetustomerServiceList", req -> server.store.list("helpQuestions"));

        // the newest version of the package on the platform, and whether the sent version is older
        server.route("GET", BASE + "/ua/checkVersionUpdate", req -> {
            JsonObject newest = null;
            for (JsonElement e : server.store.list("appVersions")) {
                JsonObject version = e.getAsJsonObject();
                if (version.get("appPackage").getAsString().equals(req.str("appPackage"))
                        && version.get("paltform").getAsString().equals(req.str("paltform"))
                        && (newest == null || compare(version.get("version").getAsString(), newest.get("version").getAsString()) > 0)) {
                    newest = version;
                }
            }
            if (newest == null) throw new StubServer.ApiError("A00002", "未找到版本信息");
            JsonObject answer = newest.deepCopy();
            answer.addProperty("ifUpdate", compare(newest.get("version").getAsString(), req.str("version")) > 0 ? 1 : 0);
            return answer;
        });
    }

    /** Compares dotted version numbers part by part; a missing part counts 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private static JsonObject template(StubServer server, String appPackage) {
        JsonObject record = server.store.find("textTemplates", "appPackage", appPackage);
        if (record == null) throw new StubServer.ApiError("A00002", "未找到文本模板");
        return record;
    }
}
