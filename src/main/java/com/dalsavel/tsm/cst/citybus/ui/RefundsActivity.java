/*
 * Shows a paged list of refund records fetched through the presenter, and lets the user ask for a
 * refund on records in state "1". Request "1007" loads one page by pageNum. The first reply
 * creates RefundAdapter, and later replies append to the same list. Scrolling the footer into view
 * while idle asks for the next page until totalNum is reached. Request "1026" submits a refund,
 * and a success reply marks the clicked row as state "2". The activity, adapter and item-click
 * handler all share the record list mList, and the clicked position is kept in the ListView's tag
 * between the click and the reply.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.RefundPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.dalsavel.tsm.cst.citybus.widget.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RefundsActivity extends CldBaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	private IPresenter mBasePresenter = null;
	private ListView mListView_Refund;
	private RefundAdapter mRefundsAdapter;
	private ImageButton mImgBtn_Back;
	private TextView mTv_NoRefund;
	private ArrayList<RefundRecord> tkList;


	private View loadMoreView;
	private Button mBtn_LoadMore;
	private Handler handler = new Handler();
	/**
	 * Starts at 1 for the first load and is raised by one on each load-more attempt.
	 */
	private int pageNum = 1;
	/**
	 * Index of the last visible row, which counts the footer. It equals the record count when the
	 * footer is on screen.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引
	private int visibleItemCount;       // 当前窗口可见项总数
	/**
	 * Assigned by RefundAdapter's constructor, so it holds the same list object the adapter draws
	 * from. It stays null until the first successful page arrives.
	 */
	private List<RefundRecord> mList =null;
	/**
	 * Total record count as the server's string, parsed with Integer.valueOf wherever it is
	 * compared.
	 */
	private String mTotalNum;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refunds);
		mBasePresenter = PresenterManager.getPresenter(RefundsActivity.this, RefundPresenter.class);
		initView();
	}

	private void initView() {
		mListView_Refund = (ListView) findViewById(R.id.listview_refund);
		mImgBtn_Back = (ImageButton) findViewById(R.id.btn_back);
		mTv_NoRefund = (TextView) findViewById(R.id.tv_norefund);
		mImgBtn_Back.setOnClickListener(this);

		mListView_Refund.setOnScrollListener(this);

		loadMoreView = this.getLayoutInflater().inflate(R.layout.listview_loadmore, null);
		// The footer holds the load-more button, which acts as a status label. It also sits at
		// position getCount(), just after the last record.
		mListView_Refund.addFooterView(loadMoreView);// 设置列表底部视图
		mBtn_LoadMore = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		mBtn_LoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mListView_Refund.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Reads from the shared mList, which holds the same list the adapter renders, so
				// positions line up with the rows.
				String refundState = (mList.get(position)).state;
				final String balance = (mList.get(position)).amount;
				final String serilNum = (mList.get(position)).serialNumber;
				final String mPayOrder = (mList.get(position)).payOrder;
				LogUtils.debug("activity mPayOrder " + (mList.get(position)).payOrder);
				// Stores the clicked position for the "1026" reply handler, which reads it back to
				// update that row.
				mListView_Refund.setTag(position);
				if(refundState.equals("1")){
					showDialog(balance, serilNum, mPayOrder);
				}
			}
		});
		// Loads page 1 at once. The reply's "1007" branch dismisses this loading dialog.
		DialogUtils.showLoadingDialog("正在加载中...", this);
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putString("ui to presenter", "1007");
		b.putInt("pageNum",pageNum);
		msg.setData(b);
		mBasePresenter.sendSyncMsgPresenter(msg);
	}

	private void loadMoreData(){
		pageNum = pageNum + 1;
		// With pages of 10, a page is requested only while earlier pages have not covered
		// totalNum. With totalNum "25": page 2 (10<25) and page 3 (20<25) are requested, and page
		// 4 (30<25 false) just clears the button text.
		if((pageNum-1)*10 < Integer.valueOf(mTotalNum)){
			Message msg = Message.obtain();
			Bundle b = new Bundle();
			b.putString("ui to presenter", "1007");

			if (mRefundsAdapter!=null) {
				b.putInt("pageNum",pageNum);
				msg.setData(b);
				mBasePresenter.sendSyncMsgPresenter(msg);
			}
		}else{
			mBtn_LoadMore.setText("");
		}
	}

	private void showDialog(final String balance,final String serilNum,final String mPayOrder){
		CustomDialog.CustomDialogBuilder alertDialgoBuilder = new CustomDialog.CustomDialogBuilder(this);
		alertDialgoBuilder.setMessage("确认退款？");
		alertDialgoBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The refund request carries the row's amount, serial number and pay order in the
				// bundle under the keys the presenter reads.
				Message msg = getSendMessage("ui to presenter", "1026");
				Bundle bundle = msg.getData();
				bundle.putString("balance",balance);
				bundle.putString("serilNum",serilNum);
				bundle.putString("mPayOrder",mPayOrder);
				LogUtils.debug("balance-" + balance + "serilNum-" + serilNum + "mPayOrder-" + mPayOrder);
				mBasePresenter.sendSyncMsgPresenter(msg);
			}
		});

		alertDialgoBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog alertDialog = alertDialgoBuilder.create();
		alertDialog.show();
	}




	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_back){
			RefundsActivity.this.finish();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mRefundsAdapter == null) {
			return;
		}
		int itemsLastIndex = mRefundsAdapter.getCount() - 1;    //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
		// lastIndex is the record count, which is the footer's position. With 10 records and rows
		// 3 to 10 visible, visibleLastIndex = 3 + 8 - 1 = 10, so a load is triggered once
		// scrolling stops.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
			Log.i("LOADMORE","loading...");
			// Loads more only when the total is known and above 10 (more than one page), then
			// defers to loadMoreData's page check.
			if(mTotalNum!=null && Integer.valueOf(mTotalNum) > 10){
				mBtn_LoadMore.setText("正在加载中...");
				loadMoreData();
			}
		}
	}

	private String fen2Yuan(String fen) {
		// Turns an amount in fen into yuan: "1250" gives "12.5" and "100" gives "1". Dividing by
		// 100 always ends, so no rounding mode is needed.
		return new BigDecimal(fen).divide(new BigDecimal("100")).toString();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Updated on every scroll event and read by onScrollStateChanged when scrolling stops.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

	@Override
	public void receiveMsgPresenter(Message msg) {
		Bundle bundle = msg.getData();
		String streceiver = bundle.getString("presenter to ui");
		switch (streceiver) {
			case "1007":
					String respStatus = bundle.getString("respStatus");
					String respMsg = bundle.getString("respMsg");
					// Only respStatus "0" counts as success. Otherwise respMsg is shown as a toast
					// and the list is left unchanged.
					if(respStatus.equals("0")){
						DialogUtils.dismissLoading();
						mTotalNum = bundle.getString("totalNum");
						// Fewer than 10 records means one page, so the load-more button is hidden.
						// At 10 or more it shows the pull-up hint.
						if(mTotalNum != null && Integer.valueOf(mTotalNum) < 10){
							mBtn_LoadMore.setVisibility(View.GONE);
						}else{
							mBtn_LoadMore.setText("上拉加载更多");
						}
						tkList = bundle.getParcelableArrayList("tkList");
						if(tkList !=null) {
							LogUtils.debug("refundsactivity->" + tkList.size());
							// The first page creates the adapter, which takes over tkList as
							// mList. Later pages append each record to that same list and refresh.
							if(mRefundsAdapter ==null){
								mRefundsAdapter = new RefundAdapter(RefundsActivity.this, tkList);
								mListView_Refund.setAdapter(mRefundsAdapter);
							}else{
								for (RefundRecord record :tkList){
									mRefundsAdapter.addRecord(record);
									mRefundsAdapter.notifyDataSetChanged();
								}
							}
							mBtn_LoadMore.setText("上拉加载更多");
						}
						// The empty-state text replaces the list when no adapter exists yet or it
						// holds no records.
						if (mRefundsAdapter == null || mRefundsAdapter.getCount() == 0) {
							mListView_Refund.setVisibility(View.GONE);
							mTv_NoRefund.setVisibility(View.VISIBLE);
						}
					}else{
						Toast.makeText(this,respMsg,Toast.LENGTH_SHORT).show();
						DialogUtils.dismissLoading();
					}
				break;
			case "1026":
					String RefundCode = bundle.getString("respStatus");
					LogUtils.debug("RefundCode--" +RefundCode);
					String RefundMsg = bundle.getString("respMsg");
					String msgTitle = null;
					String msgText = null;
					if(RefundCode.equals("0")){
						// The position saved by the item click selects the row. It becomes state
						// "2", which the adapter draws as refund in progress.
						int position = (int) mListView_Refund.getTag();
						mList.get(position).state = "2";
						mRefundsAdapter.notifyDataSetChanged();
						Toast.makeText(this, RefundMsg, Toast.LENGTH_SHORT).show();
						msgTitle = "退款申请成功！";
						msgText = "退款7个工作日内为您退还到支付渠道";
					}else{
						DialogUtils.dismissLoading();
						Toast.makeText(this, RefundMsg, Toast.LENGTH_SHORT).show();
						msgTitle = "退款申请失败！";
						msgText = null;
					}
				// Runs for both outcomes. Failure passes a null message text with the failure
				// title.
				DialogUtils.showMessageDialog(msgTitle, msgText);
				break;
		}
	}


	/**
	 * Inner, non-static class, so its constructor and methods read and write the activity's mList
	 * field directly.
	 */
	class RefundAdapter extends BaseAdapter{
        private LayoutInflater inflater =null;//初始化LayoutInflater用于将一个布局文件中的布局描述转化为view类


        public RefundAdapter(Context context,  List<RefundRecord> list) {
			inflater = LayoutInflater.from(context);
            // Replaces the activity's mList with the given list, which ties the click handler and
            // the "1026" reply to the same records.
            mList = list;
        }

		public void addRecord(RefundRecord record){
			mList.add(record);
		}
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, because records carry no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RefundViewHolder mHolder;

          //view=inflater.inflate(resource, root),resource参数表示需要获取的布局 id，root 则表示父布局
            if(convertView ==null){
                // Builds the row and its holder only when there is no recycled view, then reuses
                // the holder's views from the tag.
                convertView = inflater.inflate(R.layout.listview_refunds_item, null);
                mHolder = new RefundViewHolder();
                mHolder.orderNumberView = (TextView) convertView.findViewById(R.id.tv_ordernumber);
                mHolder.refundTimeView = (TextView) convertView.findViewById(R.id.tv_refund_time);
				mHolder.refundBalanceView = (TextView) convertView.findViewById(R.id.tv_refundbalance);
				mHolder.refundStateView = (TextView) convertView.findViewById(R.id.tv_refunds_state);
				mHolder.appSerialView = (TextView) convertView.findViewById(R.id.tv_appserial);
                convertView.setTag(mHolder);
            }else{
                mHolder = (RefundViewHolder) convertView.getTag();
            }
			// Every field is read fresh from mList by position, so appended pages and state
			// changes show after notifyDataSetChanged.
			String cardNum = mList.get(position).cardNumber;
			mHolder.appSerialView.setText("卡   号:"+cardNum);

			String serialNumb = mList.get(position).serialNumber;
			String serialNumbz = "流水号:"+serialNumb;
			mHolder.orderNumberView.setText(serialNumbz);

			final String refundTime = mList.get(position).refundTime;
			mHolder.refundTimeView.setText(refundTime);

			String refundBalance = mList.get(position).amount;
			String refundBalance2 = fen2Yuan(refundBalance);
            mHolder.refundBalanceView.setText(refundBalance2 + "元");

			final String refundState = mList.get(position).state;

			// State codes map to labels: "1" can be refunded (highlight colour), "0" cannot, "2"
			// is in progress and "3" is refunded, all three in grey.
			if(refundState.equals("1")){
				mHolder.refundStateView.setText("申请退款");
				mHolder.refundStateView.setTextColor(Color.parseColor("#51CFC6"));
			}else if(refundState.equals("0")){
				mHolder.refundStateView.setText("不可退款");
				mHolder.refundStateView.setTextColor(Color.parseColor("#CFCBC6"));
			}else if(refundState.equals("2")){
				mHolder.refundStateView.setText("退款中");
				mHolder.refundStateView.setTextColor(Color.parseColor("#CFCBC6"));
			}else if(refundState.equals("3")){
				mHolder.refundStateView.setText("已退款");
				mHolder.refundStateView.setTextColor(Color.parseColor("#CFCBC6"));
			}


			return convertView;
        }

    }
	/**
	 * Caches a row's five TextViews in the row's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	private static class RefundViewHolder {
        private TextView orderNumberView;
        private TextView refundTimeView;
        private TextView refundBalanceView;
		private TextView refundStateView;
		private TextView appSerialView;
    }
}
