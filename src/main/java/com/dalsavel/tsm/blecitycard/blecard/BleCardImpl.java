/*
 * Drives city transport card commands over Bluetooth devices described by an XML configuration
 * resource. Registration parses the resource into an XmlNode tree, creates one IBleCityLink per
 * deviceslist entry by reflection, and picks a city entry whose command lists and response_handle
 * class become mCityStruct and mBaseCity. initBlueHelper activates a device by adding its name to
 * the ordered set that getConnectBleCity scans, and it can query the card for its city code. Every
 * command goes to the first connected active device, and responses are passed to mBaseCity. All
 * state lives in one lazily created singleton.
 */
package com.dalsavel.tsm.blecitycard.blecard;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.dalsavel.tsm.blecitycard.bleinterface.IBleCityLink;
import com.dalsavel.tsm.blecitycard.utils.ZLogble;
import com.dalsavel.tsm.blecitycard.xmlparse.XmlNode;
import com.dalsavel.tsm.blecitycard.xmlparse.XmlParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

final class BleCardImpl implements IBleCard {

	/**
	 * Created on first getInstance call and cleared by unRegistBleCardServer.
	 */
	private static BleCardImpl mBleCard = null;
	/** 城市交通卡控制基类 **/
	private BleBaseCityCard mBaseCity = null;
	/** 多个智能卡设备队列,对应xml 配置，当前可访问的用户设备 */
	private HashMap<String, IBleCityLink> mBleDevices = null;
	/** 设备队列顺序 */
	private LinkedHashSet<String> mBleNameKey = null;
	/** 蓝牙卡片 */
	private String mAid = null;
	/** 智能卡xml配置表 */
	private XmlNode mXmlNode = null;
	/** app上下文 **/
	private Context mContext = null;
	/** 通信监听 */
	private BleConnectListener mListen = null;
	/** 城市配置 **/
	private BleCityStruct mCityStruct = null;

	/**
	 * Taken from the registering context; device and handler classes are loaded through it, and
	 * while it is null those loads give nothing.
	 */
	private ClassLoader mClzzLoader = null;

	private BleCardImpl() {
		// mBleDevices holds every configured device, while mBleNameKey holds only those activated
		// by initBlueHelper, in activation order.
		mBleDevices = new HashMap<String, IBleCityLink>();
		mBleNameKey = new LinkedHashSet<String>();
	}

	/***
	 * 解析xml 配置
	 * 
	 * @param context
	 */
	private void configXmlParse(Context context) {

		int id = 0;

		// The id is read first from the library package's R$xml class. A missing class leaves 0
		// and a missing field gives -1; both fall back to getIdentifier in the app's package,
		// which returns 0 when absent.
		try {
			Class<?> clazz = context.getClassLoader().loadClass(
					"com.dalsavel.tsm.blecitycard.R$xml");
			id = getRes(clazz, "blecard_configuration");
		} catch (ClassNotFoundException e1) {
			ZLogble.e("configXmlParse" + e1.getMessage());
		}

		// getRes 失败时返回 -1，同样按包名查找
		if (id <= 0) {
			id = context.getResources().getIdentifier("blecard_configuration",
					"xml", context.getPackageName());
		}

		// Only a nonzero id is parsed, and parsing also builds the device map, so a missing
		// resource leaves mXmlNode null and no devices.
		if (id != 0) {
			XmlResourceParser xmlParser = context.getResources()
					.getXml(id);
			if (xmlParser != null) {
				mXmlNode = XmlParser.parse(xmlParser);
				// 初始化蓝牙设备
				parseBleDevices();
			}
		}

		ZLogble.d("bluetooth configXmlParse R.id = " + id);

	}

	/**
	 * 执行交易指令
	 * 
	 * @param aid
	 * @param key
	 *            交易标签
	 * @param cmdList
	 *            交易指令
	 */

