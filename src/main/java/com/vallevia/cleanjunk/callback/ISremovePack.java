package com.vallevia.cleanjunk.callback;

import android.graphics.drawable.Drawable;

/**
 * Adds or removes a package entry, passing its name and icon.
 */
public interface ISremovePack {
    void addpackgId(String ap_id, String name, int val, Drawable icon);
    void removepackgId(String apkName, String packge, int isCheck, Drawable icon);
}
