package com.vallevia.cleanjunk.model;

import android.graphics.Bitmap;

/**
 * A music file listed for deletion, with its album art when the file has one. Ordered by size,
 * smallest first, so callers sort and then reverse to list the largest first.
 */
public class Musicinfo implements Comparable<Musicinfo> {
    private String fname;
    private String path;
    private long fsize;
    private boolean ischeck;
    private Bitmap thumbnail;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public int compareTo(Musicinfo another) {
        return Long.compare(fsize, another.fsize);
    }
}
