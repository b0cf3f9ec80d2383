/*
 * Static helpers that start Glide loads into an ImageView from a URL, a drawable resource id or an
 * APK asset, each with its own request options. The URL loaders add ImageTransform and a
 * placeholder, the resource and asset loaders only center-crop, and the GIF loader makes the
 * animation repeat. Every helper except loadGifImage returns at once when the ImageView is null.
 */
package com.cymemex.csxing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.ImageTransform;

/**
 * Glide 图片加载管理类
 *
 */
public class ImageLoader {
    //加载带占位图,带加载失败图的图片
    public static void loadPlaceholderImage(Context context, String url, int errorPlaceholder, ImageView imageView) {
        if (imageView == null)
            return;
        // One drawable serves as both the loading placeholder and the error image;
        // DiskCacheStrategy.ALL caches both the fetched data and the transformed result.
        RequestOptions requestOptions = new RequestOptions()
                .transform(new ImageTransform(context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(errorPlaceholder)
                .error(errorPlaceholder)
                .centerCrop();
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.apply(requestOptions);
        builder.into(imageView);
    }


    /**
     * Loads a drawable resource by id with center crop and no placeholder or transform.
     */
    public static void loadResourceImage(Context context, int id, ImageView imageView) {
        if (imageView == null)
            return;
        RequestOptions options = new RequestOptions()
                .centerCrop();

        RequestBuilder<Drawable> builder = Glide.with(context).load(id);
        builder.apply(options);
        builder.into(imageView);

    }


    //加载apk assets下的图片
    public static void loadAssetBitmap(Context context, String fileName, ImageView imageView) {
        if (imageView == null)
            return;
        try {
            String fileAssets = "file:///android_asset/" + fileName;
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(fileAssets);
            builder.apply(requestOptions);
            builder.into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示本地 gif 的方法
    public static void loadGifImage(Context context, int id, ImageView imageView) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(id);
        // The listener only adjusts a GifDrawable; returning false from both callbacks lets Glide
        // go on to set the resource or error on the view as usual.
        builder.listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // A loop count of -1 equals GifDrawable.LOOP_FOREVER, so the animation repeats
                // without end; other drawables are left as they are.
                if (resource instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) resource;
                    //设置循环的次数
                    drawable.setLoopCount(-1);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
        builder.into(imageView);
    }

    public static void loadCrossFadeImage(Context context, String url, ImageView imageView) {
        if (imageView == null)
            return;
        RequestOptions requestOptions = new RequestOptions()
                .transform(new ImageTransform(context))
                .placeholder(R.drawable.default_palceholder);

        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        builder.apply(requestOptions);
        // Glide also loads a copy at a tenth of the full size and shows it until the full image is
        // ready.
        builder.thumbnail(0.1f);
        builder.into(imageView);
    }

}
