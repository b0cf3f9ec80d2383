/*
 * Keeps its own list of models and feeds a ViewPager through an inner PagerAdapter that builds a
 * fresh ImageView per page, lets the ViewAdapter fill it and sends taps to the delegate. setData
 * swaps the list, rebuilds all pages, returns to the first page and restarts the timer. The
 * autoPlay runnable posts itself again every 3 s; attaching starts it and detaching removes it, so
 * no callback runs while the banner is off the window.
 */
package com.cymemex.csxing.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one page per model, filled by a ViewAdapter, tapped through an ItemClickDelegate,
 * turning to the next page every few seconds while it is attached and has more than one page.
 */
public class MyBGABanner extends FrameLayout {
    private static final long AUTO_PLAY_MS = 3000;

    private final ViewPager pager;
    private final List<Object> models = new ArrayList<>();
    private List<String> tips = new ArrayList<>();
    private ViewAdapter adapter;
    private ItemClickDelegate delegate;

    /**
     * Wraps round by modulo: with 3 models on page 2, (2 + 1) % 3 = 0 goes back to the first page.
     * It posts itself again even with one page or none, so the loop keeps ticking until
     * removeCallbacks stops it.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size(), true);
            }
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public MyBGABanner(Context context) {
        this(context, null);
    }

    public MyBGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // tips may be shorter than models; pages past its end get no description.
                if (position < tips.size()) {
                    itemView.setContentDescription(tips.get(position));
                }
                // The model and position are captured per page, so a tap reports the page it was
                // built for.
                Object model = models.get(position);
                if (adapter != null) {
                    adapter.fillBannerItem(MyBGABanner.this, itemView, model, position);
                }
                itemView.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onBannerItemClick(MyBGABanner.this, itemView, model, position);
                    }
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the ViewPager destroy and rebuild every page on
                // notifyDataSetChanged, so new models replace the old views instead of being
                // ignored.
                return POSITION_NONE;
            }
        });
    }

    public void setAdapter(ViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(ItemClickDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows the models (a null list shows nothing); tips are the pages' descriptions.
     */
    public void setData(List<? extends Object> models, List<String> tips) {
        // models is final and read by the inner adapter, so it is cleared and refilled rather than
        // replaced. Later changes to the caller's list do not reach the pager, while the tips list
        // is kept as passed.
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.tips = tips == null ? new ArrayList<>() : tips;
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        // Removing first means repeated calls never leave two loops running.
        removeCallbacks(autoPlay);
        if (isAttachedToWindow()) {
            postDelayed(autoPlay, AUTO_PLAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping the timer before detaching keeps autoPlay from turning pages of a banner that
        // is no longer shown.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    public interface ViewAdapter<V extends View, M> {
        void fillBannerItem(MyBGABanner banner, V itemView, M model, int position);
    }

    public interface ItemClickDelegate<V extends View, M> {
        void onBannerItemClick(MyBGABanner banner, V itemView, M model, int position);
    }
}
