/*
 * Screen that reads isVideo and url from the extras, uses a plain layout and titles its bar
 * according to isVideo.
 */
package com.lorbera.framework.ui.activity;

import android.os.Bundle;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;

/**
 * 视频/图片播放页，extras："isVideo"、"url"
 */
public class ImageVideoPlayerActivity extends BaseActivity {

    private boolean isVideo;
    private String url;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Defaults to false, so a missing flag gives the image title.
        isVideo = extras.getBoolean("isVideo", false);
        url = extras.getString("url");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(isVideo ? "视频" : "图片", true);
    }
}
