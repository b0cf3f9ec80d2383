/*
 * Base activity for NFC card screens. mHandler runs messages on the creating thread and passes
 * them to onHandlerMessage. onCreate builds the foreground-dispatch PendingIntent and, if NFC is
 * present and on, sends the launch intent through onNewIntent to NFCCardManager. onResume gives
 * the last intent to the onSubNewIntent hook and enables dispatch; onPause disables it and onStop
 * clears the stored intent. syncHandlerThread polls card presence every 2000 ms on
 * CardListenThread and posts 12 or 11 to mHandler.
 */
package com.dalsavel.tsm.cst.citybus.ui.onlineaccount;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.ui.CldBaseActivity;
import com.dalsavel.tsm.cst.citybus.ui.CardListenThread;
import com.fenvator.cardnfc.NFCCardManager;

public abstract class BaseInterceptActivity extends CldBaseActivity implements View.OnClickListener {

    protected Handler mHandler = null;

    private NfcAdapter mNfcAdapter;

    private PendingIntent mPendingIntent;
    public TextView mTitle = null;
    public ImageView mIvSwitch = null;
    public ImageButton mBack = null;

    private Intent mTagIntent = null;
    public final int mListenTime = 2000;
    private Handler mSyncListenCard = null;


    public BaseInterceptActivity(){
        // The no-argument Handler binds to the Looper of the thread building the activity, so
        // onHandlerMessage runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandlerMessage(msg);
            }
        };
    }

    public void onHandlerMessage(Message msg) {

    }

    /**
     * Also stores the adapter for later use by onPause and onResume. It returns false both on
     * devices without NFC (null adapter) and when NFC is switched off.
     */
    private boolean CheckNFC() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter == null) {
            return false;
        }

        if (!mNfcAdapter.isEnabled()) {
            return false;
        }


        return true;
    }

    protected void initTitleView() {
        //导航栏
        mBack = (ImageButton) findViewById(R.id.imbtn_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
        mTitle = (TextView) findViewById(R.id.title);
        mBack.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
    }

    @Override
    public abstract void receiveMsgPresenter(Message msg);


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SINGLE_TOP delivers dispatched tags to this instance through onNewIntent instead of
        // starting a new one. Built even with NFC off, since NFC may be on at a later resume.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Without usable NFC, no initial tag is handled.
        if(!CheckNFC()) {

            return;
        }

        // The launch intent is handled like a dispatched tag, so an activity started by a tag
        // processes that tag at once.
        mTagIntent = getIntent();
        onNewIntent(mTagIntent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        //NFC卡片初始化
        mTagIntent = intent;

        // Every intent that arrives, tag or not, goes to initNFCCard with two null arguments.
        NFCCardManager.initNFCCard(intent, null, null);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch must be disabled before onPause returns. The same isEnabled check as
        // in onResume keeps enable and disable paired.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after onStop has cleared the intent, so onSubNewIntent
        // overrides may receive null.
        onSubNewIntent(mTagIntent);
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {

            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, NFCCardManager.FILTERS, NFCCardManager.TECHLISTS);

        }
    }

    protected void onSubNewIntent(Intent tagIntent) {

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears the intent so that a later resume does not hand the same tag to onSubNewIntent
        // again.
        mTagIntent = null;
    }

    /**
     * 同步轮询card标签
     *
     */
    protected void syncHandlerThread() {
        if (!CardListenThread.getInstance().isAlive()) {
            CardListenThread.getInstance().start();
        }
        mSyncListenCard = new Handler(CardListenThread.getInstance().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Message message = Message.obtain();
                // 12 means NFCCardManager reports an IC tag, and 11 means it does not. Subclasses
                // act on these codes in onHandlerMessage.
                message.what = NFCCardManager.isNFCardIcTag() ? 12 : 11;
                mHandler.sendMessage(message);
                // Removing queued polls before queuing the next one keeps a single pending poll,
                // so checks run about every 2000 ms instead of piling up.
                mSyncListenCard.removeMessages(0);
                mSyncListenCard.sendEmptyMessageDelayed(0, mListenTime);
            }
        };
        // The first check runs after one interval, not immediately.
        mSyncListenCard.sendEmptyMessageDelayed(0, mListenTime);
    }

    protected void quitSyncHandlerThread() {
        // Quits the shared thread's looper only if polling was started here. mSyncListenCard
        // itself is not reset.
        if (mSyncListenCard != null) {
            CardListenThread.getInstance().quitLooper();
        }
    }





}
