/*
 * Carries one captured notification for display, holding the posting app's icon as a decoded
 * Bitmap next to its title and text strings.
 */
package com.vallevia.cleanjunk.model;

import android.graphics.Bitmap;

/**
 * A captured notification: the posting app's package, its icon, the title and the text.
 */
public class Model {
    private Bitmap image;
    private String name;
    private String text;
    /**
     * Ties the notification to the app that posted it.
     */
    private String packagename;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
