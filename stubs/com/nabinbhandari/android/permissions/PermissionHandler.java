// Stand-in for the unserved nabinbhandari Android Permissions library: PermissionHandler.
// This is a stand-in: the callback Permissions.check reports its result to.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Log.d("Permissions", "Denied: " + deniedPermissions);
    }
}
