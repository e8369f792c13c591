/*
 * Receives check-state changes as a boolean, one overload also passing a long.
 */
package com.vallevia.cleanjunk.callback;

public interface IsCheckOrNot {
    void gccheckit(boolean aBoolean);
    void checkit(boolean aBoolean, long l);

    void checkit(boolean aBoolean);
}
