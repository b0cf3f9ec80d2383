/*
 * Shows the stuck-card prompt. It plays a frame animation on the signal image and slides the hand
 * image sideways without end. onCreateView inflates the layout, then starts the signal, then sets
 * up the hand. Clicks on the hand and the text are routed to onClick, which has no cases.
 */
package com.dalsavel.tsm.cst.citybus.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

public class StuctCardFragment extends Fragment implements View.OnClickListener {

    private View view = null;
    private AnimationDrawable mAniDrawable;
    private ImageView mImg_Above1, mImg_Hand;
    private TextView mTv_Please;

    private void initSignal(){
        //设置启动信号图片
        mImg_Above1 = (ImageView) view.findViewById(R.id.img_above1);
        // The resource must be a frame-animation drawable, because the next step casts the
        // ImageView's drawable to AnimationDrawable. Any other drawable type would throw
        // ClassCastException.
        mImg_Above1.setImageResource(R.drawable.animation);
        //通过ImageView拿到AnimationDrawable对象
        mAniDrawable = (AnimationDrawable) mImg_Above1.getDrawable();
        //开始播放动画
        mAniDrawable.start();
    }

    private void initView(){
        //设置刷卡/拔卡提示
        mImg_Hand = (ImageView) view.findViewById(R.id.img_hand);
        mTv_Please = (TextView)view.findViewById(R.id.tv_textview);

            mTv_Please.setOnClickListener(this);
        mImg_Hand.setOnClickListener(this);

        //UI 动画效果
        TranslateAnimation translateAnimation = new TranslateAnimation(150f,20f , 0.0f, 0.0f);
        translateAnimation.setDuration(3000);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setInterpolator(getActivity(), android.R.anim.cycle_interpolator);
        translateAnimation.setFillAfter(true);//动画结束，保留结束位置
        mImg_Hand.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks on the hand or text have no effect.
        switch (v.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both init methods look up views on this field, so it must be set before they run.
        view = inflater.inflate(R.layout.stuck_query, container, false);
        LogUtils.log("-- oncreateview --");
        //设置启动信号图片
        initSignal();
        //设置刷卡/拔卡提示
        initView();
        return view;
    }
}
