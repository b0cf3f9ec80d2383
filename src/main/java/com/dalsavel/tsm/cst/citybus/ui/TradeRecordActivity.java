/*
 * Lists a card's trade records, taking the card number, balance and records from the launching
 * Intent. A "flag" extra picks one of two record kinds: TradeRecord lists shown through
 * RecordAdapter, or BleTradeRecord lists shown through BleRecordAdapter. In either case the
 * recharge list and the consumption list are merged into one. Tapping a row packs the card data
 * plus that record's type, amount and formatted time into extras and opens TradeDetailsActivity.
 * The adapters keep their data in the activity fields mTradeRecords and mBleTradeRecords.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsavel.tsm.blecitycard.bean.BleTradeRecord;
import com.dalsavel.tsm.citycard.bean.TradeRecord;
import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.utils.DateTimeUtil;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TradeRecordActivity
 */
public class TradeRecordActivity extends CldBaseActivity implements View.OnClickListener {

    /** 返回 */
    private ImageButton mBtn_Back;
    /** 卡号 */
    private TextView mTv_CardNum;
    /** 余额 */
    private TextView mTv_Balance;
    /**记录list*/
    private ListView mListView;
    /** 无记录 */
    private TextView mTv_NoRecord;
    /**消费记录适配器*/
    private RecordAdapter mAdapter;
    /**蓝牙消费记录适配器*/
    private BleRecordAdapter mBleAdapter;
    /**消费记录集合*/
    private List<TradeRecord> mTradeRecords;
    /**蓝牙消费记录集合*/
    private List<BleTradeRecord> mBleTradeRecords;
    /**非接消费记录集合*/
    private ArrayList<TradeRecord> mLocalRecordList =null;
    /**非接充值记录集合*/
    private ArrayList<TradeRecord> mChargeRecordList = null;
    /**蓝牙消费记录集合*/
    private   ArrayList<BleTradeRecord>mBleLocalRecordList=null;
    /**蓝牙充值记录集合*/
    private ArrayList<BleTradeRecord>mBleChargeRecordList=null;

