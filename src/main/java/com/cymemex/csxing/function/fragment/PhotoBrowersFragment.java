/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the arguments, starting at the
 * one that matches "photo". onCreateView reads the arguments and calls setupViewPager, which
 * builds one zoomable PhotoView per URL loaded by Glide. It also keeps the page label and
 * currentIndex in step with swiping and closes the fragment when a photo is tapped. The save
 * button downloads the current page's image on an IO thread into AppConfig.cameraDir, asks the
 * media scanner to index it, and a pending save is disposed in onDestroyView.
 */
package com.cymemex.csxing.function.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseFragment;
import com.cymemex.csxing.util.StatusBarUtil;
import com.cymemex.csxing.util.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PhotoBrowersFragment extends BaseFragment {


    @BindView(R.id.mBg)
    ImageView mBg;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mTvPage)
    TextView mTvPage;
    @BindView(R.id.mTvSave)
    TextView mTvSave;

    /**
     * Both fades last 300 ms, set in onCreateView; fadeIn reveals the backdrop on open and fadeOut
     * hides it on close.
     */
    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);//渐变

    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    private String[] photoUrls;
    Info photoAttacher;
    private String currentPhoto;
    /**
     * Index of the page on screen; it drives the save button and the page label.
     */
    private int currentIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_photobrowser, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // The arguments must be present and hold a "photos" string array and a "photo" string.
        photoUrls = bundle.getStringArray("photos");
        currentPhoto = bundle.getString("photo");
        fadeIn.setDuration(300);
        fadeOut.setDuration(300);
        setupViewPager();
        return view;
    }

    private void setupViewPager() {
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.black), 0);
        mBg.setVisibility(View.VISIBLE);
        mBg.startAnimation(fadeIn);
        // The offscreen limit equals the photo count, so every page is kept alive once created
        // instead of being destroyed while swiping.
        mViewPager.setOffscreenPageLimit(photoUrls.length);
        // Converts the 15 dp gap to pixels; at density 3.0 that is 45 px.
        mViewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoUrls.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                recycleView((View) object);
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(context);
                // photoAttacher is overwritten with the Info of whichever page was created last.
                photoAttacher = photoView.getInfo();
                photoView.b0();
                // Tapping a photo closes the browser: the backdrop fades out, the fragment is
                // popped and the status bar goes back to white.
                photoView.setOnClickListener(v -> {
                    mBg.startAnimation(fadeOut);
                    getActivity().getSupportFragmentManager().popBackStack();
                    StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.color_white), 0);
                });
                currentPhoto = photoUrls[position];
                // Disk-caches the decoded resource and skips the memory cache; error_photo shows
                // as the placeholder.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.error_photo)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(true);
                RequestBuilder<Drawable> thumbnailRequest =
                        Glide.with(context).load(photoUrls[position]);
                thumbnailRequest.apply(requestOptions);
                thumbnailRequest
                        .into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // Positions start at 0, so the label adds 1: the first of three photos reads
                // "1/3".
                mTvPage.setText((i + 1) + "/" + photoUrls.length);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mTvSave.setOnClickListener(v -> {
            saveImage(photoUrls[currentIndex]);
        });
        // Starts on the page whose URL equals the "photo" argument, or page 0 if none does; for
        // example, photos [a, b, c] with photo b gives index 1 and the label "2/3".
        currentIndex = findCurrentIndex() == -1 ? 0 : findCurrentIndex();
        mViewPager.setCurrentItem(currentIndex);
        mTvPage.setText((currentIndex + 1) + "/" + photoUrls.length);
    }

    /**
     * Linear search for currentPhoto in photoUrls; returns -1 when the array is null or no entry
     * matches.
     */
    private int findCurrentIndex() {
        if (photoUrls == null) return -1;
        for (int i = 0; i < photoUrls.length; i++) {
            if (currentPhoto.equals(photoUrls[i])) {
                return i;
            }
        }
        return -1;
    }


    //回收内存
    private void recycleView(View view) {
        // Detaches background drawables from a page and its children, then empties each ViewGroup;
        // AdapterView is skipped because it does not support removeAllViews.
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                recycleView(((ViewGroup) view).getChildAt(i));
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a save still in progress so it does not outlive the view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Holds only the most recent save; each saveImage call replaces it.
     */
    private Disposable disposable;

    public void saveImage(String url) {
        // The blocking download runs on Schedulers.io. Passing Integer.MIN_VALUE for both sides
        // asks Glide for the original size, and get() waits for the file.
        disposable = Observable.just("").subscribeOn(Schedulers.io())
                .subscribe(v -> {
                    try {
                        File imageFile = Glide.with(context).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        if (!new File(AppConfig.cameraDir).exists()) {
                            new File(AppConfig.cameraDir).mkdir();
                        }
                        // The name is StringUtils2.now() plus ".jpg" in the camera folder; the
                        // copy's replace callback returns true, so an existing file of that name
                        // is overwritten.
                        String filePath = AppConfig.cameraDir + StringUtils2.now() + ".jpg";
                        File photoFile = new File(filePath);
                        FileUtils.copy(imageFile, photoFile, (src, dst) -> true);
                        // The scan broadcast makes the new file visible to gallery apps.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoFile.getPath()))));
                        // Toasts are posted to the main thread because this block runs on the IO
                        // thread.
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> showToast("图片已保存到DCIM/Camera"));
                    } catch (final Exception e) {
                        LogUtils.e(e.getMessage());
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> showToast("图片保存失败！"));
                    }
                });
    }
}
