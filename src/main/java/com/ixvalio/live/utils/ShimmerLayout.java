/*
 * Runs a repeating 0-to-1 animator whose every frame invalidates the layout, and dispatchDraw
 * paints a translucent band over the already drawn children at the position given by the
 * animator's current value. A second start keeps the running animator, and detaching cancels it
 * and redraws without the band.
 */
package com.ixvalio.live.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that sweeps a light band across its children, left to right, once started.
 */
public class ShimmerLayout extends FrameLayout {

    private static final long SWEEP_DURATION = 1500;

    private final Paint paint = new Paint();
    private ValueAnimator animator;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmerAnimation() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        animator.start();
    }

    private void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No band while stopped or before layout has given a width.
        if (animator == null || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 2f;
        // The band is half the width and runs from just off the left edge to the right edge: with
        // width 400 the band is 200, so value 0 gives left -200 and value 1 gives left 400.
        float left = -band + (getWidth() + band) * (Float) animator.getAnimatedValue();
        // Transparent ends with CLAMP keep the full-size rectangle invisible outside the band.
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x66FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