    /**
     * type is overwritten by every getView call in either adapter, so it holds the type of the
     * last row bound rather than a selected one. cardno and balance are set in setUpNumAndBalance
     * and reused by the item click listener.
     */
    String type=null;
    String cardno=null;
    String balance=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record);
        initView();
    }

    @Override
    public void receiveMsgPresenter(Message msg) {}

    /** 初始化界面  */
    private void initView() {
        mBtn_Back    = (ImageButton) findViewById(R.id.btn_back);
        mBtn_Back.setOnClickListener(this);

        mTv_CardNum  =(TextView)findViewById(R.id.tv_cardnum);
        mTv_Balance  =(TextView)findViewById(R.id.tv_yue);
        mListView    =(ListView)findViewById(R.id.listview);
        mTv_NoRecord =(TextView) findViewById(R.id.tv_norecord);
        // The listener is attached before any adapter exists; it reads the record from whichever
        // adapter is set when a row is tapped.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Object item = parent.getItemAtPosition(position);
                Intent intent = new Intent(TradeRecordActivity.this, TradeDetailsActivity.class).putExtra("cardno", cardno).putExtra("balance", balance);
                // Items from RecordAdapter are TradeRecord, and every other item is cast to
                // BleTradeRecord, so the list must only ever hold one of these two types.
                if (item instanceof TradeRecord) {
                    TradeRecord record = (TradeRecord) item;
                    // The time is built as date, a space, then time, the same as the row text, so
                    // the detail screen gets a ready display string while amount stays raw for
                    // formatAmount there.
                    intent.putExtra("Type", record.tradeType).putExtra("amount", record.amount)
                            .putExtra("time", DateTimeUtil.formatDate(record.tradeDate) + " " + DateTimeUtil.formatTime(record.tradeTime));
                } else {
                    BleTradeRecord record = (BleTradeRecord) item;
                    intent.putExtra("Type", record.tradeType).putExtra("amount", record.amount)
                            .putExtra("time", DateTimeUtil.formatDate(record.tradeDate) + " " + DateTimeUtil.formatTime(record.tradeTime));
                }
                startActivity(intent);
            }
        });
        setUpNumAndBalance();
    }
    /**
     *  接收卡号和余额，接收消费记录，并展示在界面
     * */
    private void setUpNumAndBalance(){
        Intent intent=getIntent();
         // These extras use different keys (CARD_NUM, CARD_BALANCE) from the ones this screen
         // passes on to the detail screen.
         cardno=intent.getStringExtra("CARD_NUM");
         balance=intent.getStringExtra("CARD_BALANCE");
        // prebalance is only logged.
        String prebalance=intent.getStringExtra("CARD_PREBALANCE");
        LogUtils.log("cardno->"+cardno+"-"+"balance->"+balance+"-"+"prebalance->"+prebalance);
        mTv_CardNum.setText(cardno);
        mTv_Balance.setText(balance);

        String flag=intent.getStringExtra("flag");
        LogUtils.log("flag-->"+flag);
        // "1" loads TradeRecord lists, "2" loads BleTradeRecord lists, and any other value
        // (or none) leaves the list empty.
        if ("1".equals(flag)){
            mLocalRecordList= intent.getParcelableArrayListExtra("LocalRecordList");
            mChargeRecordList = intent.getParcelableArrayListExtra("ChargeRecordList");
            //  合并消费和充值记录
            mChargeRecordList.addAll(mLocalRecordList);
            //  处理空记录的情况
            if (mChargeRecordList.size()==0&&mLocalRecordList.size()==0){
                // After the merge, the charge list is empty only when both lists are, so this
                // branch swaps the list for the no-record text; the adapter is still attached
                // below.
                mTv_NoRecord.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            // The merged charge list is what the adapter shows: charge records first, then
            // consumption records, in the order received with no sorting. For example, two charges
            // and three swipes give five rows, with the charges in rows 0 and 1.
            mAdapter = new RecordAdapter(TradeRecordActivity.this, mChargeRecordList);
            mListView.setAdapter(mAdapter);
        }else if ("2".equals(flag)){
            mBleLocalRecordList=  intent.getParcelableArrayListExtra("BleLocalRecordList");
            mBleChargeRecordList= intent.getParcelableArrayListExtra("BleChargeRecordList");
            //  合并消费和充值记录
            mBleChargeRecordList.addAll(mBleLocalRecordList);
            //  处理空记录的情况
            if (mBleLocalRecordList.size()==0&&mBleChargeRecordList.size()==0){
                mTv_NoRecord.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            // Same merge for Bluetooth records: recharge rows come first, then consumption rows.
            mBleAdapter = new BleRecordAdapter(TradeRecordActivity.this, mBleChargeRecordList);
            mListView.setAdapter(mBleAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     *  消费记录适配器
     * */
    class RecordAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;

        /**
         * The constructor stores the list in the activity field mTradeRecords rather than in the
         * adapter, so getCount, getItem and getView all read that shared field.
         */
        public RecordAdapter(Context context, List<TradeRecord> list) {
            inflater = LayoutInflater.from(context);
            mTradeRecords=list;
        }

        @Override
        public int getCount() {
            return mTradeRecords.size();
        }

        @Override
        public Object getItem(int i) {
            return mTradeRecords.get(i);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; onItemClick does not use the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. A new row inflates listview_item and caches its three TextViews in
            // a RecordViewHolder tag, while a recycled row takes the holder from its tag. Every
            // field must be set on each call, because a recycled row still shows its previous
            // record.
            RecordViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item, null);
                holder = new RecordViewHolder();
                holder.header  = (TextView)convertView.findViewById(R.id.tv_item_header);
                holder.time    = (TextView)convertView.findViewById(R.id.tv_item_time);
                holder.balance = (TextView)convertView.findViewById(R.id.tv_item_balance);
                convertView.setTag(holder);
            }
            else {
                holder = (RecordViewHolder)convertView.getTag();
            }
            type  =mTradeRecords.get(position).tradeType;
            LogUtils.log("type --》"+type);
            String mItem_time = DateTimeUtil.formatDate(mTradeRecords.get(position).tradeDate)+ " " + DateTimeUtil.formatTime(mTradeRecords.get(position).tradeTime);
            holder.time.setText(mItem_time);
            LogUtils.log("mItem_Time->"+String.valueOf(holder.time));
            String mItem_balance = DateTimeUtil.formatAmount(mTradeRecords.get(position).amount);
            holder.balance.setText(mItem_balance);
            // Type "02" rows get the recharge label in teal, and every other type is treated as a
            // bus swipe in grey. Both branches set the colour and the header, so recycled rows
            // never keep the old style.
            if (type.equals("02")){
                holder.balance.setTextColor(Color.parseColor("#51CFC6"));
                holder.header.setText("卡片充值");
            }else {
                holder.header.setText("公交刷卡");
                holder.balance.setTextColor(Color.parseColor("#666460"));
            }
            return convertView;
        }
    }
    /**
     *  蓝牙消费记录适配器
     * */
    class BleRecordAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;

        public BleRecordAdapter(Context context, List<BleTradeRecord> list) {
            inflater = LayoutInflater.from(context);
            mBleTradeRecords=list;
            LogUtils.log("--BleRecordAdapter--");
        }

        @Override
        public int getCount() {
            return mBleTradeRecords.size();
        }

        @Override
        public Object getItem(int i) {
            return mBleTradeRecords.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item, null);
                holder = new RecordViewHolder();
                holder.header  = (TextView)convertView.findViewById(R.id.tv_item_header);
                holder.time    = (TextView)convertView.findViewById(R.id.tv_item_time);
                holder.balance = (TextView)convertView.findViewById(R.id.tv_item_balance);
                convertView.setTag(holder);
            }
            else {
                holder = (RecordViewHolder)convertView.getTag();
            }
            type  =mBleTradeRecords.get(position).tradeType;
            LogUtils.log("type --》"+type);
            // The header is set to the swipe label first and replaced only for "02", so a recycled
            // recharge row is reset when it shows a non-recharge record.
            holder.header.setText("公交刷卡");
            String mItem_time = DateTimeUtil.formatDate(mBleTradeRecords.get(position).tradeDate)+ " " + DateTimeUtil.formatTime(mBleTradeRecords.get(position).tradeTime);
            holder.time.setText(mItem_time);
            LogUtils.log("mItem_Time->"+String.valueOf(holder.time));
            String mItem_balance = DateTimeUtil.formatAmount(mBleTradeRecords.get(position).amount);
            holder.balance.setText(mItem_balance);
            if (type.equals("02")){
                holder.balance.setTextColor(Color.parseColor("#51CFC6"));
                holder.header.setText("卡片充值");
            }else {
                holder.balance.setTextColor(Color.parseColor("#666460"));
            }

            return convertView;
        }
    }

    /**
     * Caches the three row TextViews so getView avoids findViewById on recycled rows. Both
     * adapters share it because they inflate the same layout.
     */
    private static class RecordViewHolder {
        private TextView header;
        private TextView time;
        private TextView balance;
    }
}
