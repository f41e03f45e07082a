/*
 * Routes requests on the stub server and checks what ApiBase3 sends and how it answers. One test
 * records the parameters the server parsed from a GET and from a POST. The value contains spaces,
 * &, = and %, and the test expects exactly that one key with the value unchanged. The other test
 * answers a success code with no data field and expects onSuccess with null.
 */
package com.lorbera.framework;

import com.google.gson.JsonObject;
import com.lorbera.ApiTestBase;
import com.lorbera.framework.config.BaseRequestConst;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the server reads of a request, and a success answer without "data". */
public class ApiBase3Test extends ApiTestBase {

    @Test
    public void queryValuesReachTheServerWhole() throws Exception {
        signIn();
        // A one-element array lets the route lambdas store the parsed parameters for the
        // assertions below.
        JsonObject[] got = new JsonObject[1];
        server.route("GET", "/t/query", req -> got[0] = req.params);
        // Both methods share one path, so each call below overwrites got[0] with what its own
        // request carried.
        server.route("POST", "/t/query", req -> got[0] = req.params);
        Map<String, Object> params = new HashMap<>();
        params.put("remark", "午餐 A&B=1 50%");

        ask(new New<Object>() {}, cb -> ApiBase3.get(app(), BaseRequestConst.HOST_NEW_SERVER + "/t/query", params, cb));
        assertEquals(Collections.singleton("remark"), got[0].keySet());
        assertEquals("午餐 A&B=1 50%", got[0].get("remark").getAsString());

        // a single parameter of a post goes into the query too
        ask(new New<Object>() {}, cb -> ApiBase3.post(app(), BaseRequestConst.HOST_NEW_SERVER + "/t/query", params, cb));
        assertEquals(Collections.singleton("remark"), got[0].keySet());
    }

    @Test
    public void aSuccessWithoutDataIsASuccess() throws Exception {
        signIn();
        // The route returns this exact body, so the app gets a success code and message but no
        // data field.
        server.route("GET", "/t/done", req -> new StubServer.Raw("application/json", "{\"code\":\"00000\",\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8)));
        assertNull(ask(new New<Object>() {}, cb -> ApiBase3.get(app(), BaseRequestConst.HOST_NEW_SERVER + "/t/done", null, cb)));
    }
}
