/*
 * Holds a group's selected flag, true by default, plus a public list of child check flags that is
 * null until assigned.
 */
package com.vallevia.cleanjunk.model;

import java.util.ArrayList;

public class Groupcheckmark {

    public boolean groupSelect = true;
    public ArrayList<Childcheckmark> chlidCheck;

    public boolean isGroupSelect() {
        return groupSelect;
    }

    public void setGroupSelect(boolean groupSelect) {
        this.groupSelect = groupSelect;
    }
}
