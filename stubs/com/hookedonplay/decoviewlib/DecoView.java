// Stand-in for the unserved DecoView library: DecoView.
// This is a stand-in: draws each series as an arc whose sweep follows its current value, and
// animates a series to a new value when an event is added.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub a series is drawn as one arc from the top, clockwise, sweeping 360 degrees times
 * its value's share of the range, clamped to 0..1, so min 0, max 100 and value 25 give 90 degrees;
 * addEvent only animates that value and drops an event whose index names no series.
 */
public class DecoView extends View {

    private static final float START_ANGLE = -90f;

    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a series and returns its index. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        values.add(item.getInitialValue());
        invalidate();
        return series.size() - 1;
    }

    /** Moves the event's series from its current value to the event's value. */
    public void addEvent(DecoEvent event) {
        final int index = event.getIndex();
        if (index < 0 || index >= series.size()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(values.get(index), event.getEndValue());
        animator.setStartDelay(event.getDelay());
        animator.setDuration(event.getDuration());
        animator.addUpdateListener(a -> {
            values.set(index, (Float) a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxLineWidth = 0f;
        for (SeriesItem item : series) {
            maxLineWidth = Math.max(maxLineWidth, item.getLineWidth());
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - maxLineWidth;
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        bounds.set(left, top, left + diameter, top + diameter);

        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < series.size(); i++) {
            SeriesItem item = series.get(i);
            float range = item.getMaxValue() - item.getMinValue();
            float fraction = range > 0 ? (values.get(i) - item.getMinValue()) / range : 0f;
            fraction = Math.max(0f, Math.min(1f, fraction));
            if (fraction == 0f) {
                continue;
            }
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            canvas.drawArc(bounds, START_ANGLE, 360f * fraction, false, paint);
        }
    }
}
