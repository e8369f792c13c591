/*
 * Told whether a file was just selected or deselected.
 */
package com.vallevia.cleanjunk.callback;

public interface MySelctedfiles {
    void selected(boolean isSelected);
}
