package com.vallevia.cleanjunk.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One junk entry: an app cache (package) or a file (path). Ordered by size, smallest first, so
 * callers sort and then reverse to list the largest first. The check flag starts selected.
 */
public class JunkInfo implements Comparable<JunkInfo> {
    public String mPackageName;
    public String mPath;
    public String name;
    public long mSize;
    public Drawable drawable;
    public boolean mIsVisible;
    public boolean mIsChild;
    public ArrayList<JunkInfo> mChildren;
    private boolean checked = true;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(JunkInfo another) {
        return Long.compare(mSize, another.mSize);
    }
}
