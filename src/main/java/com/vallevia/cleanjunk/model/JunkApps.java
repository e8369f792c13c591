/*
 * Holds one installed app for the notification cleaner's list: its label, icon, package name and
 * the enable flag.
 */
package com.vallevia.cleanjunk.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the notification cleaner's list; isenable is true while its notifications
 * are recorded.
 */
public class JunkApps {
    private String appname;
    private Drawable icon;
    private String packagename;
    /**
     * NotificationCleaner sets this to true for each app whose package is absent from the
     * database's package table, and to false otherwise.
     */
    private boolean isenable;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public boolean isIsenable() {
        return isenable;
    }

    public void setIsenable(boolean isenable) {
        this.isenable = isenable;
    }
}
