// Stand-in for com.adefruandta.spinningwheel.SpinningWheelView (spinningwheel library): a small
// working replacement here. It draws the wheel, spins it and reports the item it stops on.
package com.adefruandta.spinningwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A wheel of pie slices, one per item, in the given colours taken in turn, each with its item's
 * text (lines split at "\n"). The pointer is the triangle at the top: the item under it is the
 * selected one. rotate() turns the wheel on a timer tick, slowing down to a stop; the stop, or
 * onStop() after cancelTimer(), reports the selected item to the OnRotationListener.
 */
public class SpinningWheelView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path pointer = new Path();

    private List<String> items = Collections.emptyList();
    private int[] colors = {0xFFF44336, 0xFF3F51B5};
    private OnRotationListener listener;
    /** Clockwise turn of the wheel in degrees, 0 to 360. */
    private float angle;
    private Runnable tick;

    public SpinningWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Takes the items from a string-array resource.
     */
    public void setItems(int arrayResId) {
        items = Arrays.asList(getResources().getStringArray(arrayResId));
        invalidate();
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0)
            this.colors = colors;
        invalidate();
    }

    public void setOnRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    /**
     * Spins the wheel: every interval ms it turns by a step that starts at maxAngle degrees and
     * falls to zero over duration ms; then it stops and reports the item under the pointer.
     */
    public void rotate(final float maxAngle, final long duration, final long interval) {
        cancelTimer();
        if (listener != null)
            listener.onRotation();
        final long start = SystemClock.uptimeMillis();
        tick = new Runnable() {
            @Override
            public void run() {
                long left = duration - (SystemClock.uptimeMillis() - start);
                if (left <= 0) {
                    tick = null;
                    onStop();
                    return;
                }
                angle = (angle + maxAngle * left / duration) % 360f;
                invalidate();
                handler.postDelayed(this, interval);
            }
        };
        handler.postDelayed(tick, interval);
    }

    /**
     * Stops the spin where it is, without reporting.
     */
    public void cancelTimer() {
        if (tick != null)
            handler.removeCallbacks(tick);
        tick = null;
    }

    /**
     * Reports the item under the pointer.
     */
    public void onStop() {
        if (listener != null && !items.isEmpty())
            listener.onStopRotation(getSelectedItem());
    }

    private String getSelectedItem() {
        float sweep = 360f / items.size();
        // Slice i spans [angle + i * sweep, angle + (i + 1) * sweep) clockwise from the top.
        float underPointer = ((360f - angle) % 360f + 360f) % 360f;
        return items.get(Math.min((int) (underPointer / sweep), items.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED)
            height = width;
        else if (heightMode == MeasureSpec.AT_MOST)
            height = Math.min(width, height);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty())
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.92f;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        textPaint.setTextSize(radius / 8f);
        for (int i = 0; i < items.size(); i++) {
            // Canvas angles run clockwise from 3 o'clock; the top is at 270.
            float startAngle = 270f + angle + i * sweep;
            slicePaint.setColor(colors[i % colors.length]);
            canvas.drawArc(bounds, startAngle, sweep, true, slicePaint);

            double middle = Math.toRadians(startAngle + sweep / 2);
            float x = cx + (float) Math.cos(middle) * radius * 0.62f;
            float y = cy + (float) Math.sin(middle) * radius * 0.62f;
            String[] lines = items.get(i).split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float top = y - lineHeight * (lines.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            for (int line = 0; line < lines.length; line++)
                canvas.drawText(lines[line], x, top + line * lineHeight, textPaint);
        }
        float size = radius / 8f;
        pointer.reset();
        pointer.moveTo(cx - size, cy - radius - size * 0.6f);
        pointer.lineTo(cx + size, cy - radius - size * 0.6f);
        pointer.lineTo(cx, cy - radius + size);
        pointer.close();
        slicePaint.setColor(0xFF212121);
        canvas.drawPath(pointer, slicePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Hears the wheel start turning and stop on an item.
     */
    public interface OnRotationListener {

        void onRotation();

        void onStopRotation(Object item);
    }
}
