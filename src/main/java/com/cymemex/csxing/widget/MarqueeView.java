/*
 * Draws one line of text that scrolls left by moving its x offset on a handler timer. The
 * constructors read styled attributes before building the paint, because initPaint uses them.
 * setContent builds displayText and startRoll starts a message loop that lowers scrollX and asks
 * for a redraw. onDraw puts scrollX at its start position when needsReset is set, and once one
 * copy of the content has scrolled off it shifts scrollX back and moves that copy to the end.
 */
package com.cymemex.csxing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.TintTypedArray;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cymemex.csxing.R;
import com.cymemex.csxing.util.AppUtils;

import java.util.regex.Pattern;

/**
 * The marquee view to play horizontal roll.
 */
public class MarqueeView extends View {
    private float speed = 1;// Roll speed.
    private int textColor = Color.BLACK;// Content text color.
    private float textSize = 12;// Content text size.
    private float startPosition = 0.5f;// Start x position, clamped to [0, 1].
    private int blankCount = 4;// Blank count at the end of a content.
    private boolean shadowEnabled = false;// Enable shadow or not.
    private float shadowDy = 0;// Shadow displacement along y-axis, in pixels.
    private float shadowDx = 0;// Shadow displacement along x-axis, in pixels.
    private float shadowRadius = 0;// Radius of shadow blur, in pixels.
    private int shadowColor = Color.BLACK;// Shadow color.
    private boolean loopEnabled = true;// Enable horizontal roll loop or not.

    private float scrollX = 0f;// X position for scroll.
    private volatile boolean rolling = false;// Marquee roll state.
    private boolean needsReset = true;// Scroll position is reset to the start position on the next draw.

    private TextPaint paint;
    private String content = "";
    private Rect textBounds;
    private int contentWidth;
    private float contentHeight;
    private String displayText;

