/*
 * Shows a list of service records fetched through a ReportLossPresenter. onCreate obtains the
 * presenter and initUI sends the "2006" request, while onResume opens a progress dialog only once.
 * The "2006" reply in receiveMsgPresenter either fills the RecyclerView or shows the empty-state
 * layout, and then closes the dialog.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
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

public class ReportLossRecordActivity extends CldBaseActivity {
    private BasePresenter basePresenter;
    private LinearLayout ll_noRecord;
    private RecyclerView rv_record;
    /**
     * Keeps onResume from opening the dialog again each time the activity returns to the
     * foreground.
     */
    private boolean progressShown;

    private void initUI() {
        ImageView imbtn_back = (ImageView) findViewById(R.id.imbtn_back);
        TextView tv_title = (TextView) findViewById(R.id.title);
        ImageView iv_switch = (ImageView) findViewById(R.id.iv_switch);

        // This screen does not use the switch icon in its layout, so it is hidden.
        iv_switch.setVisibility(View.GONE);
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("挂失记录");
        ll_noRecord = (LinearLayout) findViewById(R.id.ll_noRecord);
        rv_record = (RecyclerView) findViewById(R.id.rv_record);

        // The request goes out from onCreate, before onResume shows the progress dialog.
        Message msg = getSendMessage("ui to presenter", "2006");
        basePresenter.sendSyncMsgPresenter(msg);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_make);
        basePresenter = PresenterManager.getPresenter(this,
                ReportLossPresenter.class);

        initUI();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first onResume shows the dialog; the "2006" reply is what dismisses it.
        if (!progressShown) {
            progressShown = true;
            DialogUtils.showProgress("相关记录查询中....");
        }

    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        String uiAction = bundle.getString("presenter to ui");
        // Only "2006" is handled, and other actions are ignored; a null action throws
        // NullPointerException in this String switch.
        switch (uiAction) {
            case "2006":
                String retCode = bundle.getString("respStatus");
                String retMsg = bundle.getString("respMsg");
                if ("0".equals(retCode)) {
                    // The records are read as an untyped list and handed directly to
                    // RecordAdapter.
                    ArrayList records = bundle.getParcelableArrayList("serviceRecordlist");
                    // A null or empty list is treated as no records and shows ll_noRecord.
                    if (records != null && records.size() > 0) {
                        ll_noRecord.setVisibility(View.GONE);
                        rv_record.setVisibility(View.VISIBLE);
                        rv_record.setLayoutManager(new LinearLayoutManager(this));
                        RecordAdapter adapter = new RecordAdapter(this,records);
                        rv_record.setAdapter(adapter);
                        rv_record.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
                    } else {
                        ll_noRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-"0" status shows the server message and the empty-state view.
                    Toast.makeText(this, retMsg, Toast.LENGTH_SHORT).show();
                    ll_noRecord.setVisibility(View.VISIBLE);
                }
                // Closes the dialog after every "2006" reply, whether it succeeded or failed.
                DialogUtils.dismissProgress();
                break;
        }

    }


}
