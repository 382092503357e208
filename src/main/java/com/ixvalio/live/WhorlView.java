/*
 * Draws three stroked arcs centred in the view. While circling, it asks for a redraw every
 * animation frame, and each arc's angle comes from the time since start() rather than from a frame
 * count.
 */
package com.ixvalio.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress spinner: three concentric arcs turning at different speeds between start() and
 * stop(). Stopped, the arcs stand still.
 */
public class WhorlView extends View {

    /**
     * One arc per entry; the array length sets how many arcs onDraw draws.
     */
    private static final int[] COLORS = {0xFFF5B400, 0xFF2C97DE, 0xFFE74C3C};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean circling;
    private long startTime;

    public WhorlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        // A second start() while running keeps the old startTime, so the arcs do not jump back.
        if (!circling) {
            circling = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        circling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        paint.setStrokeWidth(stroke);
        // When stopped, elapsed is 0, so every arc is drawn at angle 0.
        long elapsed = circling ? SystemClock.uptimeMillis() - startTime : 0;
        for (int i = 0; i < COLORS.length; i++) {
            // Inner arcs turn faster: one turn a second for the outer one, then 1.5 and 2.
            float inset = stroke / 2 + i * stroke * 1.6f;
            // With a 140 px square view the stroke is 10, so the insets are 5, 21 and 37; the half
            // stroke keeps the outer arc inside the bounds.
            float left = (getWidth() - size) / 2 + inset;
            float top = (getHeight() - size) / 2 + inset;
            oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
            // For example, 1250 ms gives 450 % 360 = 90 degrees for the outer arc.
            float angle = (elapsed * 0.36f * (1 + i * 0.5f)) % 360;
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, angle, 100, false, paint);
        }
        if (circling) {
            postInvalidateOnAnimation();
        }
    }
}
