// Stand-in for the unserved Spruce animation library: DefaultAnimations.
// This is a stand-in: ready-made animators to pass to Spruce.SpruceBuilder.animateWith.
package com.willowtreeapps.spruce.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public final class DefaultAnimations {

    private DefaultAnimations() {
    }

    /** Scales the view from 1 down to 0.9 and back to 1. */
    public static Animator shrinkAnimator(View view, long duration) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f, 1f);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).setDuration(duration);
    }
}
