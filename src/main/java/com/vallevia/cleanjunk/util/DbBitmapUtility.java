package com.vallevia.cleanjunk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns an icon stored as a database blob back into a Bitmap.
 */
public class DbBitmapUtility {

    public static Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
