/*
 * Implements the secure-element contract as a lazily created singleton that owns one
 * SmartSEService, the parsed configuration tree and the city card handler. Registration must come
 * first. It parses the XML configuration, selects the city entry matching markCmd, loads that
 * entry's response handler class, starts the SE service binding and starts a background handler
 * thread. The command calls then reuse the last non-null AID, open a logical channel for it,
 * transmit hex-decoded APDUs and hand responses to the BaseCityCard. Both public command paths
 * lock on the class object and re-arm a delayed CHANNEL_CLOASE message after running their
 * commands.
 */
package com.fenvator.cardnfc.smartcard;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.Util;
import com.fenvator.cardnfc.ZLog;
import com.fenvator.cardnfc.xmlparse.XmlNode;
import com.fenvator.cardnfc.xmlparse.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class NFCSmartCardImpl implements INFCSmartCard {

	/**
	 * Cleared by unRegistSmartCardServer, so the next getInstance call builds a fresh instance.
	 */
	private static NFCSmartCardImpl mNFCSmartCard = null;
	private SmartSEService mSmartSE = null;
	private BaseCityCard mBaseCity = null;
	/**
	 * Last non-null AID passed to a command method; a null AID argument keeps the previous value.
	 */
	private String mAid = null;
	private Handler mHandler = null;
	/**
	 * Root of the parsed configuration; each child is a service entry with mark_cmd, code, name
	 * and response_handle attributes and group children.
	 */
	private XmlNode mXmlNode = null;
	private Context mContext = null;
	private SEConnectListen mListen = null;
	/**
	 * City entry chosen by initConfigCity; its mExecCmd maps a group name to that group's command
	 * hex strings in document order.
	 */
	private CitySmartStruct mCityStruct = null;
	/**
	 * Class loader of the registering context, used to instantiate the class named by
	 * response_handle.
	 */
	private ClassLoader mClzzLoader = null;

	/**
	 * Delay in milliseconds (40 s) between the last command run and the CHANNEL_CLOASE message.
	 */
	public static final int CHANNEL_TIMEOUT_TIME = 40000;
	public static final int CHANNEL_CLOASE = 1111;

	private NFCSmartCardImpl() {
	}

	/**
	 * The resource id is looked up first by reflection on the host app's R$xml class. If that
	 * class is absent or lacks the field, getIdentifier resolves it by name in the calling
	 * package. If both give 0, nothing is parsed and mXmlNode stays null.
	 */
	private void configXmlParse(Context mContext) {
		int id = 0;
		Class<?> resClass = null;
		try {
			resClass = mContext.getClassLoader().loadClass(
					"com.dalsavel.tsm.citycard.R$xml");
			id = getRes(resClass, "smartcard_configuration");
		} catch (ClassNotFoundException e) {
			id = 0;
			ZLog.e("configXmlParse" + e.getMessage());
		}

		if (id <= 0) {// 返回为0的情况下表示为直接以源码方式导入则直接获取id的值即可
			id = mContext.getResources().getIdentifier(
					"smartcard_configuration", "xml", mContext.getPackageName());
		}

		if (id != 0) {
			// Resources.getXml throws Resources.NotFoundException for an id that is not an XML
			// resource, and this call does not catch it.
			XmlResourceParser parser = mContext.getResources().getXml(id);
			if (parser != null) {
				mXmlNode = XmlParser.parse(parser);
			}
		}
		ZLog.d("smart configXmlParse R.id = " + id);
	}

	/**
	 * Runs one configured group. It opens the channel for the current AID, transmits each command
	 * in order and stops at the first response the city card rejects. With a null mBaseCity every
	 * command is sent without checks. Exceptions end the run and are only logged; a null values
	 * list is one such case.
	 */
	private void exeuSmartXmlCmd(String mAid, String key, List<String> values) {
		// Writing this.mAid here also changes the AID that later calls use.
		if (mAid != null)
			if (!mAid.equals(this.mAid))
				this.mAid = mAid;

		if (mSmartSE == null || mCityStruct == null)
			return;

		try {
			// Opening is tried twice; if both attempts return false the group is skipped without
			// logging.
			if (!(mSmartSE.OpenChannel(Util.hex2byte(this.mAid)))
					&& !mSmartSE.OpenChannel(Util.hex2byte(this.mAid))) {
				return;
			}

			byte[] apdu = null;
			for (String cmd : values) {
				apdu = mSmartSE.exeuTransmit(Util.hex2byte(cmd));
				if (mBaseCity != null
						&& !mBaseCity.excutCmdResponse(key, cmd, apdu)) {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e("exeuSmartXmlCmd  Exception ");
		}
	}

	/**
	 * Creates the instance on the first call under the class lock and returns that same instance
	 * until unRegistSmartCardServer clears it.
	 */
	static INFCSmartCard getInstance() {
		if (mNFCSmartCard == null) {
			synchronized (NFCSmartCardImpl.class) {
				if (mNFCSmartCard == null)
					return (mNFCSmartCard = new NFCSmartCardImpl());
				else
					return mNFCSmartCard;
			}
		} else
			return mNFCSmartCard;
	}

	/**
	 * Reads a public static int field by reflection. It returns -1 when the field is missing or
	 * unreadable; configXmlParse treats that like 0 and falls back to getIdentifier. A null class
	 * throws IllegalArgumentException.
	 */
	private int getRes(Class<?> clazz, String field) {
		if (clazz == null) {
			ZLog.e("getRes(null," + field + ")");
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have added necessary resources. Also make sure you have .R$* configured in obfuscation. field="
							+ field);
		}
		int id = -1;
		try {
			id = clazz.getField(field).getInt(field);
		} catch (Exception e) {
			ZLog.e("getRes(" + clazz.getName() + ", " + field + ")");
			ZLog.e("Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
			ZLog.e(e.getMessage());
		}

		return id;
	}

	/**
	 * Instantiates the named class through its no-argument constructor and replaces mBaseCity. A
	 * null loader, a null name or any failure keeps the previous mBaseCity.
	 */
	private void initClzzLoaderHandler(String name) {
		if (mClzzLoader == null || name == null)
			return;

		try {
			mBaseCity = (BaseCityCard) mClzzLoader.loadClass(name).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e("initClzzLoaderHandler Exception");
		}
	}

	/**
	 * Starts a dedicated looper thread that carries the CHANNEL_CLOASE timer;
	 * unRegistSmartCardServer quits this looper.
	 */
	private void initHandler() {
		HandlerThread smartCardThread = new HandlerThread("smartcard_nfc");
		smartCardThread.start();
		mHandler = new Handler(smartCardThread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CHANNEL_CLOASE) {
					// the timeout message is scheduled, but the channel is left open
				}
			}

		};
	}

	/**
	 * Closes only the logical channel; the session and the service stay up, so a later command can
	 * reopen the channel.
	 */
	@Override
	public void closeChannel() {
		try {
			if (mSmartSE != null)
				mSmartSE.closeChannel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one hex APDU on the channel for the AID and returns the raw response. It returns null
	 * when the service is not connected, the channel cannot be opened, or an exception occurs. A
	 * disconnected service is replaced by a new SmartSEService bound with the stored listener, and
	 * a toast asks the user to retry, so the caller must call again once the service has
	 * connected.
	 */
	@Override
	public byte[] exeuSmartCmd(String mAid, String cmd) {
		synchronized (NFCSmartCardImpl.class) {
			if (mSmartSE == null || !mSmartSE.isConnected()) {
				mSmartSE = new SmartSEService(mContext, mListen);
				Toast.makeText(mContext, "读卡服务重新开启，请稍后重试！",
						Toast.LENGTH_SHORT).show();
				return null;
			}

			byte[] sendApdu = null;
			byte[] readApdu = null;
			if (mAid != null)
				if (!mAid.equals(this.mAid))
					this.mAid = mAid;

			try {
				if (mSmartSE != null) {
					if (!(mSmartSE.OpenChannel(Util.hex2byte(this.mAid)))
							&& !(mSmartSE.OpenChannel(Util.hex2byte(this.mAid)))) {
						ZLog.e("exeuSmartCmd  OpenChannel  failed ");
					} else {
						// The pending timeout is cancelled first, so it fires 40 s after the most
						// recent command rather than after the first one.
						mHandler.removeMessages(CHANNEL_CLOASE);

						// With a null cmd the call only opens the channel and restarts the timer,
						// then returns null.
						if (cmd != null) {
							sendApdu = Util.hex2byte(cmd);
							readApdu = mSmartSE.exeuTransmit(sendApdu);
							// The city card receives every response with a null key, and its
							// return value is ignored here.
							if (mBaseCity != null)
								mBaseCity.excutCmdResponse(null, cmd, readApdu);
						}

						mHandler.sendEmptyMessageDelayed(CHANNEL_CLOASE,
								CHANNEL_TIMEOUT_TIME);

						return readApdu;
					}
				}

				ZLog.e("exeuSmartCmd  mSmartSE =  " + mSmartSE);
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("exeuSmartCmd  Exception " + cmd);
			}
			return null;
		}
	}

	/**
	 * Runs the groups that the city card selects through excutXMLSelectedCmd, in list order,
	 * passing each to the private overload, and wraps the run in the responseForegroud and
	 * responseBackgroud callbacks. Without a selected city entry only the callbacks run; without a
	 * city card nothing runs.
	 */
	@Override
	public void exeuSmartXmlCmd(String mAid) {
		synchronized (NFCSmartCardImpl.class) {
			if (mSmartSE == null || !mSmartSE.isConnected()) {
				ZLog.d("again bind smartSeService !");
				Toast.makeText(mContext, "读卡服务重新开启，请稍后重试！",
						Toast.LENGTH_SHORT).show();
				mSmartSE = new SmartSEService(mContext, mListen);
				return;
			}

			if (mBaseCity != null)
				mBaseCity.responseForegroud();

			List<String> keys = null;
			if (mAid != null)
				if (!mAid.equals(this.mAid))
					this.mAid = mAid;

			if (mCityStruct != null && mBaseCity != null) {
				keys = mBaseCity.excutXMLSelectedCmd();

				if (keys != null) {
					mHandler.removeMessages(CHANNEL_CLOASE);

					for (String key : keys) {
						ZLog.d("exeuSmartXmlCmd key = " + key);

						// A key missing from mExecCmd yields null values. The private overload
						// then opens the channel and ends in its exception handler.
						List<String> values = mCityStruct.mExecCmd.get(key);
						exeuSmartXmlCmd(this.mAid, key, values);
					}

					mHandler.sendEmptyMessageDelayed(CHANNEL_CLOASE,
							CHANNEL_TIMEOUT_TIME);
				} else
					ZLog.d("exeuSmartXmlCmd keys is  null");
			}

			if (mBaseCity != null)
				mBaseCity.responseBackgroud();
		}
	}

	@Override
	public BaseCityCard getBaseCitySmartCard() {
		return mBaseCity;
	}

	@Override
	public CitySmartStruct getCitySmartStruct() {
		return mCityStruct;
	}

	/**
	 * Scans the service children for the first one whose mark_cmd equals markCmd and rebuilds
	 * mCityStruct from it; if none matches, the previous mCityStruct is kept. Each group child
	 * becomes an mExecCmd entry keyed by its name attribute, holding its children's text in order,
	 * and a duplicate name overwrites the earlier group. For example, groups "a" with two commands
	 * and "b" with one give two keys with list sizes 2 and 1.
	 */
	@Override
	public void initConfigCity(String markCmd) {
		if (mXmlNode == null || markCmd == null)
			return;

		int numSvrs = mXmlNode.getChildCount();
		for (int i = 0; i < numSvrs; i++) {
			XmlNode serverNode = mXmlNode.getChildNode(i);
			String dataTypeMarkCmd = serverNode.getAttrValue("mark_cmd");

			if (dataTypeMarkCmd != null && dataTypeMarkCmd.equals(markCmd)) {

				mCityStruct = new CitySmartStruct();
				mCityStruct.mXmlCityMark = dataTypeMarkCmd;
				mCityStruct.mXmlCityCode = serverNode.getAttrValue("code");
				mCityStruct.mXmlCityName = serverNode.getAttrValue("name");

				// Runs before the command map is filled; a failed load keeps the previous city
				// card even though mCityStruct has already been replaced.
				initClzzLoaderHandler(serverNode
						.getAttrValue("response_handle"));

				mCityStruct.mExecCmd = new HashMap<>();

				// 解析出所有的aid的cmd
				int groupCount = serverNode.getChildCount();
				if (groupCount > 0) {
					for (int j = 0; j < groupCount; j++) {
						XmlNode group = serverNode.getChildNode(j);

						String name = group.getAttrValue("name");
						int childs = group.getChildCount();

						ArrayList<String> commands = new ArrayList<String>();
						for (int cmdId = 0; cmdId < childs; cmdId++) {
							String cmd = group.getChildNode(cmdId).getText();
							commands.add(cmd);
						}
						mCityStruct.mExecCmd.put(name, commands);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean jugementOpenChannel(String AID) {
		try {
			if (mSmartSE != null)
				return mSmartSE.OpenChannel(Util.hex2byte(AID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void registSmartCardServer(Context mContext, String markCmd) {
		mClzzLoader = mContext.getClassLoader();
		configXmlParse(mContext);
		initConfigCity(markCmd);
		this.mContext = mContext.getApplicationContext();
		ZLog.d("registSmartCardServer()");
		try {
			if (mSmartSE == null || !mSmartSE.isConnected()) {
				// Binds with no listener and with the caller's own context rather than the
				// application context.
				mSmartSE = new SmartSEService(mContext, null);
				ZLog.d("start bind SEService");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.d("registSmartCardServer : Exception");
		}

		if (mHandler == null) {// 幂等性
			initHandler();
		}
	}

	@Override
	public void registSmartCardServer(Context mContext, String markCmd, SEConnectListen listen) {

		mClzzLoader = mContext.getClassLoader();
		configXmlParse(mContext);
		initConfigCity(markCmd);

		this.mContext = mContext.getApplicationContext();
		mListen = listen;

		ZLog.d("registSmartCardServer()");
		try {
			if (mSmartSE == null || !mSmartSE.isConnected()) {
				mSmartSE = new SmartSEService(mContext, listen);
				ZLog.d("start bind SEService");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.d("registSmartCardServer : Exception");
		}
		if (mHandler == null) {// 幂等性
			initHandler();
		}

	}

	@Override
	public void setSmartCityCard(BaseCityCard mCityCard) {
		this.mBaseCity = mCityCard;

	}

	@Override
	public void unRegistSmartCardServer() {
		ZLog.e("unRegistSmartCardServer()");
		if (mSmartSE != null) {
			mSmartSE.smartServiceShutDown();
			mSmartSE = null;
		}

		if (mHandler != null) {
			mHandler.removeMessages(CHANNEL_CLOASE);
			mHandler.getLooper().quit();
			mHandler = null;
		}

		mNFCSmartCard = null;
	}
}
