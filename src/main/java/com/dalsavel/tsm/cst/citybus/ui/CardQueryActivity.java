/*
 * A transit-card query screen with three swipeable tabs: bind-card query, structure query and a
 * Bluetooth reader tab. It reads a card either from an NFC tap or through a Bluetooth card reader,
 * then opens TradeRecordActivity with the card number, balance and record lists. Requests go to
 * the presenters as messages whose key is "ui to presenter". Replies come back through
 * receiveMsgPresenter under the key "presenter to ui" and are switched on their string value.
 * Three boolean flags, reset in onResume and cleared in onStop or after a read, let each tap or
 * connection open the records screen once and drop replies while the screen is stopped.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.blecitycard.BleCityCompatible;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.citycard.CityCompatible;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.adapter.CardQueryFragmentAdapter;
import com.dalsavel.tsm.cst.citybus.adapter.ScanDeviceListAdapter;
import com.dalsavel.tsm.cst.citybus.presenter.BlueCardPresenter;
import com.dalsavel.tsm.cst.citybus.presenter.CardQueryPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.ui.fragment.BindCardFragment;
import com.dalsavel.tsm.cst.citybus.ui.fragment.ReaderCardFragment;
import com.dalsavel.tsm.cst.citybus.ui.fragment.StuctCardFragment;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.fenvator.cardnfc.NFCCardManager;
import com.nci.tkb.btjar.bean.ScanDeviceBean;

import java.util.ArrayList;

/**
 * getSendMessage, getBaseCityCard, getBleCardInfo, behaviorRecord and mHandler are not declared
 * here and so are inherited from BaseInterceptActivity. That base class also calls onSubNewIntent
 * and receiveMsgPresenter.
 */
