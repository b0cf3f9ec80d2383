// Stand-in for PhotoView's Info (com.bm.photoview, not served): where the image of a PhotoView sits (its rect in
// the view, the view's rect, the scale), e.g. to animate between two photo views.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    public final RectF imageRect;
    public final RectF widgetRect;
    public final float scale;

    public Info(RectF imageRect, RectF widgetRect, float scale) {
        this.imageRect = imageRect;
        this.widgetRect = widgetRect;
        this.scale = scale;
    }
}
