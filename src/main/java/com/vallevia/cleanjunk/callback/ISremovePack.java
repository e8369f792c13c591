/*
 * Callbacks for adding or removing a package id, each passing its name, size and icon.
 */
package com.vallevia.cleanjunk.callback;

import android.graphics.drawable.Drawable;

public interface ISremovePack {
    void addpackgId(String id, String name, int size, Drawable icon);
    void removepackgId(String id, String name, int size, Drawable icon);
}
