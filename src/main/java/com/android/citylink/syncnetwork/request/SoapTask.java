package com.android.citylink.syncnetwork.request;

import android.util.Xml;

import com.android.citylink.syncnetwork.core.SyncNetListener;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * A POST of name/value parameters. In mode 0 they go form-encoded; in mode 2 (SOAP 1.2) they go as
 * the elements of a SOAP call named by the action, in the given namespace,
 * and the text of the reply's {@code <action>Result} element is what the listener unpacks. Without
 * parameters the body is the one the listener packs (form text, or the call's element XML).
 */
public class SoapTask extends SyncNetTask {
	public static final int MODE_FORM = 0;
	public static final int MODE_SOAP12 = 2;
	private static final String SOAP12_ENV = "http://www.w3.org/2003/05/soap-envelope";

	private ArrayList<NameValuePair> mParams = null;
	private String mNamespace = "";
	private String mAction = null;
	private int mMode = MODE_FORM;

	public SoapTask(String url, SyncNetListener listener, String requestId, int what) {
		super(url, listener, requestId, what);
	}

	public void setParams(ArrayList<NameValuePair> params) {
		mParams = params;
	}

	public void setNamespace(String namespace) {
		mNamespace = namespace == null ? "" : namespace;
	}

	/** The SOAP call's name; the request id when not set. */
	public void setAction(String action) {
		mAction = action;
	}

	/** 0 = form-encoded, 2 = SOAP 1.2. */
	public void setMode(int mode) {
		mMode = mode;
	}

	private String action() {
		return mAction != null ? mAction : getRequestId();
	}

	@Override
	public String open(HttpURLConnection conn) {
		if (mMode != MODE_SOAP12) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			return mParams != null ? formEncode(mParams) : packBody();
		}
		String call;
		if (mParams != null) {
			XmlBuilder builder = new XmlBuilder();
			for (NameValuePair pair : mParams) {
				builder.addParam(pair.getName(), pair.getValue());
			}
			call = builder.build();
		} else {
			call = packBody();
		}
		String soapAction = mNamespace + action();
		conn.setRequestProperty("Content-Type",
				"application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP12_ENV + "\"><soap:Body>"
				+ "<" + action() + " xmlns=\"" + XmlBuilder.escape(mNamespace) + "\">" + call
				+ "</" + action() + "></soap:Body></soap:Envelope>";
	}

	/** For SOAP, the text of {@code <action>Result}; the whole reply when it has none. */
	@Override
	public String readReply(String reply) {
		if (mMode != MODE_SOAP12) {
			return reply;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(reply));
			String result = action() + "Result";
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && result.equals(parser.getName())) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			// not XML: handed on as it came
		}
		return reply;
	}

	private static String formEncode(ArrayList<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return form.toString();
	}
}
