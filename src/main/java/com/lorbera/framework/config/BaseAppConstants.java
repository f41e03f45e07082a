/*
 * Builds named subfolders of the app cache directory, creating them when absent, and returns each
 * path with a trailing separator, for example <cacheDir>/temp/. FrameworkLibManager.init must run
 * first.
 */
package com.lorbera.framework.config;

import com.lorbera.framework.FrameworkLibManager;

import java.io.File;

/**
 * 缓存目录
 */
public class BaseAppConstants {

    public static String getImageLoaderCachePath() {
        return getCacheDir("imageloader");
    }

    public static String getTempCachePath() {
        return getCacheDir("temp");
    }

    private static String getCacheDir(String name) {
        File dir = new File(FrameworkLibManager.getApplication().getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
