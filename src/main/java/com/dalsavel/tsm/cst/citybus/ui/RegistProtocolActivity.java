/*
 * Shows the user registration agreement in a WebView loaded from a fixed web address. Both the
 * back button and the already-read button close the screen, and it handles no presenter messages.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.dalsavel.tsm.cst.citybus.R;

/**
 *  用户协议
 */

public class RegistProtocolActivity extends CldBaseActivity implements View.OnClickListener{
	private WebView mWebView_RegistProtocol;
	private ImageButton mImg_Back;
	private Button mBtn_AlreadyRead;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_protocol);
		initView();
	}
	
	
	private void initView() {
		mImg_Back = (ImageButton) findViewById(R.id.imbtn_back);
		mWebView_RegistProtocol = (WebView) findViewById(R.id.webview_registprotocol);
		// The page is fetched over the network when the view is set up, so its content depends on
		// that server.
		mWebView_RegistProtocol.loadUrl("https://www.cardservice.example/unionApp/unionAppWeb/user/toUserRegistrationAgreement.action?appId=YOUR_APP_ID");
		mBtn_AlreadyRead = (Button) findViewById(R.id.btn_alreadyread);
		
		mImg_Back.setOnClickListener(this);
		mBtn_AlreadyRead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons just finish the activity, and nothing records that the agreement was read.
		if(id == R.id.imbtn_back || id == R.id.btn_alreadyread){
			RegistProtocolActivity.this.finish();
		}
	}

	@Override
	public void receiveMsgPresenter(Message message) {
		
	}

}
