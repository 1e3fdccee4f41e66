package com.soldeno.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular countdown: a full rim with a bar over it that shrinks by one degree per step, from the
 * whole circle at step 0 to nothing at step 360 (361 steps). incrementProgress() may be called
 * from any thread.
 */
public class ProgressWheel extends View {

    private int rimColor = Color.GRAY;
    private int barColor = Color.RED;
    private int rimWidth = 10;
    private int barWidth = 10;
    /**
     * Diameter of the wheel in pixels, centred in the view; 0 or more than the view fits the view.
     */
    private int barLength = 0;
    private volatile int progress = 0;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        postInvalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        postInvalidate();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        postInvalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        postInvalidate();
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
        postInvalidate();
    }

    /**
     * One step of the countdown; past 360 the wheel stays empty.
     */
    public synchronized void incrementProgress() {
        if (progress < 360) {
            progress++;
        }
        postInvalidate();
    }

    public synchronized void resetCount() {
        progress = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (barLength > 0 && barLength < diameter) {
            diameter = barLength;
        }
        // The strokes are drawn on the circle's line, so half the wider one stays inside the view.
        float inset = Math.max(rimWidth, barWidth) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = diameter / 2f - inset;
        if (radius <= 0) {
            return;
        }
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);

        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);

        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        // From twelve o'clock, clockwise, the part of the time still to run.
        canvas.drawArc(bounds, -90, 360 - progress, false, barPaint);
    }

}
