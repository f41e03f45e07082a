/*
 * Keeps a process-wide, eagerly created list of activities that callers add and remove themselves.
 * The list is unsynchronized, getActivityList exposes it directly, and adding the same activity
 * twice stores it twice.
 */
package com.lorbera.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开的 Activity 列表
 */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();
    private final List<Activity> activityList = new ArrayList<>();

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void finishAllActivity() {
        // Iterating over a copy keeps the loop intact if finishing leads to removeActivity calls
        // on the live list.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
