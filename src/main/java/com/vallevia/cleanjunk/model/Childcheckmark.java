/*
 * Holds one child item's selected flag, which starts as true until it is set otherwise.
 */
package com.vallevia.cleanjunk.model;

public class Childcheckmark {

    public boolean childSelect = true;

    public boolean isChildSelect() {
        return childSelect;
    }

    public void setChildSelect(boolean childSelect) {
        this.childSelect = childSelect;
    }
}
