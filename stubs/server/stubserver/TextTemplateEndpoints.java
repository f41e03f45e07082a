// Stands in for the backend's platform text-template endpoints (ApiTextTemplate).
package stubserver;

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
    }

    private static JsonObject template(StubServer server, String appPackage) {
        JsonObject record = server.store.find("textTemplates", "appPackage", appPackage);
        if (record == null) throw new StubServer.ApiError("A00002", "未找到文本模板");
        return record;
    }
}