	private void execuBleXmlCmd(String aid, String key, List<String> cmdList) {
		// The device is picked once, before the loop. A null response is passed on as the text
		// "null", and a false return from excutCmdResponse skips the remaining commands. With no
		// handler set, every command is sent.
		IBleCityLink iBleCityLink = this.getConnectBleCity();
		String protocolResp = null;
		if (iBleCityLink != null) {
			for (String cmd : cmdList) {
				protocolResp = iBleCityLink.executeCmd(aid, cmd);
				protocolResp = (protocolResp == null) ? "null" : protocolResp;
				if (mBaseCity != null) {
					if (!mBaseCity.excutCmdResponse(key, cmd, protocolResp)) {
						break;
					}
				}

			}

		} else {
			ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
		}

	}

	/**
	 * 获取连接成功的城市卡智能设备
	 */
	private IBleCityLink getConnectBleCity() {
		// Names are scanned in the order initBlueHelper added them, and null entries from failed
		// class loads are skipped. The result is null when none is connected; e.g. with A then B
		// activated and only B connected, B is returned.
		IBleCityLink iBleCityLink = null;
		if (mBleDevices != null && mBleDevices.size() > 0) {
			for (String key : mBleNameKey) {
				iBleCityLink = mBleDevices.get(key);
				if (iBleCityLink != null) {
					if (iBleCityLink.isConnected()) {
						break;
					} else {
						iBleCityLink = null;
					}
				}
			}
		}
		return iBleCityLink;
	}

	/**
	 * 手机设备通信
	 */
	static IBleCard getInstance() {
		// Double-checked creation under the class lock, so concurrent first calls build one
		// instance.
		if (mBleCard == null) {
			synchronized (BleCardImpl.class) {
				if (mBleCard == null) {
					mBleCard = new BleCardImpl();
				}
			}
		}
		return mBleCard;

	}

	/**
	 * For a static field such as an R constant, getInt ignores its argument. Any reflection
	 * failure is logged and returns -1, while a null class throws IllegalArgumentException.
	 */
	private int getRes(Class<?> clazz, String field) {

		if (clazz != null) {
			int ret = -1;
			try {
				Field fref = clazz.getField(field);
				ret = fref.getInt(field);
			} catch (Exception ex) {
				ZLogble.e("getRes(" + clazz.getName() + ", " + field + ")");
				ZLogble.e("Error getting resource. Make sure you have "
						+ "copied all resources (res/) from SDK to your project. ");
				ZLogble.e(ex.getMessage());
				return ret;
			}
			return ret;
		} else {
			ZLogble.e("getRes(null," + field + ")");
			throw new IllegalArgumentException(
					"ResClass is not initialized. "
							+ "Please make sure you have added necessary resources. "
							+ "Also make sure you have " + ".R$* configured in obfuscation. "
							+ "field=" + field);
		}

	}

	/**
	 * 城市卡智能设备初始化
	 * 
	 * @param handleClass
	 */
	private IBleCityLink initBleClzzLoaderHandler(String handleClass) {
		// The class is created through its no-argument constructor. No loader, no name, or any
		// failure, including a class that is not an IBleCityLink, gives null.
		if (mClzzLoader != null) {
			if (handleClass != null) {
				try {
					ZLogble.d("initClzzLoaderHandler" + handleClass);
					Class<?> cls = mClzzLoader.loadClass(handleClass);
					IBleCityLink iBleCityLink = (IBleCityLink) cls.newInstance();
					return iBleCityLink;
				} catch (Exception e) {
					e.printStackTrace();
					ZLogble.e("initClzzLoaderHandler Exception");
				}

			}

		}
		return null;
	}

