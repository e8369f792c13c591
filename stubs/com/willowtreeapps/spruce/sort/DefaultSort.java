// Stand-in for the unserved Spruce animation library: DefaultSort.
// This is a stand-in: children animate in their layout order, interObjectDelay ms apart.
package com.willowtreeapps.spruce.sort;

public class DefaultSort {

    private final long interObjectDelay;

    public DefaultSort(long interObjectDelay) {
        this.interObjectDelay = interObjectDelay;
    }

    public long getInterObjectDelay() {
        return interObjectDelay;
    }
}
