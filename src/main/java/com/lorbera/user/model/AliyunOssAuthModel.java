/*
 * Holds an upload credential nested under authorization. AuthDetail has the same dir, policy,
 * access id, signature and host getters that ApiUpload reads from AliYunAuthModel.
 */
package com.lorbera.user.model;

/**
 * 旧接口的 OSS 上传授权
 */
public class AliyunOssAuthModel {

    private AuthDetail authorization;

    public AuthDetail getAuthorization() {
        return authorization;
    }

    public static class AuthDetail {
        /**
         * No setter or constructor assigns these fields, so they stay null unless filled
         * reflectively, as by a JSON mapper.
         */
        private String dir;
        private String policy;
        private String accessid;
        private String signature;
        private String host;

        public String getDir() {
            return dir;
        }

        public String getPolicy() {
            return policy;
        }

        public String getAccessid() {
            return accessid;
        }

        public String getSignature() {
            return signature;
        }

        public String getHost() {
            return host;
        }
    }
}
