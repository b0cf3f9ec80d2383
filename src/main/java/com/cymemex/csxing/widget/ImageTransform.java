/*
 * Turns each bitmap Glide loads into a circle sized to the requested output, centre-cropping
 * first. Every instance counts as the same transformation in Glide's memory and disk caches, so a
 * circle cached through one instance is reused by any other.
 */
package com.cymemex.csxing.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation that shows an image as a circle (centre-cropped), as the round avatars.
 */
public class ImageTransform extends BitmapTransformation {
    /**
     * Fed into the disk cache key; equals, hashCode and these bytes must change together, or
     * cached circles could be mixed up with other transformations.
     */
    private static final byte[] ID = "com.cymemex.csxing.widget.ImageTransform".getBytes();

    public ImageTransform(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransform;
    }

    @Override
    public int hashCode() {
        return ImageTransform.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
