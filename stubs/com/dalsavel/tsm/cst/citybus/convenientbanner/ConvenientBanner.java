// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner, not served), repackaged into the app under the
// obfuscated names its callers use: the carousel view.
package com.dalsavel.tsm.cst.citybus.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播条：ViewPager 显示各页，底部一排指示点标出当前页，可定时自动翻页，点击页面回调其序号。
 * a(生成器, 数据) 设置页面，a(int[]) 指示点图片（未选中、选中），a(b) 指示点位置，a(listener.a) 点击回调，
 * a(long) 开始自动翻页，c() 停止。
 */
public class ConvenientBanner extends RelativeLayout {

    /** 指示点位置。 */
    public enum b {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final ViewPager mPager;
    private final LinearLayout mIndicators;
    private final List<Object> mData = new ArrayList<>();
    private com.dalsavel.tsm.cst.citybus.convenientbanner.a.b mCreator;
    private com.dalsavel.tsm.cst.citybus.convenientbanner.listener.a mOnItemClick;
    private int[] mIndicatorRes;
    private long mTurningMs;
    private boolean mTurning;

    /**
     * Unlike the library, automatic turning here does not pause while the user is touching the
     * banner.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mData.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mData.size());
                postDelayed(this, mTurningMs);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is a plain ViewPager, so swiping stops at the first and last pages, while the
        // library's looping pager wraps around by default.
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicators = new LinearLayout(context);
        mIndicators.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicators.setPadding(pad, pad, pad, pad);
        addView(mIndicators, indicatorParams(b.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    /** 设置页面：creator.a() 为每页生成 holder，data 为各页的图片地址。 */
    public <T> ConvenientBanner a(com.dalsavel.tsm.cst.citybus.convenientbanner.a.b creator, List<T> data) {
        mCreator = creator;
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mPager.setAdapter(new Pages());
        buildIndicators();
        return this;
    }

    /** 指示点图片：[0] 未选中，[1] 选中。 */
    public ConvenientBanner a(int[] indicatorRes) {
        mIndicatorRes = indicatorRes;
        buildIndicators();
        return this;
    }

    public ConvenientBanner a(b align) {
        mIndicators.setLayoutParams(indicatorParams(align));
        return this;
    }

    public ConvenientBanner a(com.dalsavel.tsm.cst.citybus.convenientbanner.listener.a onItemClick) {
        mOnItemClick = onItemClick;
        return this;
    }

    /** 每 ms 毫秒翻到下一页，最后一页之后回到第一页。 */
    public ConvenientBanner a(long ms) {
        mTurningMs = ms;
        removeCallbacks(mTurn);
        mTurning = true;
        postDelayed(mTurn, ms);
        return this;
    }

    /** 停止自动翻页。 */
    public void c() {
        mTurning = false;
        removeCallbacks(mTurn);
    }

    private LayoutParams indicatorParams(b align) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        if (align == b.ALIGN_PARENT_LEFT) {
            lp.addRule(ALIGN_PARENT_LEFT);
        } else if (align == b.ALIGN_PARENT_RIGHT) {
            lp.addRule(ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(CENTER_HORIZONTAL);
        }
        return lp;
    }

    private void buildIndicators() {
        mIndicators.removeAllViews();
        if (mIndicatorRes == null || mIndicatorRes.length < 2) {
            return;
        }
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            mIndicators.addView(dot);
        }
        showIndicator(mPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        if (mIndicatorRes == null || mIndicatorRes.length < 2) {
            return;
        }
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            ((ImageView) mIndicators.getChildAt(i)).setImageResource(mIndicatorRes[i == position ? 1 : 0]);
        }
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Because of this cast only NetworkImageHolderView holders work here, whereas the
            // library accepts any holder and hands it the data item itself rather than its
            // String.valueOf text.
            com.dalsavel.tsm.cst.citybus.convenientbanner.a.NetworkImageHolderView holder =
                    (com.dalsavel.tsm.cst.citybus.convenientbanner.a.NetworkImageHolderView) mCreator.a();
            View page = holder.createView();
            holder.updateUI(position, String.valueOf(mData.get(position)));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        mOnItemClick.a(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
