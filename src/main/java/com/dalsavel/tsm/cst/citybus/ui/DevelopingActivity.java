/*
 * Shows a static placeholder layout with a transparent status bar color; it has no presenter and
 * ignores every message passed to receiveMsgPresenter.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;

import com.dalsavel.tsm.cst.citybus.R;

public class DevelopingActivity extends CldBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developing);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }

    @Override
    protected int getStatusColors() {
        return R.color.transparent;
    }
}
