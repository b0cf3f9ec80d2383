/*
 * Banner page holder: createView has to run first, because updateUI loads into the ImageView that
 * it builds.
 */
package com.dalsavel.tsm.cst.citybus.convenientbanner.a;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalsavel.tsm.cst.citybus.R;

/**
 * 轮播页 holder：一张按地址加载的图片（Glide），加载完成前显示占位色块。
 */
public class NetworkImageHolderView {

    private final Context mContext;
    private ImageView mImageView;

    public NetworkImageHolderView(Context context) {
        mContext = context;
    }

    /** 生成页面的 View。 */
    public View createView() {
        mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The banner placeholder shows until updateUI is called.
        mImageView.setImageResource(R.drawable.cb_banner);
        return mImageView;
    }

    /** 把第 position 页的图片地址显示到页面上。 */
    public void updateUI(int position, String url) {
        // Glide loads the URL asynchronously; the same drawable stands in while loading and when
        // loading fails, so a bad URL leaves the placeholder on screen.
        Glide.with(mImageView).load(url).placeholder(R.drawable.cb_banner).error(R.drawable.cb_banner)
                .into(mImageView);
    }
}