	/**
	 * 初始化选中城市数据
	 */
	private void initBleConfigCity(String cityCode) {

		// Each city_list entry's code attribute is a comma-separated list; e.g. code "A,B" matches
		// cityCode "B". The first matching entry wins.
		if (mXmlNode != null && cityCode != null) {

			XmlNode cityListChild = mXmlNode.getChildNode("city_list");
			int childCount = cityListChild.getChildCount();
			for (int i = 0; i < childCount; i++) {
				XmlNode childNode = cityListChild.getChildNode(i);
				String[] mXmlCode = null;
				boolean isFound = false;
				String mXmlCodeStr = childNode.getAttrValue("code");
				mXmlCode = mXmlCodeStr.split(",");
				if (mXmlCode != null && mXmlCode.length > 0) {
					for (int j = 0; j < mXmlCode.length; j++) {
						if (cityCode.equals(mXmlCode[j])) {
							isFound = true;
							break;
						}
					}
				}

				if (isFound) {
					mCityStruct = new BleCityStruct();
					mCityStruct.mXmlCityCode = cityCode;
					mCityStruct.mXmlCityName = childNode.getAttrValue("name");
					String handleClass = childNode
							.getAttrValue("response_handle");
					// mBaseCity is replaced only when the response_handle class loads; otherwise
					// it keeps its current value.
					initClzzLoaderHandler(handleClass);
					// 交易指令
					mCityStruct.mExecCmd = new HashMap<String, ArrayList<String>>();
					int countNode = childNode.getChildCount();
					if (countNode > 0) {
						for (int j = 0; j < countNode; j++) {

							XmlNode mChildNode = childNode.getChildNode(j);
							String childNodeTag = mChildNode.getAttrValue("name");
							int countMChildCount = mChildNode.getChildCount();
							ArrayList<String> mList = new ArrayList<String>();
							for (int k = 0; k < countMChildCount; k++) {
								XmlNode childNodeProtocol = mChildNode
										.getChildNode(k);
								String protocolCmd = childNodeProtocol.getText();
								mList.add(protocolCmd);
							}

							mCityStruct.mExecCmd.put(childNodeTag, mList);
						}
					}
					break;
				} else {
					// Each non-matching entry visited before a match clears both fields, so when
					// nothing matches, the handler is cleared too, even one set by setBleCityCard.
					mCityStruct = null;
					mBaseCity = null;
				}

			}
		}

	}

	/**
	 * 客户级逻辑
	 * 
	 * @param handleClass
	 */
	private void initClzzLoaderHandler(String handleClass) {
		if (mClzzLoader != null) {
			if (handleClass != null) {
				try {
					ZLogble.d("initClzzLoaderHandler" + handleClass);
					Class<?> cls = mClzzLoader.loadClass(handleClass);
					mBaseCity = (BleBaseCityCard) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					ZLogble.e("initClzzLoaderHandler Exception");
				}

			}
		}

	}

	/**
	 * Drops the last four characters, the "9000" the caller already checked; e.g. "3100009000"
	 * gives "310000".
	 */
	private String pareseCityCodeResponse(String responseData) {
		return responseData.substring(0, responseData.length() - 4);
	}

	/**
	 * Every entry is stored under its name attribute, even when its devicehandle class fails to
	 * load and the value is null. A repeated name keeps the last entry.
	 */
	private void parseBleDevices() {
		// 获取检测蓝牙设置
		if (mXmlNode != null) {
			XmlNode deviceslist = mXmlNode.getChildNode("deviceslist");
			int deviceCount = deviceslist.getChildCount();
			if (deviceCount > 0) {
				for (int i = 0; i < deviceCount; i++) {
					XmlNode deviceCountNode = deviceslist.getChildNode(i);
					String deviceName = deviceCountNode.getAttrValue("name");
					IBleCityLink iBleCityLink = initBleClzzLoaderHandler(deviceCountNode
						.getAttrValue("devicehandle"));					
					mBleDevices.put(deviceName, iBleCityLink);
				}

			}

		}
	}

