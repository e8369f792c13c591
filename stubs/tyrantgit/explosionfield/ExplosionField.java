// Stand-in for the unserved ExplosionField library: ExplosionField.
// This is a stand-in: an overlay that shrinks and fades an exploded view and throws a few dots
// of its background colour outwards.
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ExplosionField extends View {

    private static final long DURATION = 400;
    private static final int PARTICLES = 12;

    private final List<Burst> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExplosionField(Context context) {
        super(context);
    }

    /** Adds a new field over the activity's content, filling it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Shrinks and fades the view away; it ends invisible. */
    public void explode(final View view) {
        startBurst(view);
        view.animate().cancel();
        view.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE))
                .start();
    }

    private void startBurst(View view) {
        int[] viewPos = new int[2];
        int[] myPos = new int[2];
        view.getLocationInWindow(viewPos);
        getLocationInWindow(myPos);
        final Burst burst = new Burst();
        burst.centerX = viewPos[0] - myPos[0] + view.getWidth() / 2f;
        burst.centerY = viewPos[1] - myPos[1] + view.getHeight() / 2f;
        burst.distance = Math.max(view.getWidth(), view.getHeight());
        burst.color = colorOf(view);
        bursts.add(burst);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> {
            burst.progress = (float) a.getAnimatedValue();
            if (burst.progress >= 1f) {
                bursts.remove(burst);
            }
            invalidate();
        });
        animator.start();
    }

    private static int colorOf(View view) {
        // Particles take the view's ColorDrawable background colour, or gray for any other
        // background. The library instead samples their colours from a bitmap drawn from the view.
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return Color.GRAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Burst burst : bursts) {
            paint.setColor(burst.color);
            paint.setAlpha((int) (255 * (1f - burst.progress)));
            float reach = burst.distance * burst.progress;
            for (int i = 0; i < PARTICLES; i++) {
                double angle = 2 * Math.PI * i / PARTICLES;
                float x = burst.centerX + (float) Math.cos(angle) * reach;
                float y = burst.centerY + (float) Math.sin(angle) * reach;
                canvas.drawCircle(x, y, 6f * (1f - burst.progress) + 1f, paint);
            }
        }
    }

    private static class Burst {
        float centerX;
        float centerY;
        float distance;
        float progress;
        int color;
    }
}
