/*
 * Inflates the card-reader prompt layout and keeps its reader image sliding sideways for as long
 * as the view exists. The image's click handler has no action yet.
 */
package com.dalsavel.tsm.cst.citybus.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dalsavel.tsm.cst.citybus.R;

public class ReaderCardFragment extends Fragment implements View.OnClickListener{
    private View view =null;
    private ImageView mImg_CardReader;

    private void initView(){
        //设置刷卡/拔卡提示
        mImg_CardReader = (ImageView) view.findViewById(R.id.img_cardreader);
        mImg_CardReader.setOnClickListener(this);
        //UI 动画效果
        TranslateAnimation translateAnimation = new TranslateAnimation(53.0f, 110f, 0.0f, 0.0f);
        translateAnimation.setDuration(2200);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setInterpolator(getActivity(),android.R.anim.cycle_interpolator);
        translateAnimation.setFillAfter(true);//动画结束，保留结束位置
        mImg_CardReader.startAnimation(translateAnimation);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Clicking the image matches this case but does nothing.
            case R.id.img_cardreader:

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reader_query,container,false);
        //设置刷卡/拔卡提示
        initView();
        return view;
    }
}
