/*
 * Test screen that, once created, sends one FindUserNew SOAP request to serviceUrl and processes
 * the reply. sendRequest wraps the call in a SoapTask bound to the inherited netListener, and the
 * session calls back into performPack to build the XML parameters and into onResult with the
 * outcome.
 */
package com.android.citylink.syncnetwork.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.android.citylink.syncnetwork.R;
import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.android.citylink.syncnetwork.request.SoapTask;
import com.android.citylink.syncnetwork.request.XmlBuilder;

public class TestNetActivity extends TestBaseActivity {

	/** The SOAP service this screen calls (a setting: tests and the start command point it at the stand-in). */
	public static String serviceUrl = "http://www.service.example/WebServices/AppServ.asmx";

	private TextView statusView;

	private void sendRequest() {
		SoapTask task = new SoapTask(
				serviceUrl, netListener, "FindUserNew", 0);

		task.setNamespace("http://tempuri.org/");
		task.setAction("FindUserNew");
		task.setMode(2);
		netSession.sendRequest(task);
	}

	@Override
	public Object performPack(String method, int param) {
		XmlBuilder builder = new XmlBuilder();
		builder.reset();

		// Any other method name yields an empty body.
		if (method.equals("FindUserNew")) {
			builder.addParam("UserName", "testuser");
			builder.addParam("Password", "PASSWORD_PLACEHOLDER");
			builder.addParam("type", "Android\ufffd\u037b\ufffd\ufffd\ufffd");
			builder.addParam("verify", "VERIFY_KEY_PLACEHOLDER");

			return builder.build();
		}
		return "";
	}

	@Override
	public void onResult(SyncNetResult result) {
		// A null result is ignored; otherwise it is handled and then released, in that order.
		if (result != null) {
			result.handle();
			result.release();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it creates netSession, which sendRequest uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_main);

		sendRequest();
	}

}
