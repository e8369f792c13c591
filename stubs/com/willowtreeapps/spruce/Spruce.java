// Stand-in for the unserved Spruce animation library: Spruce.
// This is a stand-in: runs copies of the given animators on each child of a ViewGroup in turn.
package com.willowtreeapps.spruce;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.ViewGroup;

import com.willowtreeapps.spruce.sort.DefaultSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Spruce {

    private Spruce() {
    }

    public static class SpruceBuilder {

        private final ViewGroup viewGroup;
        private DefaultSort sort = new DefaultSort(0);
        private final List<Animator> animators = new ArrayList<>();

        public SpruceBuilder(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        public SpruceBuilder sortWith(DefaultSort sort) {
            this.sort = sort;
            return this;
        }

        public SpruceBuilder animateWith(Animator... animators) {
            Collections.addAll(this.animators, animators);
            return this;
        }

        /**
         * Clones every animator onto every child, child i starting i * interObjectDelay later,
         * and starts them together.
         */
        public Animator start() {
            List<Animator> all = new ArrayList<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                for (Animator template : animators) {
                    Animator copy = template.clone();
                    copy.setTarget(viewGroup.getChildAt(i));
                    copy.setStartDelay(template.getStartDelay() + i * sort.getInterObjectDelay());
                    all.add(copy);
                }
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(all);
            set.start();
            return set;
        }
    }
}
