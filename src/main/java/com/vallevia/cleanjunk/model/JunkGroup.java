package com.vallevia.cleanjunk.model;

import java.util.ArrayList;

/**
 * A named group of junk entries with their total size. The group flag starts selected.
 */
public class JunkGroup {
    public String mName;
    public long mSize;
    public ArrayList<JunkInfo> mChildren;
    private boolean isgroup = true;

    public boolean isIsgroup() {
        return isgroup;
    }

    public void setIsgroup(boolean isgroup) {
        this.isgroup = isgroup;
    }
}
