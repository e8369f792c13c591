/*
 * A single callback that receives a String id.
 */
package com.vallevia.cleanjunk.callback;

public interface SortingListner {
     void IsVisible(String id);
}
