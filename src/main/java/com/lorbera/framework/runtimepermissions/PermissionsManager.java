/*
 * Keeps one process-wide instance that records, for each permission name, whether its latest
 * result was granted.
 */
package com.lorbera.framework.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面把 onRequestPermissionsResult 转到这里，记下每项权限最近一次的结果
 */
public class PermissionsManager {

    /**
     * Created lazily by getInstance, which is synchronized so two threads can't each create their
     * own instance.
     */
    private static PermissionsManager instance;

    private final Map<String, Boolean> mResults = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Pairs the two arrays by index and stops at the shorter one, so extra entries are
        // ignored; a permission repeated in one batch keeps its last result.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            mResults.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
