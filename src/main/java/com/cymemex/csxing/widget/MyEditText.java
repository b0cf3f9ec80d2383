/*
 * Extends the app-compat EditText with a clear icon, tinted in the hint colour, drawn at the right
 * end whenever the field holds text. onTextChanged flips clearVisible and starts one of two 200 ms
 * animators: a slide in from the right when text first appears, or a shrink when the text becomes
 * empty. onDraw reads the running animator's value and keeps invalidating until it finishes.
 * onMeasure reserves right padding for the icon. A finger lifted over the icon's horizontal band
 * clears the text and any error.
 */
package com.cymemex.csxing.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.cymemex.csxing.R;

public class MyEditText extends AppCompatEditText {
    private boolean clearVisible;
    private int horizontalOffset = 0;

    private Bitmap clearIcon;
    private ValueAnimator fadeAnimator;
    private ValueAnimator slideAnimator;
    private int iconSize;
    private int endMargin;
    private int rightPadding;

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap. Fully opaque drawables get
     * RGB_565, which has no alpha channel; all others get ARGB_8888.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Create an empty bitmap (on top of which we'll draw the drawable)
        Bitmap bmp = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp); // Create a canvas to draw onto the bitmap
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // Draw the drawable onto the canvas

        return bmp;
    }

    /**
     * end() jumps an animator to its final value rather than freezing it, so the next start always
     * runs from the beginning.
     */
    private void cancelAnimations()
    {
        fadeAnimator.end();
        slideAnimator.end();
    }

    private void init(final Context context)
    {
        clearIcon = getTintedIcon(R.mipmap.ic_edit_clear, context);
        endMargin = dpToPx(6);
        iconSize = dpToPx(20);
        // With endMargin on both sides of the icon, at density 1.5 dpToPx gives iconSize 30 and
        // endMargin 9, so rightPadding = 30 + 9 + 9 = 48 px.
        rightPadding = iconSize + endMargin + endMargin;
        fadeAnimator = ValueAnimator.ofFloat (1f,0f).setDuration(200);
        // The offset runs from one icon-plus-margin width down to 0, so the icon enters from just
        // beyond the right edge.
        slideAnimator = ValueAnimator.ofInt(iconSize + endMargin, 0).setDuration(200);
    }

    private void fadeOutIcon()
    {
        cancelAnimations();
        fadeAnimator.start();
        this.invalidate();
    }

    private void slideInIcon()
    {
        cancelAnimations();
        slideAnimator.start();
        this.invalidate();
    }

    /**
     * Given an icon resource Id and Context, return the icon tinted with the hint text color as a Bitmap.
     */
    public Bitmap getTintedIcon(final int iconResId, final Context context) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, iconResId));
        DrawableCompat.setTint(icon, getCurrentHintTextColor());
        return drawableToBitmap(icon);
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 20 dp at density 1.5
     * gives 30.5, which becomes 30.
     */
    public int dpToPx(float dp)
    {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }



    protected void drawSlidingIcon(int iconXOffset, Canvas canvas) {
        // getScrollX is added because the canvas in onDraw scrolls with the text, so this keeps
        // the icon fixed at the visible right end. A positive iconXOffset pushes it further right.
        int right = getWidth() + getScrollX() - endMargin - horizontalOffset + iconXOffset;
        int left = right - iconSize;
        int top = (this.getHeight() - iconSize) / 2;
        int bottom = top + iconSize;

        final Rect iconBounds = new Rect(left, top, right, bottom);
        canvas.drawBitmap(clearIcon, null, iconBounds, null);
    }

    protected void drawFadingIcon(float alpha, Canvas canvas)
    {
        float xOffset = (float)getWidth() + getScrollX() - endMargin - horizontalOffset;
        // The animated value scales the icon rather than changing its opacity, since the bitmap is
        // drawn without a paint. The box is iconSize*alpha wide and tall and stays centred on the
        // resting icon's centre. With iconSize 30 and alpha 0.5, left is 22.5 px and right is 7.5
        // px inside the margin edge.
        float offsetFactor = 1 - alpha;
        int left = (int)((float)getWidth() + getScrollX() - endMargin - horizontalOffset - iconSize*(alpha + offsetFactor /2));
        int top = (int)((this.getHeight() - iconSize*alpha ) / 2);
        int bottom = (int)(top + iconSize*alpha);
        int right = (int)(xOffset - iconSize*offsetFactor/2);

        final Rect iconBounds = new Rect(left, top, right, bottom);
        canvas.drawBitmap(clearIcon, null, iconBounds, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // Draw the clear button
        if(slideAnimator.isRunning())
        {
            int right = (Integer)slideAnimator.getAnimatedValue();
            drawSlidingIcon(right, canvas);
            // Requesting another frame while the animator runs is what drives the animation.
            // Without it, the icon would only move on unrelated redraws.
            this.invalidate();
        }
        else if(clearVisible)
        {
            drawSlidingIcon(0,canvas);
        }
        // The shrink is checked on its own, after the slide, so it still draws after clearVisible
        // has turned false.
        if(fadeAnimator.isRunning())
        {
            float alpha = (Float)fadeAnimator.getAnimatedValue();
            drawFadingIcon(alpha, canvas);
            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure and replaces any right padding set elsewhere, so typed text never
        // runs under the icon.
        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding + horizontalOffset, getPaddingBottom());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (slideAnimator == null || fadeAnimator == null) {
            // Called from the superclass constructor before init(); show the icon without animating.
            clearVisible = text.length() > 0;
            return;
        }
        // Toggle Clear button visibility based on text length
        if(text.length() > 0) {
            if(!clearVisible)
            {
                clearVisible = true;
                slideInIcon();
            }
        }
        else
        {
            if(clearVisible)
            {
                clearVisible = false;
                fadeOutIcon();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // If the clear button is touched, clear the text field
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only x is tested, against the icon's resting left and right edges in view
            // coordinates, so any y inside the view counts. The event still reaches super
            // afterwards.
            boolean tappedX = (getWidth() - endMargin - horizontalOffset - iconSize < event.getX() && event.getX() < getWidth() - endMargin - horizontalOffset);
            if (tappedX) {
                this.setError(null);
                this.setText("");
            }
        }
        result = super.onTouchEvent(event);
        return result;
    }

    /**
     * Only sets the flag; no animation is started and no redraw is requested here.
     */
    public void setClearVisible(boolean clearVisible) {
        this.clearVisible = clearVisible;
    }
}
