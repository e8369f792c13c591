package com.vallevia.cleanjunk.ui.view;

import android.os.Handler;
import android.widget.ImageView;

/**
 * Shows drawable frames in turn on an ImageView, each for the given time. It starts at once;
 * without repeat it ends after the last frame, otherwise it starts over.
 */
public class FrameAnimation {

    private final ImageView mImageView;
    private final int[] mFrameRes;
    private final int mDuration;
    private final boolean mIsRepeat;
    private final Handler mHandler = new Handler();
    private AnimationListener mAnimationListener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        mImageView = imageView;
        mFrameRes = frameRes;
        mDuration = duration;
        mIsRepeat = isRepeat;
        // Posted, so a listener set right after construction still gets onAnimationStart.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
                play(0);
            }
        });
    }

    public void setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    private void play(final int index) {
        if (index == mFrameRes.length) {
            if (!mIsRepeat) {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
                return;
            }
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationRepeat();
            }
            play(0);
            return;
        }
        mImageView.setImageResource(mFrameRes[index]);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(index + 1);
            }
        }, mDuration);
    }
}
