// Stand-in for the unserved EmojiRain library: EmojiRainLayout.
// This is a stand-in: a FrameLayout that drops the added drawables from top to bottom, repeating,
// until stopDropping() is called.
package com.luolc.emojirain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EmojiRainLayout extends FrameLayout {

    private static final int DROPS_PER_EMOJI = 4;
    private static final int EMOJI_SIZE_DP = 32;

    private final List<Integer> emojis = new ArrayList<>();
    private final List<View> drops = new ArrayList<>();
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final Random random = new Random();

    public EmojiRainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmoji(int drawableRes) {
        emojis.add(drawableRes);
    }

    /** Starts (or restarts) the rain of every added drawable. */
    public void startDropping() {
        stopDropping();
        int size = Math.round(EMOJI_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int res : emojis) {
            for (int i = 0; i < DROPS_PER_EMOJI; i++) {
                drop(res, size);
            }
        }
    }

    /** Ends the animations and removes the falling drawables. */
    public void stopDropping() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        animators.clear();
        for (View view : drops) {
            removeView(view);
        }
        drops.clear();
    }

    private void drop(int drawableRes, final int size) {
        final ImageView view = new ImageView(getContext());
        view.setImageResource(drawableRes);
        view.setTranslationY(-size);
        addView(view, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        drops.add(view);

        final float column = random.nextFloat();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500 + random.nextInt(1500));
        animator.setStartDelay(random.nextInt(1500));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Positions are read from the current size on every frame, so the rain follows layout.
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            view.setTranslationX(column * Math.max(0, getWidth() - size));
            view.setTranslationY(-size + fraction * (getHeight() + size));
        });
        animators.add(animator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopDropping();
        super.onDetachedFromWindow();
    }
}
