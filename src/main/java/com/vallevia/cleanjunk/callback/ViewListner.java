/*
 * Receives an int; the adapters here pass their current selection count.
 */
package com.vallevia.cleanjunk.callback;

public interface ViewListner {
    public void IsVisible(int value);
}
