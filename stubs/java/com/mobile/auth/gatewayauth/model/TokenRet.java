// Stand-in for the one-key sign-in SDK's result: the JSON that the listener receives.
package com.mobile.auth.gatewayauth.model;

import com.google.gson.Gson;

public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet() {
    }

    TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    /**
     * Gson fills only code, msg and token here and drops any other keys, while the SDK's TokenRet
     * keeps more fields.
     */
    public static TokenRet fromJson(String json) {
        return new Gson().fromJson(json, TokenRet.class);
    }

    public static String toJson(String code, String msg, String token) {
        return new Gson().toJson(new TokenRet(code, msg, token));
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