public class CardQueryActivity extends BaseInterceptActivity implements View.OnClickListener {
    private TextView mTv_Bind, mTv_Stuct, mTv_Reader, mTvReminder, mTvBlueToothName;
    private ImageButton mBtn_Back;
    private ImageButton mImgBtn_NFC;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private ImageView mImg_Cursor1, mImg_Cursor2, mImg_Cursor3;//页卡头标
    private int mCurrIndex, line_width;// 当前页卡编号
    ReaderCardFragment mFragmentReader;
    /**
     * mBasePresenter serves the NFC read path, and mIPresenter serves the Bluetooth scan, connect
     * and read path.
     */
    private IPresenter mBasePresenter = null;
    private IPresenter mIPresenter = null;
    private IPresenter mIBlePresenter = null;
    private ArrayList<TradeRecord> mLocalRecordList = null;
    private ArrayList<TradeRecord> mChargeRecordList = null;
    /**
     * Cleared after the first NFC read and in onStop, and set again in onResume, so one NFC read
     * happens per resume.
     */
    private boolean mIsFlag = true;     /*NFC交易记录只进行一次*/
    /**
     * Cleared on tabs 0 and 1 and after a successful Bluetooth read. It is set again on resume, on
     * failure and on disconnect.
     */
    private boolean mIsReadCard = true;  /*蓝牙交易记录只进行一次*/
    private boolean mRechagerStatus = true; /*用于页面控制，页面不可见时不处理消息*/
    /**
     * Set when a scanned device is chosen, and read later to show its name once the reader reports
     * it is ready.
     */
    private ScanDeviceBean mBlueDevice = null;    /*设备信息*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_query);
        mBasePresenter = PresenterManager.getPresenter(this, CardQueryPresenter.class);
        // Each presenter is obtained from PresenterManager keyed by its class, so the two paths
        // keep separate presenter instances.
        mIPresenter = PresenterManager.getPresenter(this, BlueCardPresenter.class);
        behaviorRecord("1");
        initViewPager();
        // initTextView runs after the pager is wired. changeState dereferences the views it finds,
        // but it only runs on later page selections, not during setup.
        initTextView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arming here lets a new NFC tap or Bluetooth read open the records screen again after
        // coming back, for example from TradeRecordActivity.
        mIsFlag = true;
        mIsReadCard = true;
        mRechagerStatus = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, NFC taps are ignored and receiveMsgPresenter drops every presenter reply.
        // mIsReadCard is left as it is.
        mIsFlag = false;
        mRechagerStatus = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Bluetooth presenter is torn down here; mBasePresenter is not.
        mIPresenter.onPresenterDestroy();
    }

    /**
     * 解析NFC数据
     */
    @Override
    protected void onSubNewIntent(Intent intent) {
        // Only IC tags start a read, and mIsFlag limits this to the first tap. For example, two
        // taps before the screen stops give one read request.
        if (NFCCardManager.isNFCardIcTag()) {
            if (mIsFlag) {
                goToReadRecord();
                mIsFlag = false;
            }
        }
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.myViewPager);
        mFragments = new ArrayList<>();
        BindCardFragment fragmentBind = new BindCardFragment();
        StuctCardFragment fragmentStuct = new StuctCardFragment();
        mFragmentReader = new ReaderCardFragment();
        mFragments.add(fragmentBind);
        mFragments.add(fragmentStuct);
        // The insertion order fixes the page indices 0, 1 and 2 that changeState, TabClickListener
        // and the getCurrentItem() == 2 checks rely on.
        mFragments.add(mFragmentReader);
        mViewPager.setAdapter(new CardQueryFragmentAdapter(getSupportFragmentManager(),
                mFragments));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both reach changeState through this callback.
                changeState(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 滑动页面与导航栏联动切换
     */
    private void changeState(int state) {
        // Each case highlights one tab and its cursor. Tabs 0 and 1 also stop Bluetooth by
        // destroying the presenter and disarming reads. Tab 2 arms reads, starts the Bluetooth
        // card and requests a scan.
        switch (state) {
            case 0:
               /*绑卡查询*/
                mIsReadCard = false;
                mIPresenter.onPresenterDestroy();
                mImgBtn_NFC.setImageResource(R.mipmap.nfcofquery);
                mTv_Bind.setTextColor(getResources().getColor(R.color.text_press));
                mTv_Stuct.setTextColor(getResources().getColor(R.color.text_unpress));
                mTv_Reader.setTextColor(getResources().getColor(R.color.text_unpress));
                mImg_Cursor1.setVisibility(View.VISIBLE);
                mImg_Cursor2.setVisibility(View.INVISIBLE);
                mImg_Cursor3.setVisibility(View.INVISIBLE);
                break;
            case 1:
               /*公交结构查询*/
                mIsReadCard = false;
                mIPresenter.onPresenterDestroy();
                mImgBtn_NFC.setImageResource(R.mipmap.nfcofquery);
                mTv_Bind.setTextColor(getResources().getColor(R.color.text_unpress));
                mTv_Stuct.setTextColor(getResources().getColor(R.color.text_press));
                mTv_Reader.setTextColor(getResources().getColor(R.color.text_unpress));
                mImg_Cursor2.setVisibility(View.VISIBLE);
                mImg_Cursor1.setVisibility(View.INVISIBLE);
                mImg_Cursor3.setVisibility(View.INVISIBLE);
                break;
            case 2:
              /*蓝牙读卡*/
                mIsReadCard = true;
                mImgBtn_NFC.setImageResource(R.mipmap.bluetoothquery);
                mTv_Bind.setTextColor(getResources().getColor(R.color.text_unpress));
                mTv_Stuct.setTextColor(getResources().getColor(R.color.text_unpress));
                mTv_Reader.setTextColor(getResources().getColor(R.color.text_press));
                mImg_Cursor3.setVisibility(View.VISIBLE);
                mImg_Cursor1.setVisibility(View.INVISIBLE);
                mImg_Cursor2.setVisibility(View.INVISIBLE);
                ((BlueCardPresenter) mIPresenter).initBlueCard(CardQueryActivity.this);
                jugementBluetooth();
                break;
            default:
                break;
        }
        // Each page change installs a new listener that captures that page's state. For example,
        // state 2 opens the Bluetooth settings, while 0 or 1 open the NFC settings.
        mImgBtn_NFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imbtn_nfc) {
                    Intent intent = null;
                    switch (state) {
                        //绑卡界面
                        case 0:
                        case 1:
                            intent = new Intent();
                            intent.setAction(Settings.ACTION_NFC_SETTINGS);
                            break;
                        case 2:
                            intent = new Intent();
                            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                            break;
                        default:
                            return;
                    }
                    // NEW_TASK is set on the settings intent in both branches before it is
                    // started.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CardQueryActivity.this.startActivity(intent);
                }

            }
        });
    }


    private void initTextView() {
        mTv_Bind = (TextView) findViewById(R.id.tv_bind);
        mTv_Stuct = (TextView) findViewById(R.id.tv_stuct);
        mTv_Reader = (TextView) findViewById(R.id.tv_reader);
        mImgBtn_NFC = (ImageButton) findViewById(R.id.imbtn_nfc);
        mBtn_Back = (ImageButton) findViewById(R.id.imbtn_back);
        mBtn_Back.setOnClickListener(this);
        // The tab indices match the pager positions, so a click moves the pager and the page
        // callback then updates the tab highlight.
        mTv_Bind.setOnClickListener(new TabClickListener(0));
        mTv_Stuct.setOnClickListener(new TabClickListener(1));
        mTv_Reader.setOnClickListener(new TabClickListener(2));
        //初始化Imageview
        mImg_Cursor1 = (ImageView) findViewById(R.id.cursor1);
        mImg_Cursor2 = (ImageView) findViewById(R.id.cursor2);
        mImg_Cursor3 = (ImageView) findViewById(R.id.cursor3);
        // Only the first cursor starts visible, matching page 0 shown first.
        mImg_Cursor2.setVisibility(View.INVISIBLE);
        mImg_Cursor3.setVisibility(View.INVISIBLE);
    }

    /**
     * 本地导航事件监听
     */
    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int index) {

            this.tabIndex = index;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(tabIndex);

        }
    }

    /**
     * 打开NFC设置或返回
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imbtn_nfc) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_NFC_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.imbtn_back) {
            // The back button simply closes the screen.
            finish();
        }
    }

    private void goToReadRecord() {
        // The reply comes back to receiveMsgPresenter as the "mreadrecord" case.
        Message msg = getSendMessage("ui to presenter", "mreadrecord");
        mBasePresenter.sendSyncMsgPresenter(msg);
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String flagstring = bundle.getString("presenter to ui");
        // mRechagerStatus is false between onStop and onResume, so any reply arriving then is
        // dropped.
        if (mRechagerStatus) {
            switch (flagstring) {
                case "mreadrecord":
                    Toast.makeText(getApplicationContext(), "正在读取卡片信息 ...", Toast.LENGTH_SHORT).show();
                    String balance = bundle.getString("pre_balance");
                    String cardnum = bundle.getString("cardnum");
                    mLocalRecordList = bundle.getParcelableArrayList("localRecodeList");
                    mChargeRecordList = bundle.getParcelableArrayList("chargeRecodeList");

                    LogUtils.log("mLocalRecordList->" + mLocalRecordList.size()
                            + "mChargeRecordList->" + mChargeRecordList.size());

                    LogUtils.log("cardnum->" + cardnum + "..balance->" + balance);

                    // The records screen opens only when both raw values are present. They are
                    // converted through the card object cast to CityCompatible, and the raw
                    // balance is also passed as CARD_PREBALANCE. flag "1" marks this NFC path; the
                    // Bluetooth path sends "2" with different list keys.
                    if (!TextUtils.isEmpty(cardnum) && !TextUtils.isEmpty(balance)) {
                        String busCardNo = ((CityCompatible) getBaseCityCard()).getCardNum(cardnum);
                        String cardBlance = ((CityCompatible) getBaseCityCard()).getCardBalance(balance);

                        Intent intent = new Intent(CardQueryActivity.this, TradeRecordActivity.class);
                        intent.putExtra("CARD_NUM", busCardNo);
                        intent.putExtra("CARD_BALANCE", cardBlance);
                        intent.putExtra("CARD_PREBALANCE", balance);
                        intent.putExtra("flag", "1");
                        intent.putParcelableArrayListExtra("LocalRecordList", mLocalRecordList);
                        intent.putParcelableArrayListExtra("ChargeRecordList", mChargeRecordList);
                        // Any pending message with what 1 on the inherited handler is dropped
                        // before the records screen opens.
                        mHandler.removeMessages(1);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "请尝试重新贴卡 ...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "blue_devices_scan_outtime":
                    //仅在蓝牙读卡页弹框
                    if (mViewPager.getCurrentItem() == 2) {
                        showBleDialog("超时", getResources().getString(R.string.charge_reminder15));
                    }
                    break;
                case "blue_devices_list":
                    //展示设备列表
                    scanBlueDevicesDisplay(msg);
                    break;
                case "blue_devices_failed":
                    // A failed read re-arms mIsReadCard, so the next "blue_devices_init_sucess"
                    // reply can read again.
                    mIsReadCard = true;
                    break;
                case "blue_devices_readcard":
                    // mBlueDevice is null until a device is picked or auto-chosen in
                    // scanBlueDevicesDisplay, and then no text is changed.
                    if (mBlueDevice != null) {
                        mTvBlueToothName.setText("已连接 :" + mBlueDevice.getDevice().getName());
                        mTvReminder.setText(getResources().getString(R.string.ble_reminder1));
                    }
                    break;
                case "blue_devices_init_sucess":
                    // A read needs both the armed flag and tab 2 in view. Clearing the flag after
                    // success keeps repeated ready replies from opening the records screen again,
                    // until a failure, a disconnect or a resume re-arms it.
                    if (mIsReadCard) {
                        if (mViewPager.getCurrentItem() == 2) {
                                    /*需要获取的数据*/
                            String[] valueKeys = new String[]{"card_blance", "card_num",
                                    "card_local_recode", "card_charge_recode"};
                            BleBaseCityCard bleCard = BleCardManager.getBaseCityBleCard();
                            if (bleCard != null) {
                                Bundle bundle1 = getBleCardInfo(valueKeys);
                                ArrayList localRecordlist = bundle1
                                        .getParcelableArrayList("card_local_recode");
                                ArrayList chargingRecordlist = bundle1
                                        .getParcelableArrayList("card_charge_recode");
                                String cardNum = bundle1.getString("card_num");
                                String cardBlance = bundle1.getString("card_blance");

                                if (cardNum != null && cardBlance != null) {
                                    // Only the balance is converted, through the card cast to
                                    // BleCityCompatible. The card number is passed on as returned,
                                    // unlike the NFC path.
                                    cardBlance = ((BleCityCompatible) bleCard).getCardBalance(cardBlance);

                                    Intent intent = new Intent(CardQueryActivity.this, TradeRecordActivity.class);

                                    intent.putExtra("CARD_NUM", cardNum);
                                    intent.putExtra("CARD_BALANCE", cardBlance);
                                    intent.putExtra("flag", "2");
                                    intent.putParcelableArrayListExtra("BleLocalRecordList", localRecordlist);
                                    intent.putParcelableArrayListExtra("BleChargeRecordList", chargingRecordlist);

                                    startActivity(intent);
                                    mIsReadCard = false;
                                } else {
                                    mTvReminder.setText("获取卡号或余额失败，请重新贴卡！");
                                }
                            }
                        }
                    }
                    break;
                case "blue_devices_disconnect":
                    // A disconnect re-arms reading, resets the texts and asks the presenter to
                    // scan again, so a reader can reconnect without leaving the tab.
                    mIsReadCard = true;
                    mTvReminder.setText(getResources().getString(R.string.ble_reminder));
                    mTvBlueToothName.setText("读卡器设备已断开连接！");
                    Message msg1 = getSendMessage("ui to presenter", "blue_devices_scan");
                    mIPresenter.sendSyncMsgPresenter(msg1);
                    break;


                default:
                    break;
            }

        }

    }

    /**
     * 设备是否可用
     */
    private void jugementBluetooth() {
        // With no adapter there is no Bluetooth hardware, so the screen closes and no scan is
        // sent.
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        // These views come from the reader fragment's view and are looked up each time tab 2 is
        // selected. They stay null until then, and later message cases write to them.
        mTvReminder = (TextView) mFragmentReader.getView().findViewById(R.id.tv_reminder);
        mTvBlueToothName = (TextView) mFragmentReader.getView().findViewById(R.id.tv_bluetooth_type);
        if (blueadapter == null) {
            Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // A disabled adapter only changes the reminder text; the scan request below is still
            // sent.
            if (!blueadapter.isEnabled()) {
                mTvReminder.setText(getResources().getString(R.string.ble_reminder2));
            } else {
                mTvReminder.setText(getResources().getString(R.string.ble_reminder));
            }
            mTvBlueToothName.setText("未连接蓝牙读卡器");
        }
        Message msg = getSendMessage("ui to presenter", "blue_devices_scan");
        mIPresenter.sendSyncMsgPresenter(msg);
    }

    /**
     * 展示搜索的设备
     */
    private void scanBlueDevicesDisplay(Message msg) {
        // msg.obj is expected to be the ScanDeviceListAdapter holding the scan results. A null obj
        // does nothing.
        if (msg.obj != null) {
            final ScanDeviceListAdapter adapter = (ScanDeviceListAdapter) msg.obj;
            // With more than one device the user picks from a dialog, with exactly one it connects
            // at once, and with zero nothing happens.
            if (adapter.getCount() > 1) {
                // Building the dialog is posted to the UI thread. The single-device branch touches
                // no views and sends its message directly.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] items = adapter.getDeviceNames();
                        AlertDialog.Builder builder = new AlertDialog.Builder(CardQueryActivity.this)
                                .setTitle("请选择蓝牙设备")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        mBlueDevice = adapter.getItem(arg1);
                                        Message msg = getSendMessage("ui to presenter", "blue_devices_connect");
                                        msg.obj = mBlueDevice;
                                        // The chosen device travels in msg.obj with the
                                        // "blue_devices_connect" request.
                                        mIPresenter.sendMsgPresenter(msg);
                                        arg0.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling device selection closes the whole query
                                        // screen, not just the dialog.
                                        CardQueryActivity.this.finish();
                                    }
                                });
                        builder.show();

                    }
                });

            } else if (adapter.getCount() == 1) {
                mBlueDevice = adapter.getItem(0);
                Message msg1 = getSendMessage("ui to presenter", "blue_devices_connect");
                msg1.obj = mBlueDevice;
                mIPresenter.sendMsgPresenter(msg1);
            }
        }
    }

    /**
     * 展示消息
     */
    private void showBleDialog(String runingActivity, String msg) {
        // The first argument becomes the dialog title, and the confirm button only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(runingActivity);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
