/*
 * Bean holding upload credential fields as returned by the server, with getters that hand back
 * stored values unchanged. The object is recursive: each ossList element is again an
 * AliYunAuthModel with its own host, policy, accessid, signature, dir and fileName. A nested
 * element's own ossList is null when the data omits it.
 */
package com.lorbera.framework.model;

import java.util.List;

/**
 * 上传凭证：host 为上传地址（以 / 结尾），dir + fileName 为对象路径；ossList 为每个文件各自的一份凭证
 */
public class AliYunAuthModel {

    private String host;
    private String policy;
    private String accessid;
    private String signature;
    private String dir;
    private String fileName;
    private List<AliYunAuthModel> ossList;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getAccessid() {
        return accessid;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List<AliYunAuthModel> getOssList() {
        return ossList;
    }

    public void setOssList(List<AliYunAuthModel> ossList) {
        this.ossList = ossList;
    }

}
