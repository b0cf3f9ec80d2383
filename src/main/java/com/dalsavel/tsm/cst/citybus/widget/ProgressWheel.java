/*
 * A loading indicator that animates by redrawing itself. Each onDraw paints the full ring and a
 * 90-degree arc, then, while the view is visible, moves the arc on by 8 degrees and asks for
 * another draw 16 ms later.
 */
package com.dalsavel.tsm.cst.citybus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈：一段圆弧在灰色圆环上转动，显示时一直转。
 */
public class ProgressWheel extends View {

    private static final int STEP_DEGREES = 8;
    private final Paint mRim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        mRim.setStyle(Paint.Style.STROKE);
        mRim.setStrokeWidth(width);
        mRim.setColor(0xFFE0E0E0);
        mBar.setStyle(Paint.Style.STROKE);
        mBar.setStrokeWidth(width);
        mBar.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRim.getStrokeWidth() / 2;
        mBounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mBounds, 0, 360, false, mRim);
        // Subtracting 90 starts the arc at 12 o'clock: at mAngle 0 the arc spans -90 to 0 degrees.
        canvas.drawArc(mBounds, mAngle - 90, 90, false, mBar);
        if (getVisibility() == VISIBLE) {
            // The angle stays in 0..352, and 45 steps make one turn, about 0.72 s at one frame
            // every 16 ms.
            mAngle = (mAngle + STEP_DEGREES) % 360;
            postInvalidateDelayed(16);
        }
    }
}
