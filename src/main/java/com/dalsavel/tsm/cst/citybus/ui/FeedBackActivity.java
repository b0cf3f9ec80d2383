/*
 * Collects feedback text and a phone number and submits them to a FeedBackPresenter as event
 * "1024". A loading dialog appears only after both inputs pass validation. The "1024" reply
 * dismisses the dialog and shows the returned message, and status "0" also closes the screen. A
 * TextWatcher on the feedback field keeps a live character counter.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.FeedBackPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.PhoneNumberChecker;

public class FeedBackActivity extends CldBaseActivity implements View.OnClickListener {
	private ImageButton mBtn_Back;// 标题栏返回键
	private EditText mEdt_FeedBack;// 意见和反馈输入框
	private EditText mEdt_MobileNum;// 电话号码输入框
	private Button mBtn_FeedOK;// 反馈确定按钮
	/**
	 * Shows the feedback length out of 200.
	 */
	private TextView mTv_FeedCount;

	private IPresenter mBasePresenter = null;// 代理对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		mBasePresenter = PresenterManager
				.getPresenter(this, FeedBackPresenter.class);
		initView();
	}

	@Override
	public void receiveMsgPresenter(Message msg) {
		String eventKey = msg.getData().getString(
				"presenter to ui");
		Bundle responseData = msg.getData();

		switch (eventKey) {
		case "1024":
			String respStatus = responseData.getString("respStatus");
			String respMsg = responseData.getString("respMsg");
			// On status "0" the screen closes; on any other status the form stays filled, so the
			// user can resubmit.
			if (respStatus.equals("0")) {
				DialogUtils.dismissLoading();
				Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				DialogUtils.dismissLoading();
				Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void initView() {
		mBtn_Back = (ImageButton) findViewById(R.id.btn_back);// 标题栏返回键
		mEdt_FeedBack = (EditText) findViewById(R.id.edt_feedback);// 意见和反馈输入框
		mEdt_MobileNum = (EditText) findViewById(R.id.edt_feednum);// 电话号码输入框
		mBtn_FeedOK = (Button) findViewById(R.id.btn_feedbackok);// 反馈确定按钮
		mTv_FeedCount = (TextView) findViewById(R.id.tv_feedcount);// 更新输入文字个数

		mBtn_Back.setOnClickListener(this);
		mBtn_FeedOK.setOnClickListener(this);

		mEdt_FeedBack.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String s = mEdt_FeedBack.getText().toString();
				// For example, 37 typed characters show "37/200"; the counter only displays the
				// length and does not limit input.
				mTv_FeedCount.setText(s.length()+"/200");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_feedbackok:
			// Empty feedback is rejected first, and the return skips the phone check.
			if (mEdt_FeedBack.getText().toString().equals("")) {
				Toast.makeText(this,
						getResources().getString(R.string.feedback_nocontent),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The number must be 11 characters and pass PhoneNumberChecker.isPhoneNumber. The loading
			// dialog appears only after both checks pass.
			if (mEdt_MobileNum.getText().toString().length() == 11
					&& PhoneNumberChecker.isPhoneNumber(mEdt_MobileNum.getText()
							.toString())) {
				DialogUtils.showLoading(this.getResources().getString(
						R.string.feedback_submitting));
				// Content and number travel in the message bundle under "feedbackContent" and
				// "mobileNo".
				Message msg = getSendMessage("ui to presenter",
						"1024");
				Bundle bundle = msg.getData();
				bundle.putString("feedbackContent", mEdt_FeedBack.getText()
						.toString());
				bundle.putString("mobileNo", mEdt_MobileNum.getText()
						.toString());
				// The loading dialog stays up until the "1024" reply reaches receiveMsgPresenter.
				mBasePresenter.sendSyncMsgPresenter(msg);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.feedback_enterrightnum),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
