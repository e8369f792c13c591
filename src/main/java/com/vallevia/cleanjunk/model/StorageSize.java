/*
 * Pairs a float amount with its unit suffix string.
 */
package com.vallevia.cleanjunk.model;

public class StorageSize {
    public String suffix;
    public float value;
}
