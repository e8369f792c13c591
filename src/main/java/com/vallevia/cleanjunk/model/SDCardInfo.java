/*
 * Plain holder for total and free storage amounts as longs.
 */
package com.vallevia.cleanjunk.model;

public class SDCardInfo {
    public long total;
    public long free;
}
