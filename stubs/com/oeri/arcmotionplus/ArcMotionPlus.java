// Stand-in for the unserved ArcMotionPlus library: ArcMotionPlus.
// This is a stand-in: a PathMotion that moves along a quadratic arc bent by a given angle.
package com.oeri.arcmotionplus;

import android.content.Context;
import android.graphics.Path;
import android.transition.PathMotion;
import android.util.AttributeSet;

public class ArcMotionPlus extends PathMotion {

    private static final float MAX_ANGLE = 179f;

    private float arcAngle = 90f;

    public ArcMotionPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Angle in degrees; 0 gives a straight line, the sign picks the side the arc bends to. */
    public void setArcAngle(float angle) {
        arcAngle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
    }

    @Override
    public Path getPath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        float dx = endX - startX;
        float dy = endY - startY;
        float chord = (float) Math.hypot(dx, dy);
        if (arcAngle == 0f || chord == 0f) {
            path.lineTo(endX, endY);
            return path;
        }
        // The control point sits off the chord's midpoint, on its perpendicular.
        float offset = (float) (chord / 2 * Math.tan(Math.toRadians(arcAngle) / 2));
        float controlX = (startX + endX) / 2 - dy / chord * offset;
        float controlY = (startY + endY) / 2 + dx / chord * offset;
        path.quadTo(controlX, controlY, endX, endY);
        return path;
    }
}
