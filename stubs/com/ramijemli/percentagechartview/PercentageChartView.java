// Stand-in for the unserved PercentageChartView library: PercentageChartView.
// This is a stand-in: a ring showing the progress in gradient colours, with "NN%" in the centre.
package com.ramijemli.percentagechartview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class PercentageChartView extends View {

    // Gradient types understood by setGradientColors; any other value is drawn as a sweep.
    private static final int GRADIENT_LINEAR = 0;
    private static final int GRADIENT_RADIAL = 1;

    private static final int DEFAULT_COLOR = Color.rgb(33, 150, 243);
    private static final long ANIMATION_DURATION = 400;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int gradientType = -1;
    private int[] gradientColors;
    private float[] gradientPositions;
    private float gradientAngle;
    private float progress;
    private ValueAnimator animator;

    /**
     * Unlike the library, which reads its chart's mode, colours and progress from XML attributes,
     * this stub ignores attrs and always draws a ring with its own defaults.
     */
    public PercentageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(DEFAULT_COLOR);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.argb(40, 0, 0, 0));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Colours the ring with a gradient: type 0 linear (along angle, in degrees), 1 radial,
     * anything else a sweep rotated by angle. positions may be null for even spacing.
     */
    public void setGradientColors(int type, int[] colors, float[] positions, float angle) {
        // Anything other than 0 or 1 is drawn as a sweep here. A positions array whose length
        // differs from colors is dropped for even spacing rather than passed on.
        gradientType = type;
        gradientColors = colors;
        gradientPositions = positions != null && colors != null && positions.length == colors.length
                ? positions : null;
        gradientAngle = angle;
        updateShader();
        invalidate();
    }

    /** Sets the progress in percent (clamped to 0..100), optionally animating to it. */
    public void setProgress(float value, boolean animate) {
        float target = Math.max(0f, Math.min(100f, value));
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            progress = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        float stroke = size * 0.1f;
        ringPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size * 0.2f);
        float half = (size - stroke) / 2;
        bounds.set(w / 2f - half, h / 2f - half, w / 2f + half, h / 2f + half);
        updateShader();
    }

    private void updateShader() {
        if (gradientColors == null || gradientColors.length == 0) {
            ringPaint.setShader(null);
            return;
        }
        if (gradientColors.length == 1) {
            ringPaint.setShader(null);
            ringPaint.setColor(gradientColors[0]);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.max(1f, Math.min(cx, cy));
        Shader shader;
        if (gradientType == GRADIENT_LINEAR) {
            double rad = Math.toRadians(gradientAngle);
            float dx = (float) Math.cos(rad) * radius;
            float dy = (float) Math.sin(rad) * radius;
            shader = new LinearGradient(cx - dx, cy - dy, cx + dx, cy + dy,
                    gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        } else if (gradientType == GRADIENT_RADIAL) {
            shader = new RadialGradient(cx, cy, radius, gradientColors, gradientPositions,
                    Shader.TileMode.CLAMP);
        } else {
            shader = new SweepGradient(cx, cy, gradientColors, gradientPositions);
            Matrix matrix = new Matrix();
            matrix.setRotate(gradientAngle, cx, cy);
            shader.setLocalMatrix(matrix);
        }
        ringPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds.width() <= 0) {
            return;
        }
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint);
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, ringPaint);
        String text = Math.round(progress) + "%";
        float baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }
}
