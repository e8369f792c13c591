package com.vallevia.cleanjunk.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the app manager: icon, name, package, the size of its apk file, whether it
 * is installed in internal storage, and whether it is selected for uninstall.
 */
public class AppInfo {
    private Drawable appIcon;
    private String appName;
    private String packname;
    private long pkgSize;
    private boolean inRom;
    private boolean selectd;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public boolean isInRom() {
        return inRom;
    }

    public void setInRom(boolean inRom) {
        this.inRom = inRom;
    }

    public boolean isSelectd() {
        return selectd;
    }

    public void setSelectd(boolean selectd) {
        this.selectd = selectd;
    }
}