	/**
	 * 解析citycode 的标签
	 */
	private String parseExcuCityCmd() {
		// This runs in two stages. In excu_file, a group passes only when every command's response
		// ends in "9000", and the first passing group unlocks excu_code. In excu_code, each
		// command is tried in turn, and the first response ending in "9000", minus that suffix, is
		// the city code. Returns null if either stage finds nothing. Commands use mAid, which
		// stays null until execuBleXmlCmd has received an aid.
		String excu_citycode = null;
		boolean flgApdu = false;
		if (mXmlNode != null) {
			// 文件操作
			XmlNode mXmlNodeFind = mXmlNode
					.getXmlNode("ble_root.city_code.excu_file");
			if (mXmlNodeFind != null) {
				int countNode = mXmlNodeFind.getChildCount();
				String protocolResp = "null";
				for (int i = 0; i < countNode; i++) {
					XmlNode childNode = mXmlNodeFind.getChildNode(i);
					if (childNode != null) {
						boolean isCtlTurn = true;
						int countChildNode = childNode.getChildCount();
						for (int j = 0; j < countChildNode; j++) {
							XmlNode childFile = childNode.getChildNode(j);
							String protocolCmd = childFile.getText();
							protocolResp = this.execuBleCmd(mAid, protocolCmd);
							ZLogble.d("excu---apduFile---" + protocolCmd
									+ " - response---" + protocolResp);
							if (protocolResp != null
									&& protocolResp.endsWith("9000")) {
								continue;
							} else {
								// One failing command abandons this group and moves on to the
								// next.
								isCtlTurn = false;
								break;
							}
						}
						if (isCtlTurn) {
							flgApdu = true;
							break;
						}

					}
				}
			}

			if (flgApdu) {
				mXmlNodeFind = mXmlNode
						.getXmlNode("ble_root.city_code.excu_code");

				if (mXmlNodeFind != null) {
					int countNode = mXmlNodeFind.getChildCount();
					String protocolResp = "null";
					for (int i = 0; i < countNode; i++) {
						XmlNode childNode = mXmlNodeFind.getChildNode(i);
						if (childNode != null) {
							boolean isCtlTurn = false;
							int countChildNode = childNode.getChildCount();
							for (int j = 0; j < countChildNode; j++) {
								XmlNode childFile = childNode.getChildNode(j);
								String protocolCmd = childFile.getText();
								protocolResp = this.execuBleCmd(mAid,
										protocolCmd);
								ZLogble.d("excu---apduCode---" + protocolCmd
										+ " - response---" + protocolResp);
								if (protocolResp != null
										&& protocolResp.endsWith("9000")) {
									excu_citycode = pareseCityCodeResponse(protocolResp);
									isCtlTurn = true;
									break;
								} else {
									continue;
								}
							}

							if (isCtlTurn) {
								break;
							}
						}
					}
				}
			}
		}
		return excu_citycode;
	}

	@Override
	public void setBleCityCard(BleBaseCityCard baseCity) {
		this.mBaseCity = baseCity;
	}

	@Override
	public void registBleCardServer(Context context, String _cityCode) {
		// The loader must be set before configXmlParse, because device and handler classes load
		// through it. mContext is set only afterwards, and initBlueHelper hands it to the device.
		mClzzLoader = context.getClassLoader();
		configXmlParse(context);
		this.initBleConfigCity(_cityCode);
		mContext = context.getApplicationContext();
		ZLogble.d("registBleCardServer");
	}

	@Override
	public void unRegistBleCardServer() {
		ZLogble.e("unRegistBleCardServer()");
		// Clears only the static reference, so the next getInstance builds a fresh instance;
		// references already held, such as BleCardManager's, keep the old one.
		mBleCard = null;
	}

	@Override
	public void registBleCardServer(Context context, String _cityCode, BleConnectListener _listen) {
		mClzzLoader = context.getClassLoader();
		configXmlParse(context);
		this.initBleConfigCity(_cityCode);
		mContext = context.getApplicationContext();
		mListen = _listen;
		ZLogble.d("registBleCardServer");
	}


