// Stands in for the backend's upload endpoints (ApiUpload, and ApiOther's OSS authorization): upload credentials that name
// this server, form uploads stored in memory and served back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadEndpoints {

    /** Object keys start with this dir; the files are served under /oss/ua/, which needs no token. */
    private static final String DIR = "ua/";

    public static void register(final StubServer server) {
        final StubServer.Store store = server.store;
        final Map<String, StubServer.UploadedFile> files = new ConcurrentHashMap<>();

        server.route("GET", "/mall4cloud_biz/oss/uploadToken", req -> {
            Integer count = req.integer("count");
            int n = count == null || count < 1 ? 1 : count;
            JsonObject auth = credential(server, req.userId);
            JsonArray ossList = new JsonArray();
            for (int i = 0; i < n; i++) {
                ossList.add(credential(server, req.userId));
            }
            auth.add("ossList", ossList);
            return auth;
        });

        // the old path's credential, for ApiOther.uploadFile; files land under the credential's dir, not the one asked for
        server.route("POST", "/catering/app/Other/getAliyunOSSAuthorization", req -> {
            JsonObject auth = new JsonObject();
            auth.add("authorization", credential(server, req.userId));
            return auth;
        });

        // the form upload that the credentials allow; the answer is empty, as an object store gives
        server.route("POST", "/oss/", req -> {
            String key = req.str("key");
            if (req.file == null || key == null || !key.startsWith(DIR) || key.substring(DIR.length()).contains("/")) {
                throw new StubServer.ApiError("A00002", "上传参数错误");
            }
            // Only checks that the signature is one this server issued; the policy and accessid
            // fields are never read, and the upload comes back with status 200, like every answer
            // here. OSS instead checks the signature against the policy using the account's
            // secret, enforces the policy's expiry and conditions, and reports failures as XML
            // errors with non-200 status codes.
            if (store.find("ossCredentials", "signature", req.str("signature")) == null) {
                throw new StubServer.ApiError("A00002", "上传凭证无效");
            }
            files.put(key.substring(DIR.length()), req.file);
            JsonObject record = new JsonObject();
            record.addProperty("key", key);
            record.addProperty("size", req.file.bytes.length);
            record.addProperty("userId", req.userId);
            store.insert("uploads", record);
            return new StubServer.Raw("text/plain", new byte[0]);
        });

        server.route("GET", "/oss/ua/{name}", req -> {
            StubServer.UploadedFile file = files.get(req.str("name"));
            if (file == null) throw new StubServer.ApiError("A00001", "文件不存在");
            return new StubServer.Raw(file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
        });
    }

    private static JsonObject credential(StubServer server, Long userId) {
        String signature = UUID.randomUUID().toString().replace("-", "");
        JsonObject record = new JsonObject();
        record.addProperty("signature", signature);
        record.addProperty("userId", userId);
        server.store.insert("ossCredentials", record);

        JsonObject auth = new JsonObject();
        auth.addProperty("host", "http://127.0.0.1:" + server.getPort() + "/oss/");
        auth.addProperty("policy", "stub-policy");
        auth.addProperty("accessid", "stub-access");
        auth.addProperty("signature", signature);
        auth.addProperty("dir", DIR);
        auth.addProperty("fileName", record.get("id").getAsLong() + "-" + signature.substring(0, 8) + ".jpg");
        return auth;
    }
}
