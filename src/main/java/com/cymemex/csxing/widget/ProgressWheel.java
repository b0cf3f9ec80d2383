/*
 * Draws a faint full rim, then a white arc of 100° whose start advances with elapsed time at 270°
 * a second, so the speed does not depend on the frame rate. Each draw asks for another frame while
 * the view is visible. Becoming visible resets the clock, so the time spent hidden does not show
 * as one jump.
 */
package com.cymemex.csxing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress indicator of the wait dialog: an arc that turns round a faint circle
 * while the view is shown.
 */
public class ProgressWheel extends View {
    private static final float DEGREES_PER_SECOND = 270f;
    private static final float ARC_LENGTH = 100f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long lastFrame;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 3 dp; at density 2 that is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The inset is half the stroke, so the stroke stays inside the view, plus the larger of
        // the left and top padding. For w = 200, h = 100, a 6 px stroke and no padding: size 100
        // and inset 3 give bounds (53, 3, 147, 97).
        float inset = barPaint.getStrokeWidth() / 2 + Math.max(getPaddingLeft(), getPaddingTop());
        float size = Math.min(w, h);
        bounds.set((w - size) / 2 + inset, (h - size) / 2 + inset, (w + size) / 2 - inset, (h + size) / 2 - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        long now = SystemClock.uptimeMillis();
        if (lastFrame != 0) {
            // A 16 ms frame adds 16 × 270 / 1000 = 4.32°; the modulo keeps angle in [0, 360).
            angle = (angle + (now - lastFrame) * DEGREES_PER_SECOND / 1000f) % 360;
        }
        lastFrame = now;
        // drawArc counts 0° at 3 o'clock, so subtracting 90 starts angle 0 at 12 o'clock.
        canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, barPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // A zero lastFrame makes the next onDraw skip the advance and only record the time.
            lastFrame = 0;
            invalidate();
        }
    }
}
