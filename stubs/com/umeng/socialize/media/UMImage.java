// Stand-in for umeng share's UMImage (umeng share SDK, not served): an image (here a resource) attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
