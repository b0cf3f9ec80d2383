/*
 * Adds lazy show/hide callbacks to fragments, driven both by setUserVisibleHint (as a pager sends
 * while paging) and by resume/pause. onFirstUserVisible fires only after initPrepare has been
 * called twice, once from onActivityCreated and once from the first visible hint, in either order.
 * The first onResume is skipped, and later resume/pause calls report visibility only while the
 * visible hint is set. Each resume also refreshes mCacheHelper.
 */
package com.dalsavel.tsm.cst.citybus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;

public abstract class BaseFragment extends Fragment{
    public CacheHelper mCacheHelper = null;

    /**
     * 是否第一次可见
     */
    private boolean isFirstVisible = true;

    /**
     * 是否第一次不可见
     */
    private boolean isFirstInvisible = true;

    /**
     * 标志位 标志已经初始化完成。
     */
    private boolean isPrepared;

    private boolean isFirstVisibleDone;

    private boolean isFirstResume = true;
    //第一二次显示的方法
    public abstract void onFirstUserVisible(); //第一次显示
    public abstract void onFirstUserInvisible();//第一次隐藏
    public abstract void onUserInvisible();//其他时候不可见
    public abstract void onUserVisible();//其他时候可见

    /**
     * The first call only sets isPrepared. The second call fires onFirstUserVisible, and
     * isFirstVisibleDone makes every later call a no-op. So if the hint arrives before
     * onActivityCreated, the callback waits until the views exist.
     */
    public synchronized void initPrepare() {
        if (isPrepared) {
            if (!isFirstVisibleDone) {
                isFirstVisibleDone = true;
                onFirstUserVisible();
            }
        } else {
            isPrepared = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { //现在展示在前面
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {  //不再显示在前面
            // A hide before any show, such as a hint of false for an off-screen page, goes to
            // onFirstUserInvisible instead of onUserInvisible.
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mCacheHelper = CacheHelper.getInstance(getActivity());

        // The initial display is reported through initPrepare, so the first resume returns early
        // and onUserVisible is not called twice.
        if(isFirstResume){
            isFirstResume = false;
            return;
        }

        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

}
