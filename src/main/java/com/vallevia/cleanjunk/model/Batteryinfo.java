/*
 * Holds one running or recently used app: its package name, label, icon, a size and the check
 * flag.
 */
package com.vallevia.cleanjunk.model;

import android.graphics.drawable.Drawable;

/**
 * A running or recently used app. A false check flag means the app is selected.
 */
public class Batteryinfo {
    /**
     * Public and also reachable through getmPackageName and setmPackageName, so both forms read
     * and write the same field.
     */
    public String mPackageName;
    private String name;
    private Drawable drawable;
    private int mSize;
    /**
     * Starts false, the default for a boolean field, until setIscheck changes it.
     */
    private boolean ischeck;

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getmSize() {
        return mSize;
    }

    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
