/*
 * Drives the NFC step of a card recharge: it waits for a card tap, sends card checks through the
 * presenter, and opens RechargeThreeActivity with the card number and balance. The gate mIsFlag
 * stays open only while the screen is resumed and no check is in flight. onSubNewIntent closes the
 * gate when a tap starts a check, and receiveMsgPresenter either moves to the next request or the
 * next screen, or reopens the gate after a recoverable failure. A looping animation and an NFC and
 * device-model check are set up once in onCreate.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.RechargePresenter2;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.cst.citybus.utils.DeviceUtils;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.fenvator.cardnfc.NFCCardManager;

/**
 * Every reply from the presenter arrives in receiveMsgPresenter, keyed by the "presenter to ui"
 * string, and each request goes out as a Message built by getSendMessage.
 */
public class RechargeTwoActivity extends BaseInterceptActivity {

    private static final String TAG = "RechargeTwoActivity";
    private TextView mTvReminder = null;//显示圈存的后台响应情况
    private TextView mTvRead = null;//显示NFC读取卡的状态情况


    private IPresenter mPresenter = null;

    private String mCardNum = null;
    private String mBlance = null;
    private String mSerial = null;
    /**
     * Decides whether a card tap is acted on. onResume opens it after a login check. onStop and a
     * started check close it. Failures the user can retry reopen it, so at most one card check
     * runs at a time.
     */
    private boolean mIsFlag = true;

