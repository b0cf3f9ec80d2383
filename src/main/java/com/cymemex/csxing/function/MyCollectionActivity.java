/*
 * Shows collected items on three pages, one CollectionFragment each for stations, lines and trip
 * plans, in a ViewPageSlide pager mirrored by a fixed-mode TabLayout. initViews builds the pages,
 * the adapter and the tabs. onCreate binds the annotated views with ButterKnife once the base
 * class has run. The return button behaves like the back key.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymemex.csxing.R;
import com.cymemex.csxing.adapter.MyFragmentPagerAdapter;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.function.fragment.CollectionFragment;
import com.cymemex.csxing.widget.ViewPageSlide;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    @BindView(R.id.tl_orderSelector)
    TabLayout mTlOrderSelector;
    @BindView(R.id.viewPager)
    ViewPageSlide mViewPager;

    /**
     * Page order comes from insertion order: index 0 is station, 1 is line and 2 is trip plan. The
     * tab titles set at the end of initViews assume that order.
     */
    private List<Fragment> fragments;
    private CollectionFragment stationFragment,lineFragment,caseFragment;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycollection;
    }

    @Override
    protected void initViews() {
        fragments = new ArrayList<Fragment>();
        stationFragment = new CollectionFragment();
        stationFragment.setCollectionType(CollectionFragment.Type.TYPE_STATION);
        fragments.add(stationFragment);
        lineFragment = new CollectionFragment();
        lineFragment.setCollectionType(CollectionFragment.Type.TYPE_LINE);
        fragments.add(lineFragment);
        caseFragment = new CollectionFragment();
        caseFragment.setCollectionType(CollectionFragment.Type.TYPE_CASE);
        fragments.add(caseFragment);
        MyFragmentPagerAdapter pagerAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every page attached whichever one is current, so
        // switching tabs does not tear down a neighbour.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setSlide(false);
        mTlOrderSelector.setTabMode(TabLayout.MODE_FIXED);
        //将TabLayout和ViewPager关联起来
        mTlOrderSelector.setupWithViewPager(mViewPager);
        //动态添加标签
        mTlOrderSelector.setTabsFromPagerAdapter(pagerAdapter);
        // Titles are set last because setupWithViewPager and setTabsFromPagerAdapter both rebuild
        // the tabs from the adapter and would replace earlier text. getTabAt returns null if the
        // adapter holds fewer than three pages.
        mTlOrderSelector.getTabAt(0).setText("站点");
        mTlOrderSelector.getTabAt(1).setText("线路");
        mTlOrderSelector.getTabAt(2).setText("出行方案");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {

    }
}
