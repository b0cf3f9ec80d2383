/*
 * Draws the image first, then, while the badge is visible, a red circle touching the top and right
 * edges. The count chooses between a small dot and a larger circle with centred white text. The
 * setters only store the value and invalidate, so each change shows on the next draw.
 */
package com.cymemex.csxing.widget.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Icon with a red badge in its top right corner: a plain dot for a count of 0, else the count
 * (99+ above 99).
 */
public class BadgeImageView extends AppCompatImageView {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeCount;
    private boolean badgeVisible;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(9 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        invalidate();
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!badgeVisible) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Any count of 0 or below, negatives included, gives the 4 dp dot. A positive count gives
        // an 8 dp circle: at density 2 the radius is 16 px, centred at (width − 16, 16).
        float radius = (badgeCount > 0 ? 8 : 4) * density;
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, badgePaint);
        if (badgeCount > 0) {
            String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyphs are centred vertically on cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
