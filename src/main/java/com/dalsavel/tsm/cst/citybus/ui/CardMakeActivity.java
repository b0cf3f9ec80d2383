/*
 * Shows the user's card-issuing records. initUI sends command "2005" to a ReportLossPresenter, and
 * the reply arrives in receiveMsgPresenter. A status of "0" with a non-empty "serviceRecordlist"
 * fills a RecyclerView through RecordAdapter; otherwise the no-record layout is shown, with a
 * toast of respMsg on a failed status. onResume shows a loading dialog once per instance, and
 * every handled reply dismisses it.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.adapter.RecordAdapter;
import com.dalsavel.tsm.cst.citybus.presenter.ReportLossPresenter;
import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 办卡记录
 */

public class CardMakeActivity extends CldBaseActivity {
    private LinearLayout ll_noRecord;
    private RecyclerView rv_record;
    private BasePresenter basePresenter;
    private List<com.dalsavel.tsm.citycard.bean.TradeRecord> mTradeRecords;
    /**
     * Guards the loading dialog so it appears on the first onResume only, not each time the screen
     * returns to the foreground.
     */
    private boolean progressShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_make);
        basePresenter = PresenterManager.getPresenter(this, ReportLossPresenter.class);
        initUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!progressShown) {
            progressShown = true;
            DialogUtils.showDialog("相关记录查询中....");
        }
    }

    private void initUI() {
        ImageView mIvPhoneNumNext = (ImageView) findViewById(R.id.imbtn_back);
        TextView mTitle = (TextView) findViewById(R.id.title);
        ImageView mIvSwitch = findViewById(R.id.iv_switch);
        mIvSwitch.setVisibility(View.GONE);
        TextView tv_record = (TextView) findViewById(R.id.tv_record);
        TextView tv_record2 = (TextView) findViewById(R.id.tv_record2);
        ll_noRecord = (LinearLayout) findViewById(R.id.ll_noRecord);
        rv_record = (RecyclerView) findViewById(R.id.rv_record);
        mIvPhoneNumNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mTitle.setText("办卡记录");
        tv_record.setText("未查询到相关办卡记录");
        tv_record2.setText("真的木有办卡记录赶快去办一张卡片吧~!!");
        // Sent from initUI, so the query runs once per activity creation and not on every resume.
        Message message = getSendMessage("ui to presenter", "2005");
        basePresenter.sendSyncMsgPresenter(message);

    }

    private void initAdapter() {
    }

    @Override
    public void receiveMsgPresenter(Message message) {
        Bundle bundle = message.getData();
        int commandId = -1;
        // Only "2005" replies map to a handled id; any other reply is ignored.
        switch (bundle.getString("presenter to ui")) {
            case "2005":
                commandId = 0;
                break;
            default:
                break;
        }
        switch (commandId) {
            case 0:
                String respStatus = bundle.getString("respStatus");
                String respMsg = bundle.getString("respMsg");
                if ("0".equals(respStatus)) {
                    ArrayList<Parcelable> parcelableArrayList = bundle.getParcelableArrayList("serviceRecordlist");
                    // Only a non-empty list swaps the no-record layout for the list; a null or
                    // empty list shows the no-record layout.
                    if (null != parcelableArrayList && parcelableArrayList.size() > 0) {
                        ll_noRecord.setVisibility(View.GONE);
                        rv_record.setVisibility(View.VISIBLE);
                        // The layout manager, adapter and divider are set up here when the data
                        // arrives, not in initUI.
                        rv_record.setLayoutManager(new LinearLayoutManager(this));
                        rv_record.setAdapter(new RecordAdapter(this, parcelableArrayList));
                        rv_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                    } else  {
                        ll_noRecord.setVisibility(View.VISIBLE); }
                } else {
                    // A failed status shows the server's message and also falls back to the
                    // no-record layout.
                    Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
                    ll_noRecord.setVisibility(View.VISIBLE);
                }
                // Runs for every handled reply, success or failure, so the dialog from onResume is
                // closed either way.
                DialogUtils.dismissDialog();
                break;
            default:
                break;
        }
    }
}
