// Stand-in for the com.jkds.permission requester, on the platform's permission calls.
package com.jkds.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionsRequest {

    private final Activity mActivity;
    private final Set<String> mPermissions = new LinkedHashSet<>();

    private PermissionsRequest(Activity activity) {
        mActivity = activity;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionsRequest with(Activity activity) {
        return new PermissionsRequest(activity);
    }

    public PermissionsRequest permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Asks the system unless every permission is held; the answer goes to the callback. */
    public void request(OnPermission callback) {
        String[] permissions = mPermissions.toArray(new String[0]);
        if (hasPermission(mActivity, permissions) || !(mActivity instanceof FragmentActivity)) {
            deliver(mActivity, permissions, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 1);
    }

    /** Opens the app's page in the system settings. */
    public static void startPermissionActivity(Activity activity, List<String> denied) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    static void deliver(Activity activity, String[] permissions, OnPermission callback) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
        }
        deliver(activity, permissions, results, callback);
    }

    /** Granted ones go to hasPermission, denied ones to noPermission. */
    static void deliver(Activity activity, String[] permissions, int[] results, OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < permissions.length; i++) {
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, never);
        }
    }

    /** Receives the system's answer for one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        OnPermission callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            FragmentActivity activity = getActivity();
            if (activity != null && callback != null) {
                deliver(activity, permissions, grantResults, callback);
            }
            if (isAdded()) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