    /**
     * Each message 1 lowers scrollX by speed, redraws and posts itself again after 30 ms, so a
     * speed of 1 moves about 33 px per second; the chain ends once rolling is false or content is
     * empty, and any other message code is left unhandled.
     */
    private Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                if (rolling && !TextUtils.isEmpty(content)) {
                    scrollX = scrollX - speed;
                    postInvalidate();
                    scrollHandler.sendEmptyMessageDelayed(1, 30);
                }
                return true;
            }
            return false;
        }
    });

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        initPaint(context);
    }

    /**
     * A lone space has no visible glyph bounds, so a space's width is taken as the gap between the
     * "en en" and "enen" measurements.
     */
    private float getBlankWidth() {
        return measureTextWidth("en en") - measureTextWidth("enen");
    }

    /**
     * Half the font's top-to-bottom span; onDraw adds half of this again to the vertical centre to
     * place the baseline.
     */
    private float getContentHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.abs(fm.bottom - fm.top) / 2;
    }

    /**
     * As a side effect each non-empty measurement refreshes contentHeight, which onDraw needs;
     * empty text returns 0 and leaves contentHeight as it was.
     */
    private float measureTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        if (textBounds == null) {
            textBounds = new Rect();
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        contentHeight = getContentHeight();
        return textBounds.width();
    }

    @SuppressLint("RestrictedApi")
    private void initAttributes(AttributeSet attrs) {
        // Text size is read as a plain float and converted in initPaint; shadow values default to
        // off and zero unless given.
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.MarqueeView);
        textColor = typedArray.getColor(R.styleable.MarqueeView_marqueeTextColor, textColor);
        loopEnabled = typedArray.getBoolean(R.styleable.MarqueeView_marqueeLoop, loopEnabled);
        speed = typedArray.getFloat(R.styleable.MarqueeView_marqueeSpeed, speed);
        textSize = typedArray.getFloat(R.styleable.MarqueeView_marqueeTextSize, textSize);
        startPosition = typedArray.getFloat(R.styleable.MarqueeView_marqueeStartPosition, startPosition);
        blankCount = typedArray.getInt(R.styleable.MarqueeView_marqueeBlankCount, blankCount);

        shadowEnabled = typedArray.getBoolean(R.styleable.MarqueeView_marqueeShadowEnabled, false);
        shadowDx = typedArray.getFloat(R.styleable.MarqueeView_marqueeShadowDx, 0);
        shadowDy = typedArray.getFloat(R.styleable.MarqueeView_marqueeShadowDy, 0);
        shadowRadius = typedArray.getFloat(R.styleable.MarqueeView_marqueeShadowRadius, 0);
        shadowColor = typedArray.getColor(R.styleable.MarqueeView_marqueeShadowColor, shadowColor);
        typedArray.recycle();
    }

    private void initPaint(Context context) {
        textBounds = new Rect();
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // textSize is passed through AppUtils.spToPx before it reaches the paint.
        paint.setTextSize(AppUtils.spToPx(context, textSize));
        if (shadowEnabled) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    /**
     * Pending messages are removed first so only one loop chain runs, and rolling is set before
     * sending so the handler's check passes.
     */
    public void startRoll() {
        postInvalidate();
        scrollHandler.removeMessages(1);
        rolling = true;
        scrollHandler.sendEmptyMessage(1);
    }

    public String getContent() {
        return content;
    }

    public boolean getRoll() {
        return rolling;
    }

    /**
     * Null or empty content is ignored. With loop, blankCount spaces are added and the content is
     * repeated contentCount + 3 times; for a width of 1000 and contentWidth 300, contentCount is 5
     * and there are 8 copies, enough to fill the view while copies rotate.
     */
    public void setContent(String content, boolean loop) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        loopEnabled = true;
        needsReset = true;
        if (loop) {
            for (int i = 0; i < blankCount; i++) {
                content += " ";
            }
            this.content = content;
            contentWidth = (int) measureTextWidth(content);
            int contentCount = getWidth() / contentWidth + 2;
            displayText = "";
            for (int i = 0; i <= contentCount + 2; i++) {
                displayText = String.format("%s%s", displayText, this.content);
            }
        } else {
            // Not looping shows the content once and stops any roll.
            stopRoll();
            needsReset = true;
            measureTextWidth(content);
            this.content = content;
            displayText = content;
        }
        postInvalidate();
    }

    /**
     * needsReset makes the next draw put the text back at its start position.
     */
    public void stopRoll() {
        rolling = false;
        needsReset = true;
        scrollHandler.removeMessages(1);
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes pending messages but keeps rolling, so the loop is restarted here.
        if (rolling) {
            scrollHandler.removeMessages(1);
            scrollHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scrollHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fractions below 0 become 0 and above 1 become 1, so a start position of 0.5 on a 400 px
        // view starts the text at x = 200.
        if (needsReset) {
            // Clamps startPosition to [0, 1] before it is used as a fraction of the width.
            startPosition = startPosition < 0 ? 0 : (startPosition > 1 ? 1 : startPosition);
            scrollX = startPosition * getWidth();
            needsReset = false;
        }
        // With contentWidth 300, a blank width of 5 and blankCount 4, the threshold is -320:
        // scrollX -321 becomes -1 and the first copy is moved to the end, so the text on screen
        // looks unchanged. Pattern.quote makes replaceFirst match the content literally.
        if (rolling && scrollX <= -(contentWidth + getBlankWidth() * blankCount)) {
            scrollX = scrollX + contentWidth + getBlankWidth() * blankCount;
            displayText += content;
            displayText = displayText.replaceFirst(Pattern.quote("" + content), "");
        }
        if (displayText != null) {
            canvas.drawText(displayText, scrollX, getHeight() / 2 + contentHeight/2, paint);
        }
    }

    /**
     * set text color
     */
    public void setTextColor(int color) {
        // The paint is built once in initPaint, so a colour change must reach the paint as well as
        // the field.
        textColor = color;
        paint.setColor(color);
        postInvalidate();
    }
}
