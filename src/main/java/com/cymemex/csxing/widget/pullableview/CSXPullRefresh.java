package com.cymemex.csxing.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout (lists of messages and favourites).
 */
public class CSXPullRefresh extends PullToRefreshLayout {
    public CSXPullRefresh(Context context) {
        super(context);
    }

    public CSXPullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
