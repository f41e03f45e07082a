package com.lorbera.framework.model;

/**
 * 一张图片或一段视频；path 为空的一项是“添加”按钮，upload 为 true 表示 path 已是服务器地址
 */
public class ImageVideoModel {

    private String path;
    private boolean video;
    private boolean upload;
    private String uploadUrl;

    public ImageVideoModel(String path, boolean isVideo, boolean isUpload) {
        this.path = path;
        this.video = isVideo;
        this.upload = isUpload;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

}
