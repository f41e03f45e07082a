/*
 * Decides from a path's or URL's extension alone whether it names a video.
 */
package com.lorbera.framework.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MediaFileUtil {

    private static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "avi", "mov", "mkv", "webm", "wmv", "flv", "mpg", "mpeg", "ts", "rm", "rmvb"));

    /**
     * 按扩展名判断是否视频，忽略 URL 的查询部分
     */
    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "/media.d/clip" is not a video.
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return false;
        }
        // Example: "/a/clip.MP4?t=1" loses "?t=1", keeps "MP4", lowercases it and matches.
        return VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
