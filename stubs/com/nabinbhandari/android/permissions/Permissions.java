// Stand-in for the unserved nabinbhandari Android Permissions library: Permissions.
// This is a stand-in: it checks the permissions and asks the activity for the missing ones,
// without showing rationale or settings dialogs.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class Permissions {

    private static final int REQUEST_CODE = 6739;

    private Permissions() {
    }

    /**
     * Calls handler.onGranted() when every permission is already granted. Otherwise requests the
     * missing ones from the context if it is an Activity, and calls handler.onDenied with them.
     */
    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        }
        handler.onDenied(context, missing);
    }

    public static class Options {

        private String rationaleDialogTitle;
        private String settingsDialogTitle;

        public Options setRationaleDialogTitle(String title) {
            rationaleDialogTitle = title;
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            settingsDialogTitle = title;
            return this;
        }
    }
}
