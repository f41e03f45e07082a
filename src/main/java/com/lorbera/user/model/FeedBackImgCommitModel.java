/*
 * One cell of the feedback image grid; both fields are fixed after construction.
 */
package com.lorbera.user.model;

/**
 * 反馈图片格：path 为空的一格是“添加”；commit 为 true 表示 path 已是上传过的地址
 */
public class FeedBackImgCommitModel {

    private boolean commit;
    private String path;

    /**
     * Leaves commit false and path null, which gives the add cell.
     */
    public FeedBackImgCommitModel() {
    }

    public FeedBackImgCommitModel(boolean commit, String path) {
        this.commit = commit;
        this.path = path;
    }

    public boolean isCommit() {
        return commit;
    }

    public String getPath() {
        return path;
    }
}
