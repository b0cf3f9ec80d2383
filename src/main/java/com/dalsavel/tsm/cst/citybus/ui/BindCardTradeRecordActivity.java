/*
 * Shows a bus card's trade history in a paged list and pulls further pages from a presenter as the
 * user scrolls to the end. The first page, the total record count and the card number arrive in
 * the launching Intent and fill the adapter in initView. When scrolling stops on the footer row,
 * loadMoreData sends command "2008" with the next page number. The presenter answers through
 * receiveMsgPresenter, which appends the returned records. The adapter and the activity share one
 * record list.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.BindCardPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DateTimeUtil;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BindCardTradeRecordActivity extends CldBaseActivity
		implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private ImageButton mBtn_Back;
	private ListView mListView_BindCard;
	private View loadMoreView;
	private Button mBtn_LoadMore;
	private BindCardAdapter bindCardAdapter;
	private TextView mTv_CardNum;
	private TextView mTv_YuE;
	private TextView mTv_NoCardRecord;

	/**
	 * Rows shown by the list. The adapter constructor reassigns this field, so the activity and
	 * the adapter always read and grow the same list.
	 */
	private ArrayList<CardRecord> cardRecordArrayList;
	/**
	 * Latest page returned by the presenter. Its records are copied into the shared list one by
	 * one.
	 */
	private ArrayList<CardRecord> cardRecordArrayList2;
	/**
	 * Total record count as a string from the Intent. It is parsed each time it is compared, and a
	 * non-numeric value throws there.
	 */
	private String totalNum;
	private String cardNum;

	private IPresenter mBasePresenter = null;

	/**
	 * List position of the last visible row, counting the footer view. Updated on every onScroll
	 * call.
	 */
	private int visibleLastIndex = 0; // 最后个可见项
	private int visibleItemCount; // 可见项

	/**
	 * Page sent with the next request, recomputed from how many records are already loaded.
	 */
	private int pageNum = 1;

	/**
	 * Converts an amount in fen to yuan with an exact BigDecimal division. For example "1234"
	 * gives "12.34" and "150" gives "1.5". A non-numeric string throws NumberFormatException.
	 */
	private String fen2Yuan(String fen) {
		BigDecimal yuan = (new BigDecimal(fen))
				.divide(new BigDecimal("100"));
		return yuan.toString();
	}

	private void initView() {

		mListView_BindCard = (ListView) findViewById(R.id.listview_bindcard);
		mListView_BindCard.setOnScrollListener(this);
		mBtn_Back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_Back.setOnClickListener(this);
		loadMoreView = getLayoutInflater().inflate(
				R.layout.listview_loadmore, null);
		// The footer is added before setAdapter, so the list has one more row than the adapter.
		// onScrollStateChanged relies on this to detect that the footer is visible.
		mListView_BindCard.addFooterView(loadMoreView);
		mBtn_LoadMore = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		mBtn_LoadMore.setText("上拉加载更多");
		mTv_CardNum = (TextView) findViewById(R.id.tv_cardnum);
		mTv_YuE = (TextView) findViewById(R.id.tv_yue);
		mTv_NoCardRecord = (TextView) findViewById(R.id.tv_nobindcardrecord);

		// "cardRecordList", "totalNum" ,"cardNum"
		Intent i = getIntent();
		totalNum = i.getStringExtra("totalNum");
		cardNum = i.getStringExtra("cardNum");
		mTv_CardNum.setText(cardNum);

		// This first page becomes the shared record list through the adapter constructor.
		cardRecordArrayList = i.getParcelableArrayListExtra("cardRecordList");
		// 通过自定义的BindCardAdapter创建适配器对象
		bindCardAdapter = new BindCardAdapter(this,cardRecordArrayList);
		// 为ListView对象设置Adapter
		mListView_BindCard.setAdapter(bindCardAdapter);

	}

	/**
	 * 上拉加载更多
	 */
	private void loadMoreData() {
		// Requests go out only while pageNum is at most totalNum / 10 + 1. For totalNum "25" that
		// limit is 3.
		if (pageNum <= Integer.valueOf(totalNum)/ 10 + 1) {
			Message message0 = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("ui to presenter", "2008"); // 命令码
			// pageNum cardNum
			if (null != bindCardAdapter) {
				int count = bindCardAdapter.getCount();
				if (count < Integer.valueOf(totalNum)) {
					LogUtils.log("count->" + count);
					// The page is derived from the loaded count rather than incremented. With 25
					// records and 10 loaded, pageNum becomes 2. With 20 loaded it becomes 3, which
					// equals the limit, so the footer text is then cleared below.
					pageNum = count / 10 + 1;
					bundle.putInt("pageNum", pageNum);
					bundle.putString("cardNum", cardNum);
					message0.setData(bundle);
					// The reply comes back asynchronously in receiveMsgPresenter.
					mBasePresenter.sendSyncMsgPresenter(message0);
				}
				
			}
		}
		// Once the last page has been requested or every record is shown, the footer text is cleared.
		if (pageNum == Integer.valueOf(totalNum)/ 10 + 1
				|| (null != bindCardAdapter && bindCardAdapter.getCount() >= Integer.valueOf(totalNum))) {
			mBtn_LoadMore.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		int res = v.getId();
		if (res == R.id.btn_back) {
			this.finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_trade_record);
		// 中间对象操作
		mBasePresenter = PresenterManager.getPresenter(this,
				BindCardPresenter.class);
		initView();
	}

	/**
	 * 当滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Subtracting (1 - 1) leaves the adapter count, which is the footer's list position. With
		// 10 records and the footer at index 10, scrolling until it shows makes visibleLastIndex
		// equal 10 and triggers loading.
		int itemsLastIndex = bindCardAdapter.getCount() - (1 - 1); // 数据有多少项
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码
			Log.i("LOADMORE", "loading...");

			// Paging starts only when there are more than 10 records, one page's worth.
			if (totalNum != null && Integer.valueOf(totalNum) > 10) {
				mBtn_LoadMore.setText("正在加载中...");
				loadMoreData();
			}
		}
	}

	/**
	 * 当滚动时调用
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1; // 最后个可见项
	}

	@Override
	public void receiveMsgPresenter(Message res) {
		// 首先解析接收的数据，这是需规定的:0为成功
		Bundle resBundle = res.getData();
		String resCode = resBundle.getString("presenter to ui");
		int intCode = -1;
		// Only reply code "2008" is handled. Any other code leaves intCode at -1, and the second
		// switch ignores the message.
		switch (resCode) {
		case "2008":
			intCode = 0;
			break;

		}
		switch (intCode) {
		case 0: {
			String errCode = resBundle.getString("respStatus");
			String errmsg = resBundle.getString("respMsg");

			if (errCode.equals("0")) {// 查询成功，则显示记录

				// With fewer than 10 records everything fits on one page, so the load-more button
				// is removed.
				if (totalNum != null && Integer.valueOf(totalNum) < 10) {
					mBtn_LoadMore.setVisibility(View.GONE);
				} else {
					mBtn_LoadMore.setText("上拉加载更多");
				}

				// 绑卡交易历史列表 取余额
				if ((cardRecordArrayList2 = resBundle
						.getParcelableArrayList("cardRecordList")) != null) {

					// Normally the adapter already exists from initView, so the else branch
					// appends to the shared list.
					if (null == bindCardAdapter) {
						// 通过自定义的BindCardAdapter创建适配器对象
						bindCardAdapter = new BindCardAdapter(this,
								cardRecordArrayList2);
						// 为ListView对象设置Adapter
						mListView_BindCard.setAdapter(bindCardAdapter);
					} else {
						// 通知listView刷新
						for (CardRecord r : cardRecordArrayList2) {
							// Each record is appended to the shared list, and the list view
							// refreshes after every single append.
							this.bindCardAdapter.addRecord(r);
							bindCardAdapter.notifyDataSetChanged();
						}
					}
					mBtn_LoadMore.setText("上拉加载更多");
				} else {
					// A reply without a record list and a total of "0" swaps the list for the
					// empty-history message.
					if (totalNum.equals("0")) {
						mListView_BindCard.setVisibility(View.GONE);
						mTv_NoCardRecord.setVisibility(View.VISIBLE);
					}
				}

			} else {
				Toast.makeText(getApplicationContext(), errmsg,
						Toast.LENGTH_SHORT).show();
			}

			break;

		}

		}
	}

	// 绑卡记录适配器
	class BindCardAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		public BindCardAdapter(Context context,
				ArrayList<CardRecord> bindCardArrayList) {
			inflater = LayoutInflater.from(context);
			cardRecordArrayList = bindCardArrayList;
		}

		public void addRecord(CardRecord value) {
			
			cardRecordArrayList.add(value);
		}

		@Override
		public int getCount() {
			return cardRecordArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return cardRecordArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the row's holder from the view tag to avoid repeated findViewById calls.
			BindCardViewHolder mBindCardViewHolder = null;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.listview_bindcard_item, null);
				mBindCardViewHolder = new BindCardViewHolder();
				mBindCardViewHolder.timeText = (TextView) convertView
						.findViewById(R.id.tv_bindcard_time);
				mBindCardViewHolder.countText = (TextView) convertView
						.findViewById(R.id.tv_bindcard_count);
				convertView.setTag(mBindCardViewHolder);
			} else {
				mBindCardViewHolder = (BindCardViewHolder) convertView.getTag();
			}

			/** 格式化 */
			String dateLabel = DateTimeUtil.formatDate(cardRecordArrayList
					.get(position).tradeTime.substring(0, 8))
					+ " "
					+ DateTimeUtil.formatTime(cardRecordArrayList.get(position).tradeTime
							.substring(8));

			mBindCardViewHolder.timeText.setText(dateLabel);
			mBindCardViewHolder.countText.setText(fen2Yuan(cardRecordArrayList
					.get(position).tradeAmount)
					+ "元");
			// The balance is taken from the first record in the list. It is rewritten on every row
			// render, whichever row is being drawn.
			String yuE = cardRecordArrayList.get(0).balance;
			mTv_YuE.setText(fen2Yuan(yuE) + "元");
			return convertView;

		}

	}

	/**
	 * Caches the two text views of one list row.
	 */
	private static class BindCardViewHolder {
		private TextView timeText;
		private TextView countText;
	}

}
