/*
 * Shows the user's recharge history as a paged list, with the paging arithmetic assuming ten
 * records per page. onCreate obtains ChargeRecordPresenter, and initView requests page 1 with code
 * "1007". Each "1007" reply either creates the adapter or appends to it. Scrolling to the footer
 * while idle triggers loadMoreData, which advances pageNum and requests the next page until the
 * reported total is covered. The adapter and the activity share one record list through
 * mlistChargeRecord.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.presenter.ChargeRecordPresenter;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChargeRecordActivity extends CldBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private ImageButton mBtn_Back;
    private ListView mChargeRecordListView;
    private Button mBtn_LoadMore;
    private TextView mTv_NoChargeRecord;
    /**
     * Backing list for RecordAdapter: the adapter constructor points it at the first page's list,
     * and addRecord appends later pages to it.
     */
    private List<ChargeRecoed> mlistChargeRecord = null;
    /**
     * Total record count as a decimal string from the presenter. It is null until the first
     * successful reply and is parsed with Integer.valueOf wherever it is used.
     */
    private String mTotalNum;
    private ArrayList<ChargeRecoed> mChargeList;
    private RecordAdapter mChargeRecoedAdapter;
    private IPresenter mBasePresenter = null;
    /**
     * One-based page index sent with every "1007" request.
     */
    private int pageNum = 1;
    /**
     * Set by onScroll to the index of the last visible row, footer included, and compared in
     * onScrollStateChanged.
     */
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数
    private View loadMoreView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_record);
        MobclickAgent.onEvent(ChargeRecordActivity.this, "041");
        mBasePresenter = PresenterManager.getPresenter(ChargeRecordActivity.this,ChargeRecordPresenter.class);
        initView();
    }
    private void initView() {
        mBtn_Back = (ImageButton) findViewById(R.id.imbtn_back);
        mBtn_Back.setOnClickListener(this);
        mChargeRecordListView = (ListView) findViewById(R.id.chargerecordlistview);
        mChargeRecordListView.setOnScrollListener(this);
        // The footer holds the load-more button and counts as one extra row after the records,
        // which onScrollStateChanged relies on.
        loadMoreView = getLayoutInflater().inflate(R.layout.listview_loadmore, null);
        mChargeRecordListView.addFooterView(loadMoreView);
        mBtn_LoadMore = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
        mTv_NoChargeRecord = (TextView) findViewById(R.id.tv_norefund);
        // Page 1 is fetched at once; its loading dialog is dismissed in receiveMsgPresenter on
        // success or failure.
        readChargeRecord();
    }
    private void loadMoreData() {
        // pageNum is raised before the check. With a total of 25, pages 2 and 3 are requested (10
        // < 25, 20 < 25); page 4 fails because 30 is not below 25, and the button text is cleared
        // instead.
        pageNum = pageNum + 1;
        if ((pageNum - 1) * 10 < Integer.valueOf(mTotalNum)) {
            //进入下一次加载
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putString("ui to presenter", "1007");
            // No request is sent before the first page has created the adapter.
            if (mChargeRecoedAdapter != null) {
                data.putInt("pageNum", pageNum);
                msg.setData(data);
                mBasePresenter.sendSyncMsgPresenter(msg);
            }
        } else {
            mBtn_LoadMore.setText("");
        }
    }
    private void readChargeRecord() {
        DialogUtils.showLoading("请稍后...", this);
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("ui to presenter", "1007");
        data.putInt("pageNum", pageNum);
        msg.setData(data);
        mBasePresenter.sendSyncMsgPresenter(msg);
    }
    private String fen2Yuan(String fenStr) {
        // Converts an amount in fen to yuan by exact decimal division: "1250" gives "12.5" and "5"
        // gives "0.05". A non-numeric string throws NumberFormatException.
        BigDecimal bg = new BigDecimal(fenStr);
        return bg.divide(new BigDecimal("100")).toString();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
        }
    }
    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String pMsg = data.getString("presenter to ui");
        switch (pMsg) {
            case "1007":
                // respStatus "0" is success; any other status shows respMsg as a toast and closes
                // the loading dialog.
                String respStatus = data.getString("respStatus");
                String respMsg = data.getString("respMsg");
                if (respStatus.equals("0")) {
                    DialogUtils.dismissLoading();
                    mTotalNum = data.getString("totalNum");
                    // Fewer than ten records fit on one page, so the load-more button is hidden.
                    if (mTotalNum != null && Integer.valueOf(mTotalNum) < 10) {
                        mBtn_LoadMore.setVisibility(View.GONE);
                    } else {
                        mBtn_LoadMore.setText("上拉加载更多");
                    }
                    mChargeList = data.getParcelableArrayList("tkList");
                    if (null != mChargeList) {
                        LogUtils.log("refundsactivity->" + mChargeList.size());
                        // The first page creates the adapter; later pages append each record and
                        // refresh the list.
                        if (mChargeRecoedAdapter == null) {
                            mChargeRecoedAdapter = new RecordAdapter(ChargeRecordActivity.this, mChargeList);
                            mChargeRecordListView.setAdapter(mChargeRecoedAdapter);
                        } else {
                            for (ChargeRecoed charge : mChargeList) {
                                mChargeRecoedAdapter.addRecord(charge);
                                mChargeRecoedAdapter.notifyDataSetChanged();
                            }
                        }
                        mBtn_LoadMore.setText("上拉加载更多");
                    }
                    // Empty state: with no adapter or no records, the list is hidden and the
                    // no-record text is shown.
                    if (null == mChargeRecoedAdapter || mChargeRecoedAdapter.getCount() == 0) {
                        mChargeRecordListView.setVisibility(View.GONE);
                        mTv_NoChargeRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
                    DialogUtils.dismissLoading();
                }
                break;
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 数据尚未返回时列表没有适配器
        if (mChargeRecoedAdapter == null) {
            return;
        }
        // The footer sits at index getCount(), so lastIndex is the footer's position. With 10
        // records the footer is row 10, reached when onScroll reports first visible 3 and 8
        // visible (3 + 8 - 1 = 10).
        int itemsLastIndex = mChargeRecoedAdapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1; //复合下拉刷新控件的footview也被当成listview的一个item
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
            Log.i("LOADMORE", "loading...");
            // More pages exist only when the total exceeds ten, so a total of exactly ten never
            // loads more.
            if (mTotalNum != null && Integer.valueOf(mTotalNum) > 10) {
                mBtn_LoadMore.setText("正在加载中...");
                loadMoreData();//加载数据
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
    /**
     * Keeps a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView amountView;
        private ImageView resultIcon;
        private TextView resultView;
        private TextView cardNumView;
        private TextView timeView;
        private TextView serialView;
    }
    //自定义适配器
    class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * Stores the given list into the outer mlistChargeRecord rather than its own field, so the
         * activity and the adapter work on the same list.
         */
        public RecordAdapter(Context context, List<ChargeRecoed> record) {
            this.inflater = LayoutInflater.from(context);
            mlistChargeRecord = record;
        }
        public void addRecord(ChargeRecoed record) {
            mlistChargeRecord.add(record);
        }
        @Override
        public int getCount() {
            return mlistChargeRecord.size();
        }
        @Override
        public Object getItem(int i) {
            return mlistChargeRecord.get(i);
        }
        @Override
        public long getItemId(int i) {
            // Positions double as ids.
            return i;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null view means there is no recycled row, so the row is inflated and its views
            // cached; otherwise the cached holder is reused.
            if (view == null) {
                view = inflater.inflate(R.layout.chargerecord_listview_item, null);
                holder = new ViewHolder();
                holder.amountView = (TextView) view.findViewById(R.id.tv_chargecount);
                holder.cardNumView = (TextView) view.findViewById(R.id.tv_chargecardnum);
                holder.timeView = (TextView) view.findViewById(R.id.tv_tradetime);
                holder.serialView = (TextView) view.findViewById(R.id.tv_liushuinum);
                holder.resultView = (TextView) view.findViewById(R.id.tv_chargeresult);
                holder.resultIcon = (ImageView) view.findViewById(R.id.img_result);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.cardNumView.setText(mlistChargeRecord.get(position).cardNum);
            holder.timeView.setText(mlistChargeRecord.get(position).tradeTime);
            holder.serialView.setText(mlistChargeRecord.get(position).serialNum);
            holder.amountView.setText(fen2Yuan(mlistChargeRecord.get(position).amount) + "元");
            // The two known results get recharge wording and icons. Any other result is shown as
            // received with the icon cleared, because a recycled row would otherwise keep the
            // previous row's icon.
            if (mlistChargeRecord.get(position).tradeResult.equals("交易成功")) {
                holder.resultView.setText("充值成功");
                holder.resultIcon.setImageResource(R.mipmap.chargesucess);
            } else if (mlistChargeRecord.get(position).tradeResult.equals("交易失败")) {
                holder.resultView.setText("充值失败");
                holder.resultIcon.setImageResource(R.mipmap.rechargeno);
            } else {
                holder.resultView.setText(mlistChargeRecord.get(position).tradeResult);
                holder.resultIcon.setImageDrawable(null);
            }
            return view;
        }
    }
}