	@Override
	public String execuBleCmd(String aid, String protocolCmd) {

		// Takes the class lock shared with execuBleXmlCmd(String), so a single command cannot
		// interleave with a tag sequence. The handler gets a null key and its return value is
		// ignored. Returns null when no device is connected.
		synchronized (BleCardImpl.class) {
			IBleCityLink iBleCityLink = this.getConnectBleCity();
			String protocolResp = null;
			if (iBleCityLink != null) {
				protocolResp = iBleCityLink.executeCmd(aid, protocolCmd);
				if (mBaseCity != null) {
					mBaseCity.excutCmdResponse(null, protocolCmd, protocolResp);
				}
			} else {
				ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
			}
			return protocolResp;
		}

	}

	@Override
	public boolean jugementOpenChannel(String aid) {
		return false;
	}

	@Override
	public void execuBleXmlCmd(String aid) {

		// The whole transaction runs under the class lock: foreground hook, then each selected tag
		// in the handler's order, then background hook. Tags run only when both a city struct and
		// a handler exist. Without a connected device, nothing runs, not even the hooks.
		synchronized (BleCardImpl.class) {
			IBleCityLink mBleCityLink = getConnectBleCity();
			if (mBleCityLink != null) {
				if(mBaseCity != null){
					mBaseCity.responseForegroud();
				}
				// A null aid keeps the previously used one.
				if (aid != null && !aid.equals(mAid)) {
					mAid = aid;
				}
				
				if (mCityStruct != null && mBaseCity != null) {
					List<String> keys = mBaseCity.excutXMLSelectedCmd();
					if (keys != null) {
						for (String key : keys) {
							ZLogble.d("exeuSmartXmlCmd key = " + key);
							ArrayList<String> valueKey = mCityStruct.mExecCmd
									.get(key);
							this.execuBleXmlCmd(mAid, key, valueKey);
						}
					} else {
						ZLogble.d("exeuSmartXmlCmd keys is  null");
					}

				}
				if(mBaseCity != null){
					mBaseCity.responseBackgroud();
				}
			} else {
				ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
			}

		}
	}

	@Override
	public BleBaseCityCard getBaseCityCard() {
		return this.mBaseCity;
	}

	@Override
	public void closeChannel() {

	}

	@Override
	public String execuBleAidCmd(String protocolCmd) {
		// Uses the device's executeCmd without an aid and takes no class lock.
		IBleCityLink iBleCityLink = this.getConnectBleCity();
		String protocolResp = null;
		if (iBleCityLink != null) {
			protocolResp = iBleCityLink.executeCmd(protocolCmd);
			if (mBaseCity != null) {
				mBaseCity.excutCmdResponse(null, protocolCmd, protocolResp);
			}
		} else {
			ZLogble.d("exeuSmartCmd  iBleCityLink or mCityStruct is  null ");
		}
		return protocolResp;
	}

	@Override
	public void initBlueHelper(String deviceName, Object object, String cityCode) {

		// Only devices named in the configuration can be activated, and they receive the context
		// saved at registration, so registration must come first. mBleNameKey is a set, so
		// activating a name again keeps its original place.
		if (mBleDevices != null && mBleDevices.size() > 0) {
			IBleCityLink iBleCityLink = mBleDevices.get(deviceName);
			if (iBleCityLink != null) {
				iBleCityLink.initBlueHelper(mContext, object);
				// 排序
				mBleNameKey.add(deviceName);

				String citycode = cityCode;
				// With no city code given, the card is queried. If that finds nothing, the fixed
				// fallback code is used, and the city is chosen from it like any other code.
				if (citycode == null && mXmlNode != null) {
					citycode = this.parseExcuCityCmd();
					ZLogble.d("initBlueHelper citycode = " + citycode);
					if (citycode == null) {
						citycode = "000000";
					}
				}
				this.initBleConfigCity(citycode);
			}
		}
	}

	@Override
	public boolean isConnected() {
		// True when any activated device reports a connection.
		return getConnectBleCity() != null;
	}

	@Override
	public BleCityStruct getBleCityStruct() {
		return this.mCityStruct;
	}

}
