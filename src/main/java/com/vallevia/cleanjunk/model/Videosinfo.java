package com.vallevia.cleanjunk.model;

/**
 * A video file listed for deletion. Ordered by size, smallest first, so callers sort and then
 * reverse to list the largest first.
 */
public class Videosinfo implements Comparable<Videosinfo> {
    private String fname;
    private String path;
    private long fsize;
    private boolean ischeck;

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

    @Override
    public int compareTo(Videosinfo another) {
        return Long.compare(fsize, another.fsize);
    }
}
