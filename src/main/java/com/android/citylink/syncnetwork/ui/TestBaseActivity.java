/*
 * Base screen for network tests: onCreate turns on the SOAP debug flag and opens a SyncNetSession
 * on the application context, and netListener routes the session's callbacks to the subclass.
 * Request bodies come from performPack and results go to onResult, while unpacking first stores
 * the raw JSON on the session and then hands it to the SyncNetManager instance.
 */
package com.android.citylink.syncnetwork.ui;

import android.app.Activity;
import android.os.Bundle;

import com.android.citylink.syncnetwork.core.SyncNetFactory;
import com.android.citylink.syncnetwork.core.SyncNetListener;
import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.android.citylink.syncnetwork.core.SyncNetSession;
import com.android.citylink.syncnetwork.e.SoapConfig;

public abstract class TestBaseActivity extends Activity {
	public SyncNetSession netSession = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SoapConfig.debugEnabled = true;
		netSession = SyncNetFactory.create(this.getApplicationContext());

	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		netListener = null;
	}

	/**
	 * Built with the instance, before onCreate runs, so a subclass can hand it to a request as
	 * soon as super.onCreate returns.
	 */
	SyncNetListener netListener = new SyncNetListener() {
		@Override
		public void ResponseNetResultUI(final SyncNetResult result) {
			onResult(result);
		}
		
		@Override
		public Object syncNetPerformPack(String method, int param) {
			return performPack(method, param);
		}
		
		@Override
		public Object syncNetPerformUnpack(String json, String method, int param) {
			netSession.setResponse(json);
			return SyncNetManager.getInstance().syncNetPerformUnpack(method, json, param);
		}
	};

	public abstract Object performPack(String method, int param);
	public abstract void onResult(SyncNetResult result);
	
}
