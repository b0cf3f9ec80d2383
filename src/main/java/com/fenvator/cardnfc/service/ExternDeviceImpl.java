/*
 * Implements INFCSmartCard as a process-wide singleton that sends hex commands for an AID through
 * a bound Android service. registSmartCardServer parses the smartcard_configuration XML resource,
 * and initConfigCity picks the city node matching the given mark, building a CitySmartStruct with
 * the service component, a response handler and named command lists, then binds. Once
 * onServiceConnected stores the proxy, exeuSmartCmd and exeuSmartXmlCmd forward commands and hand
 * responses to the BaseCityCard handler. While unbound, the command methods only start a new bind
 * and return nothing, so callers retry after the listener reports a connection.
 */
package com.fenvator.cardnfc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.XmlResourceParser;
import android.os.IBinder;

import com.a.a.a;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.Util;
import com.fenvator.cardnfc.ZLog;
import com.fenvator.cardnfc.smartcard.CitySmartStruct;
import com.fenvator.cardnfc.smartcard.INFCSmartCard;
import com.fenvator.cardnfc.smartcard.SEConnectListen;
import com.fenvator.cardnfc.xmlparse.XmlNode;
import com.fenvator.cardnfc.xmlparse.XmlParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExternDeviceImpl implements INFCSmartCard {
	/**
	 * Cleared by unRegistSmartCardServer so the next getInstance builds a fresh object.
	 */
	private static ExternDeviceImpl mNFCSmartCard;
	private a mDeviceService = null;
	private BaseCityCard mBaseCity = null;
	/**
	 * Hex AID last passed to the service; a different AID triggers b() on the service and then
	 * a(...) with the new one.
	 */
	private String mAid = null;
	private XmlNode mXmlNode = null;
	private Context mContext = null;
	private SEConnectListen mListen = null;
	private CitySmartStruct mCityStruct = null;
	/**
	 * Caller's class loader, set before the config is read because initConfigCity instantiates the
	 * response_handle class through it.
	 */
	private ClassLoader mClzzLoader = null;
	private ServiceConnection mConnection = null;
	private Context mBindContext = null;

	private ExternDeviceImpl() {
	}

	/**
	 * R$xml of com.dalsavel.tsm.citycard is tried by reflection first, then getIdentifier in the
	 * caller's package.
	 */
	private void configXmlParse(final Context context) {
		// The id is looked up first by reflection on an R$xml class, where getRes returns -1 on
		// failure, then by getIdentifier in the caller's package, which returns 0 when absent;
		// only a non-zero id is parsed.
		int R_id = 0;
		try {
			Class<?> rid = context.getClassLoader().loadClass("com.dalsavel.tsm.citycard.R$xml");

			R_id = getRes(rid, "smartcard_configuration");
		} catch (ClassNotFoundException e) {
			ZLog.e("configXmlParse" + e.getMessage());
		}

		if ((R_id == 0) || (R_id == -1)) {
			R_id = context.getResources().getIdentifier("smartcard_configuration", "xml", context.getPackageName());
		}
		if (R_id != 0) {
			XmlResourceParser xml = context.getResources().getXml(R_id);

			if (xml != null) {
				mXmlNode = XmlParser.parse(xml);
			}
		}
		ZLog.d("smart configXmlParse R.id = " + R_id);
	}

	private void exeuSmartXmlCmd(String aid, String keyWord, List<String> values) {
		try {
			// A new AID gets b() on the service before a(...) with it; otherwise a(...) is
			// repeated only when a() returns false.
			if ((aid != null) && (!aid.equals(mAid))) {
				if (mAid != null) {
					mDeviceService.b();
				}
				mAid = aid;
				mDeviceService.a(Util.hex2byte(mAid));
			} else if (!mDeviceService.a()) {
				mDeviceService.a(Util.hex2byte(mAid));
			}

			if ((mDeviceService != null) && (mCityStruct != null) && (mDeviceService.a())) {
				// A null values list (key missing from mExecCmd) or a null service throws here or
				// above and ends up in the catch below, which only logs.
				for (String value : values) {
					byte[] response = mDeviceService.a(Util.hex2byte(mAid), Util.hex2byte(value));

					if (mBaseCity != null) {
						// A false result from the handler stops the rest of this key's commands;
						// with no handler every command is sent.
						if (!mBaseCity.excutCmdResponse(keyWord, value, response)) {
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			ZLog.e("exeuSmartXmlCmd  Exception ");
		}
	}

	public static INFCSmartCard getInstance() {
		if (mNFCSmartCard == null) {
			synchronized (ExternDeviceImpl.class) {
				if (mNFCSmartCard == null) {
					mNFCSmartCard = new ExternDeviceImpl();
				}
			}
		}
		return mNFCSmartCard;
	}

	private int getRes(Class<?> rid, String field) {
		if (rid == null) {
			ZLog.e("getRes(null," + field + ")");
			throw new IllegalArgumentException("ResClass is not initialized. Please make sure you have added necessary resources. Also make sure you have .R$* configured in obfuscation. field=" + field);
		}

		try {
			Field id = rid.getField(field);

			// getInt reads a static field, so the object argument is ignored; any reflection
			// failure returns -1.
			return id.getInt(field);
		} catch (Exception e) {
			ZLog.e("getRes(" + rid.getName() + ", " + field + ")");
			ZLog.e("Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ");
			ZLog.e(e.getMessage());
		}
		return -1;
	}

	private void initClzzLoaderHandler(String str) {
		if ((mClzzLoader != null) && (str != null)) {
			try {
				Class<?> loadClass = mClzzLoader.loadClass(str);

				// Needs a public no-argument constructor and a BaseCityCard subtype; on any
				// failure, or a null name, mBaseCity keeps its previous value.
				mBaseCity = (BaseCityCard) loadClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("initClzzLoaderHandler Exception");
			}
		}
	}

	private void unbindDeviceService() {
		if (mConnection != null) {
			try {
				mBindContext.unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				ZLog.e("unbindDeviceService Exception");
			}
			mConnection = null;
			mBindContext = null;
		}
	}

	private void startDeviceService(final Context context,
			final SEConnectListen mListen) {
		if ((mCityStruct != null) && (mCityStruct.mDeviceService != null) && (mCityStruct.getmDevicePackage != null)
				&& (context != null)) {
			Intent intent = new Intent();

			intent.setComponent(new ComponentName(mCityStruct.getmDevicePackage, mCityStruct.mDeviceService));
			unbindDeviceService();
			ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					mDeviceService = a.a_2.a(service);
					// The parameter mListen shadows the field, so notifications go to the listener
					// passed in, which may be null.
					if ((mListen != null) && (mDeviceService != null)) {
						mListen.onSEConnection(true);
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					mDeviceService = null;
					if (mListen != null) {
						mListen.onSEConnection(false);
					}
				}
			};
			boolean flag = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			mConnection = connection;
			mBindContext = context;

			ZLog.d("start bind DeviceService " + flag);
		} else {
			ZLog.d("start bind DeviceService not condition !");
		}
	}

	@Override
	public void closeChannel() {

	}

	@Override
	public byte[] exeuSmartCmd(String aId, String cmdValue) {
		synchronized (ExternDeviceImpl.class) {
			// While unbound this only starts a bind and returns null, so the first call after a
			// disconnect sends nothing.
			if (mDeviceService == null) {
				ZLog.d("DeviceService is null , so reset start bind DeviceService ！");
				startDeviceService(mContext, mListen);
				return null;
			}
			try {
				if ((aId != null) && (!aId.equals(mAid))) {
					if (mAid != null) {
						mDeviceService.b();
					}
					mAid = aId;
					mDeviceService.a(Util.hex2byte(mAid));
				} else if (!mDeviceService.a()) {
					mDeviceService.a(Util.hex2byte(mAid));
				}

				if (mDeviceService != null) {
					if (mDeviceService.a()) {
						// A null cmdValue just opens the AID and returns null; otherwise the
						// response goes to the handler with a null keyword, its boolean is
						// ignored, and the response is returned as is.
						if (cmdValue != null) {
							byte[] response = mDeviceService.a(Util.hex2byte(mAid), Util.hex2byte(cmdValue));

							if (mBaseCity != null) {
								mBaseCity.excutCmdResponse(null, cmdValue, response);
							}
							return response;
						}
						return null;
					}
					ZLog.e("exeuSmartCmd  OpenChannel  failed ");
				}
				ZLog.e("exeuSmartCmd  DeviceService =  " + mDeviceService);
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("exeuSmartCmd  Exception ");
			}
		}
		return null;
	}

	@Override
	public void exeuSmartXmlCmd(String aId) {
		synchronized (ExternDeviceImpl.class) {
			if (mDeviceService == null) {
				ZLog.d("DeviceService is null , so reset start bind DeviceService ！");
				startDeviceService(mContext, mListen);
				return;
			}
			if (mBaseCity != null) {
				mBaseCity.responseForegroud();
			}
			// Only mAid is updated here, so the private overload sees an equal AID and skips its
			// b()/a(...) change branch.
			if ((aId != null) && (!aId.equals(mAid))) {
				mAid = aId;
			}

			if ((mCityStruct != null) && (mBaseCity != null)) {
				//获取xml文件中要执行的步骤
				List<String> keys = mBaseCity.excutXMLSelectedCmd();

				if (keys != null) {
					for (String key : keys) {
						ZLog.d("exeuSmartXmlCmd key = " + key);
						ArrayList<String> values = mCityStruct.mExecCmd.get(key);

						exeuSmartXmlCmd(mAid, key, values);
					}
				} else {
					ZLog.d("exeuSmartXmlCmd keys is  null");
				}
			}

			// responseForegroud and responseBackgroud bracket the run even when no commands were
			// executed.
			if (mBaseCity != null) {
				mBaseCity.responseBackgroud();
			}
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

	@Override
	public void initConfigCity(final String cityCmd) {
		if ((mXmlNode != null) && (cityCmd != null)) {
			int cityNodesSize = mXmlNode.getChildCount();

			for (int i = 0; i < cityNodesSize; i++) {
				XmlNode childNode = mXmlNode.getChildNode(i);
				String cityCmd_mark = childNode.getAttrValue("mark_cmd");
				// Only the first node whose mark_cmd matches is used; if none matches, mCityStruct
				// keeps its previous value.
				if ((cityCmd_mark != null) && (cityCmd_mark.equals(cityCmd))) {
					mCityStruct = new CitySmartStruct();

					mCityStruct.mXmlCityMark = cityCmd_mark;
					mCityStruct.mXmlCityCode = childNode.getAttrValue("code");
					mCityStruct.mXmlCityName = childNode.getAttrValue("name");
					mCityStruct.mDeviceService = childNode.getAttrValue("deviceservice");
					mCityStruct.getmDevicePackage = childNode.getAttrValue("devicepackage");

					initClzzLoaderHandler(childNode.getAttrValue("response_handle"));
					mCityStruct.mExecCmd = new HashMap<>();
					int cmdNodeSize = childNode.getChildCount();

					if (cmdNodeSize > 0) {
						// Each child is a command group keyed by its name attribute, holding its
						// children's text in document order; a repeated name overwrites the
						// earlier group.
						for (int y = 0; y < cmdNodeSize; y++) {
							XmlNode cmdNode = childNode.getChildNode(y);
							String executeKey = cmdNode.getAttrValue("name");
							int cmdChildNumb = cmdNode.getChildCount();
							ArrayList<String> values = new ArrayList<>();
							for (int m = 0; m < cmdChildNumb; m++) {
								XmlNode cmdChildNode = cmdNode.getChildNode(m);
								String cmdExecuteValue = cmdChildNode.getText();

								values.add(cmdExecuteValue);
							}
							mCityStruct.mExecCmd.put(executeKey, values);
						}
					}
					break;
				}
			}
		}
		// On the first registration mContext is still null here, so this bind is skipped and
		// registSmartCardServer binds afterwards with the caller's context.
		if (mDeviceService == null) {
			ZLog.d("DeviceService is null , so reset start bind DeviceService ！");
			startDeviceService(mContext, mListen);
		}
	}

	@Override
	public boolean jugementOpenChannel(String aid) {
		try {
			if (mDeviceService != null) {
				// The aid argument is not used; the result is a() from the service, or false when
				// unbound or on any exception.
				return mDeviceService.a();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void registSmartCardServer(final Context context, final String cityCmd) {
		// Order matters: the class loader must be set before initConfigCity instantiates the
		// handler, and initConfigCity needs the parsed XML.
		mClzzLoader = context.getClassLoader();
		configXmlParse(context);
		initConfigCity(cityCmd);

		mContext = context.getApplicationContext();

		ZLog.d("registExternDeviceServer()");
		try {
			if ((mDeviceService == null) || (!mDeviceService.a())) {
				// Binds with a null listener, so this connection reports no connect or disconnect
				// events.
				startDeviceService(context, null);
				ZLog.d("start bind ExternDevice ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.d("registExternDeviceServer : Exception");
		}
	}

	@Override
	public void registSmartCardServer(final Context context, final String cityCmd, final SEConnectListen mListen) {
		mClzzLoader = context.getClassLoader();
		configXmlParse(context);
		// initConfigCity runs before this.mListen is assigned, so any bind it starts uses the
		// previously stored listener.
		initConfigCity(cityCmd);

		mContext = context.getApplicationContext();
		this.mListen = mListen;

		ZLog.d("registExternDeviceServer()");
		try {
			if ((mDeviceService == null) || (!mDeviceService.a())) {
				startDeviceService(context, mListen);
				ZLog.d("start bind DeviceService ");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.d("registExternDeviceServer : Exception");
		}
	}

	@Override
	public void setSmartCityCard(BaseCityCard card) {
		mBaseCity = card;
	}

	@Override
	public void unRegistSmartCardServer() {
		ZLog.e("unRegistExtendDeviceServer()");
		try {
			if (mDeviceService != null) {
				mDeviceService.b();
				mDeviceService = null;
			}
		} catch (Exception e) {
			ZLog.e("unRegistExtendDeviceServer() : Exception");
		}
		unbindDeviceService();
		// Clearing the singleton means getInstance next returns a new object without this one's
		// AID or city configuration.
		mNFCSmartCard = null;
	}

}