    private ObjectAnimator mReadAnim = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_two);

        behaviorRecord("2");

        mPresenter = PresenterManager.getPresenter(RechargeTwoActivity.this, RechargePresenter2.class);

        mTvReminder = (TextView) findViewById(R.id.tv_reminder);
        mTvRead = (TextView) findViewById(R.id.tv_readCard);
        mTvRead.setText(getResources().getString(R.string.card_reminder));

        initTitleView();
        //动态显示标题
        mTitle.setText("NFC充值");

        final ImageView imRead = (ImageView) findViewById(R.id.iv_read_card_anim);
        ImageView imCard = (ImageView) findViewById(R.id.iv_card);

        imCard.setOnClickListener(this);

        // The hint image slides from 150px right of its layout offset to x=10 and back. With an
        // offset of 0, that is 150 → 10 → 150 over each 5-second cycle.
        float cardPosition = imRead.getTranslationX() + 150.0f;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imRead, "translationX", cardPosition, 10.0f, cardPosition);
        translationX.setDuration(5000);
        // A repeat count of Integer.MAX_VALUE keeps the hint moving for as long as the screen
        // lives, so onDestroy must cancel it.
        translationX.setRepeatCount(Integer.MAX_VALUE);
        translationX.setRepeatMode(ObjectAnimator.RESTART);
        translationX.start();
        mReadAnim = translationX;

        checkDevices();
        CheckNFC();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if( i == R.id.imbtn_back){
            finish();
        }else if( i == R.id.iv_switch){
            // ACTION_NFC_SETTINGS exists only from API 16. Older devices are sent to the general
            // wireless settings page instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen. A logged-out user is sent away, and a logged-in one
        // gets the tap gate reopened, for example after coming back from RechargeThreeActivity.
        if(!mCacheHelper.getBoolean("loginStatus")){
            Toast.makeText(RechargeTwoActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            mIsFlag = true;
        }
    }

    @Override
    public void onDestroy() {
        if (mReadAnim != null) {
            mReadAnim.cancel();
            mReadAnim = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Resets the status text and closes the gate, so a tap delivered while the screen is
        // stopped starts no check.
        mTvReminder.setText(getResources().getString(R.string.charge_reminder1));
        super.onStop();
        mIsFlag = false;
    }

    @Override
    protected void onSubNewIntent(Intent intent) {

        Log.d(TAG, NFCCardManager.isNFCardIcTag() + "");

        // Only an IC-type tag starts a check. Other tags, or any tap while the gate is closed, are
        // logged and then ignored.
        if(NFCCardManager.isNFCardIcTag() && mIsFlag){

            DialogUtils.showLoading(getResources().getString(R.string.charge_reminder2));
            mTvReminder.setText(getResources().getString(R.string.charge_reminder2));
            mTvRead.setText(getResources().getString(R.string.card_reminder2));
            Message msg = getSendMessage("ui to presenter", "ver_check_city_card");
            mPresenter.sendSyncMsgPresenter(msg);
            // Closed at once so that a second tap during the check does not send a second request.
            mIsFlag = false;
        }
    }

    @Override
    public void receiveMsgPresenter(Message msg) {

        // Each reply first dismisses the loading dialog that was shown when the tap started the
        // check.
        DialogUtils.dismissLoading();
        String strReceiver = msg.getData().getString("presenter to ui");//获取receiver

        switch (strReceiver){
            case "ver_check_grap_reocder"://圈存接口请求成功
                jumpChargeNext(msg.getData());
                break;
            case "ver_check_city_card_error":
                //弹出错误检测提示框
                String strMsg = msg.getData().getString("checkresult");
                // The dialog's confirm button finishes the activity. The gate is left closed,
                // because this screen ends instead of waiting for another tap.
                showDialogReminder(strMsg);
                mIsFlag = false;
                break;
            case "request_net_exception":
                String requestId = msg.getData().getString("requestid");
                switch (requestId){
                    // If request 1010 fails on the network, card info is read synchronously from
                    // the presenter instead. A null result means no jump and reopens the gate.
                    case "1010":
                        Message msg2 = getSendMessage("ui to presenter", "ver_card_info");
                        Bundle bd = (Bundle)mPresenter.sendMsgPresenter(msg2);
                        if(bd != null) {
                            jumpChargeNext(bd);
                        } else {
                            mTvReminder.setText(getResources().getString(R.string.charge_reminder10));
                            mTvRead.setText(getResources().getString(R.string.card_reminder));
                            mIsFlag = true;
                        }
                        break;
                    // Requests 1011 and 1012 have no offline fallback. They only reset the status
                    // text and reopen the gate, so the user can tap again.
                    case "1011":
                    case "1012":
                        mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                        mTvRead.setText(getResources().getString(R.string.card_reminder));
                        mIsFlag = true;
                        break;
                }
                break;
            case "1011":
                String respStatush = msg.getData().getString("respStatus");
                // respStatus "0" chains to the next presenter request. Any other value shows a
                // dialog whose confirm button closes the screen.
                if(respStatush.equals("0")){
                    Message msg5 = getSendMessage("ui to presenter", "ver_check_grap_reocder");
                    mPresenter.sendSyncMsgPresenter(msg5);
                }else{
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                    mTvRead.setText(getResources().getString(R.string.card_reminder));
                    String str = getResources().getString(R.string.charge_reminder14);
                    showDialogReminder(str);
                }
                break;
            case "1012":
                String respStatus = msg.getData().getString("respStatus");
                // As with 1011, status "0" moves on to the next check and anything else ends in
                // the closing dialog, here with the server's respMsg as its text.
                if(respStatus.equals("0")){
                    Message msg2 = getSendMessage("ui to presenter", "ver_check_card_vertify");
                    mPresenter.sendSyncMsgPresenter(msg2);
                }else{
                    mTvReminder.setText(getResources().getString(R.string.charge_reminder12));
                    mTvRead.setText(getResources().getString(R.string.card_reminder));
                    String respMsg = msg.getData().getString("respMsg");
                    showDialogReminder(respMsg);
                }
                break;
        }
    }

    /**
     * Returns true only when the device has an NFC adapter and it is switched on. Either failure
     * shows a toast and returns false.
     */
    private boolean CheckNFC(){
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        String str;
        if (nfcAdapter == null) {
            str = "设备不支持NFC！";
            showToast(str);
            return false;
        }else if (!nfcAdapter.isEnabled()) {
            str = "请在系统设置中先启用NFC功能！";
            showToast(str);
            return false;
        }
        return true;
    }

    private void checkDevices(){

        String model = DeviceUtils.getDeviceName();

        // The name from DeviceUtils must match one entry exactly. A match shows a dialog that
        // finishes the activity on confirm, and the loop stops at the first hit.
        String[] devices = {"CoolpadCoolpad 9190L", "CoolpadCoolpad 8970L", "KTouchKTouch T99", "JXDJXDT9002"};
        int n = devices.length;
        for(int i=0; i<n; i++){
            if(devices[i].equals(model)){
                String str = "不支持该型号手机！";
                showDialogReminder(str);
                break;
            }
        }
    }

    private void jumpChargeNext(Bundle bundle){

        mCardNum = bundle.getString("card_num");
        // The raw bundle values pass through the CityCompatible card object. A null from either
        // conversion takes the retry branch below instead of the jump.
        mCardNum = ((CityCompatible)getBaseCityCard()).getCardNum(mCardNum);
        String strBlance = bundle.getString("card_blance");
        mBlance = ((CityCompatible)getBaseCityCard()).getCardBalance(strBlance);

        if(mCardNum!=null && mBlance!=null){
            Intent intent = new Intent(RechargeTwoActivity.this, RechargeThreeActivity.class);
            intent.putExtra("CARD_NUM", mCardNum);
            intent.putExtra("CARD_BALANCE", mBlance);

            // Passes the balance as it was in the bundle, before conversion, next to the converted
            // CARD_BALANCE.
            intent.putExtra("CARD_PREBALANCE", strBlance);

            intent.putExtra("RECHARGE_TYPE", "IC_CARD");
            RechargeTwoActivity.this.startActivity(intent);

        }else{
            // Conversion failed, so the texts are reset and the gate reopens to allow another tap.
            mTvReminder.setText(getResources().getString(R.string.charge_reminder10));
            mTvRead.setText(getResources().getString(R.string.card_reminder));
            mIsFlag = true;
        }
    }

    private void showDialogReminder(String strmsg){

        AlertDialog.Builder builder = new AlertDialog.Builder(RechargeTwoActivity.this);
        builder.setMessage(strmsg);
        builder.setTitle("提示");
        // Confirming both dismisses the dialog and finishes this activity, so every caller of this
        // method ends the recharge screen.
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        RechargeTwoActivity.this.finish();
                    }
                });

        builder.show();

    }
}
