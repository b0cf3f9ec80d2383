/*
 * Pager adapter over a list of query pages supplied by the caller; the list is kept by reference,
 * so its order sets the page order and its size the page count.
 */
package com.dalsavel.tsm.cst.citybus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 卡片查询的三个页面（绑定卡、NFC贴卡、读卡器）。
 */
public class CardQueryFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public CardQueryFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
