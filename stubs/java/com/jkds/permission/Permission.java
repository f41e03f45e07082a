// Stand-in for the com.jkds.permission requester: Permission groups.
package com.jkds.permission;

import android.Manifest;

public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
