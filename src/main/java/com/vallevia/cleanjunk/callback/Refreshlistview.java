/*
 * A single callback that passes an int size when fired.
 */
package com.vallevia.cleanjunk.callback;

public interface Refreshlistview {
    void clickfire(int size);
}
