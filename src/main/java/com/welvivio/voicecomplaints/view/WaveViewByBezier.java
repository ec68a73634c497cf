/*
 * Draws three stroked wave lines across the view out of quadratic bezier segments and can scroll
 * them to the right in an endless loop. startAnimation builds one looping animator on first use
 * and feeds its 0 to 1 value into phase, redrawing on each tick. onDraw turns phase into a
 * horizontal start offset for each line. Hiding or detaching the view cancels the animator, and a
 * later startAnimation starts the same animator again.
 */
package com.welvivio.voicecomplaints.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three wave lines drawn with quadratic bezier curves; startAnimation() moves them sideways.
 */
public class WaveViewByBezier extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ValueAnimator animator;
    private float phase; // 0..1 of one wave length

    public WaveViewByBezier(Context context) {
        this(context, null);
    }

    public WaveViewByBezier(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveViewByBezier(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#1579D7"));
    }

    public void startAnimation() {
        // The animator is created once and reused. The isStarted check keeps a second call from
        // restarting a running loop at 0.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            // One 0 to 1 run takes 1200 ms, so the lines move one wave length, which is half the
            // view width, every 1.2 s.
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                phase = (float) a.getAnimatedValue();
                invalidate();
            });
        }
        if (!animator.isStarted()) animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two full waves span the view: in a 400 px wide view each wave is 200 px and each bezier
        // segment 100 px.
        float waveLength = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (waveLength <= 0) return;
        for (int i = 0; i < 3; i++) {
            // Each line is lower, fainter and a third of a wave behind the one before.
            float amplitude = centerY * 0.8f * (1 - i * 0.3f);
            // Each line starts up to one wave length left of 0, so the path already covers the
            // left edge. For example, with phase 0.5 and i 1, (0.5 + 0.333) % 1 = 0.833; minus 1
            // gives -0.167, and times 200 px gives x = -33 px.
            float x = ((phase + i / 3f) % 1f - 1) * waveLength;
            boolean up = true;
            path.reset();
            path.moveTo(x, centerY);
            // Control points alternate above and below centre half a wave apart, giving one crest
            // and one trough per wave, until the path passes the right edge.
            while (x < getWidth()) {
                path.quadTo(x + waveLength / 4, up ? centerY - amplitude : centerY + amplitude, x + waveLength / 2, centerY);
                x += waveLength / 2;
                up = !up;
            }
            // Alpha falls 255, 175, 95, while the amplitude falls 0.8, 0.56, 0.32 of half the
            // height.
            paint.setAlpha(255 - i * 80);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE && animator != null) animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }
}
