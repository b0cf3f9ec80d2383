/*
 * Common base for the app's presenter-driven activities. Subclasses implement receiveMsgPresenter
 * and use the helpers here to build presenter messages, read card data and check the network.
 * onCreate removes the title bar and obtains the CacheHelper singleton into mCacheHelper for
 * subclasses; on KitKat and later it also makes the status bar translucent and tinted. onResume
 * publishes the activity to CLCApp and starts the analytics session that onPause ends.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.CLCApp;
import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.presenter.BehaviorPresenter;
import com.dalsavel.tsm.cst.citybus.statusbar.StatusBarHelper;
import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.NFCCardManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;

/**
 * 该类必须一直都是抽象类，用这个类来包装其他类的一些判断，不处理其他事情。
 */

public abstract class CldBaseActivity extends BasePermissionAppActivity implements IView{
    private LayoutInflater mInflater = null;
    /**
     * Shared with subclasses, which read and write login and banner settings through it. It is set
     * in onCreate, so it is usable only after super.onCreate.
     */
    public CacheHelper mCacheHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set; this holds because the
        // subclasses call setContentView after super.onCreate returns.
        super.onCreate(savedInstanceState);
        //设置没有actionbar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //app中的文件缓存类
        mCacheHelper = CacheHelper.getInstance(getApplicationContext());
        //设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            StatusBarHelper tintManager = new StatusBarHelper(this);
            tintManager.setStatusBarDark(true);
            tintManager.setStatusBarColor(getStatusColors());
        }
        mInflater = LayoutInflater.from(this);
    }

    /**
     * 默认的颜色。
     * @return colour resource id
     */
    protected int getStatusColors() {
        // Subclasses override this to choose another color resource for the status bar.
        return R.color.colorPrimary;
    }

    private void setTranslucentStatus(boolean isOn) {
        Window win = getWindow();  //得到buttonActivity的窗体
        WindowManager.LayoutParams winParams = win.getAttributes();  //得到窗体的布局参数
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  //产生一个透明的状态栏的标志
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // were.
        if (isOn) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;  //将winParams参数的值按位求非
        }
        win.setAttributes(winParams);  //将窗体的布局参数设置为winparams
    }

    /**
     * 判断网络连接是否可用
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and reports both isConnected and state
        // CONNECTED; a missing service or no active network gives false.
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    /**
     * 行为收集
     */
    protected void behaviorRecord(String eventId){
        BasePresenter bp = PresenterManager.getPresenter(this, BehaviorPresenter.class);
        Message msg = getSendMessage( "ui to presenter", "1029");
        // getData returns the bundle set in getSendMessage, so "behavior" added here travels with
        // the "1029" request.
        Bundle data = msg.getData();
        data.putString("behavior", eventId);
        bp.sendSyncMsgPresenter(msg);
    }

    /**
     * 获取imei
     *
     * @return String
     */
    public String getImei() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission at run time.
        return tm.getDeviceId();
    }

    /**
     * Every presenter reply ends here; the subclasses shown switch on the "presenter to ui"
     * string.
     */
    @Override
    public abstract void receiveMsgPresenter(Message msgPresenter);

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 获取message后往里面放数据(获取Presenter中传过来的数据之前需要用这个方法初始化比较好)
     *
     * @param key
     * @param mData
     * @return
     */
    public Message getSendMessage(String key, String mData) {
        // Takes a pooled Message holding one string entry; callers can add more fields through
        // getData before sending.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString(key, mData);
        msg.setData(data);
        return msg;
    }

    /**
     * 返回蓝牙钮盾卡
     */
    public BleBaseCityCard getBleBaseCityCard(){
        BleBaseCityCard card = BleCardManager.getBaseCityBleCard();
        return card;
    }

    /**
     * 查询钮盾卡
     */
    public Bundle getBleCardInfo(String[] params){
        BleBaseCityCard card = getBleBaseCityCard();
        // With no Bluetooth card this returns an empty Bundle rather than null, so callers can
        // read keys without a null check.
        if(card==null) return new Bundle();
        return card.getCardInfo(params).getData();
    }

    /**
     * 返回NFC钮盾卡
     */
    public BaseCityCard getBaseCityCard(){
        // An NFC card is returned only when either NFC flag is set; otherwise the result is null.
        if(NFCCardManager.isNFCardIcTag()||NFCCardManager.isIcFlag()){
            BaseCityCard card = NFCCardManager.getCityCard();
            return card;
        }
        return null;
    }

    /**
     * 查询钮盾卡
     */
    public Bundle getCardInfo(String[] params){
        BaseCityCard card = getBaseCityCard();
        // As with the Bluetooth query, no card yields an empty Bundle.
        if(card==null) return new Bundle();
        return card.getCardInfo(params).getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onResume() {
        super.onResume();
        //在Base类里统一调用
        CLCApp.currentActivity = new SoftReference<>(CldBaseActivity.this);
        // Paired with MobclickAgent.onPause in onPause to bracket the analytics session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
