package com.vallevia.cleanjunk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of an app manager row.
 */
public class RippleView extends RelativeLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
