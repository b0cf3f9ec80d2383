/*
 * Keeps one shared connection to a scanned NFC card and drives it with hex APDU command lists read
 * from an XML resource. The XML tree is parsed once when the object is built. initNFCCard then
 * picks a tag technology, and either takes the caller's city code or probes the card for one. It
 * binds that city's command lists and a handler class loaded by name. execuCmd and excuXmlCmd send
 * commands through tagConnectTransceive, which connects on every call and lets the handler judge
 * each response. Any transport exception drops the tag, and initNFCCard must run before any
 * command is sent.
 */
package com.fenvator.cardnfc;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Parcelable;

import com.fenvator.cardnfc.standard.Iso7816;
import com.fenvator.cardnfc.standard.PbocCard;
import com.fenvator.cardnfc.xmlparse.XmlNode;
import com.fenvator.cardnfc.xmlparse.XmlParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class NFCCardImpl implements INFCCard {

	/**
	 * The TagTechnology chosen by loadTagFliter, or null before a tag, after resetBasicTag or
	 * onNFCDestroy, or after any transceive exception; while null, execuCmd returns null and
	 * excuXmlCmd sends nothing.
	 */
	private Object mTagObject = null;
	
	/**
	 * Response handler; initNFCCard clears it, initConfigCity may load one by class name, and
	 * setCityCard overrides it, so a handler set by hand must be set after initNFCCard.
	 */
	private BaseCityCard mCityCard = null;
	
	private ClassLoader mClzzLoader = null;
	
	private XmlNode mXmlRootNode = null;
	
	/**
	 * The city_list node whose children each describe one city; null when the XML resource is
	 * absent, which leaves every card without configuration.
	 */
	private XmlNode mXmlNode = null;
	
	/**
	 * The city_code node holding the probe commands used when no city code is passed in.
	 */
	private XmlNode mXmlCodeNode = null;
	
	private CityStruct mCityStruct = null;
	
	/**
	 * True when the caller passed a city code or the card answered the probe; false when the
	 * "000000" fallback was used.
	 */
	private boolean mIsCityCode = false;
	
	private static volatile INFCCard mNFCCardImpl = null;
	
	private String mStandard = null;
	
	/**
	 * Set on the first tag intent with a tag extra and never cleared on this instance.
	 */
	private boolean mIsICFlag = false;
	
	private ICConnectListener mLisnter = null;
	
	/**
	 * isExecuFlag starts true, so an empty command or one with no handler never stops a sequence;
	 * execuResult stays null when nothing was sent.
	 */
	class CmdStruct {
		boolean isExecuFlag = true;
		byte[] execuResult = null;
	}
	
	private NFCCardImpl(Context context) {
		if (context != null) {
			mClzzLoader = context.getClassLoader();
			configXmlParse(context);
		}
	}
	
	/**
	 * Reads a public static int field by reflection, returning -1 when the field is missing or
	 * unreadable and throwing only for a null class.
	 */
	private int getRes(Class<?> resClass, String fieldName) {
		if (resClass == null) {
			ZLog.e("getRes(null," + fieldName + ")");
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have "
							+ "added necessary resources. Also make sure you have "
							+ ".R$* configured in obfuscation. field="
							+ fieldName);
		}
		try {
			Field field = resClass.getField(fieldName);
			// The argument to getInt is ignored for a static field.
			int value = field.getInt(fieldName);
			return value;
		} catch (Exception e) {
			ZLog.e("getRes(" + resClass.getName() + ", " + fieldName + ")");
			ZLog.e("Error getting resource. Make sure you have copied all resources"
					+ " (res/) from SDK to your project. ");
			ZLog.e(e.getMessage());
		}
		return -1;
	}
	
	private void configXmlParse(Context context) {
		int xmlRid = 0;
		XmlResourceParser xmlPaser = null;
		try {
			// The generated resource class of one fixed package is tried first. getIdentifier in
			// the running app's package is the fallback when that gives 0 or -1 (no such field).
			Class<?> xmlCls = context.getClassLoader().loadClass("com.dalsavel.tsm.citycard.R$xml");
			String xmlKey = "card_configuration";
			xmlRid = getRes(xmlCls, xmlKey);
		} catch (ClassNotFoundException e) {
			ZLog.e("configXmlParse" + e.getMessage());
		}
		
		// 0 means no lookup happened (class missing) and -1 means the field was missing.
		if (xmlRid == 0 || xmlRid == -1) {
			xmlRid = context.getResources().getIdentifier("card_configuration", "xml", context.getPackageName());
		}
		
		// getIdentifier returns 0 when the resource does not exist, so no parsing happens and both
		// city nodes stay null.
		if (xmlRid != 0) {
			xmlPaser = context.getResources().getXml(xmlRid);
			if (xmlPaser != null) {
				mXmlRootNode = XmlParser.parse(xmlPaser);
				if (mXmlRootNode != null) {
					mXmlCodeNode = mXmlRootNode.getXmlNode("city_root.city_code");
					mXmlNode = mXmlRootNode.getXmlNode("city_root.city_list");
				} else {
					ZLog.d("IC configXmlParse mXmlRootNode = null");
				}
			}
		}
		ZLog.d("IC configXmlParse R.id = " + xmlRid);
	}
	
	private void initClzzLoaderHandler(String className) {
		if ((mClzzLoader != null) && (className != null)) {
			try {
				// The named class must extend BaseCityCard and have a public no-arg constructor.
				// This replaces any handler given through setCityCard; on failure the previous
				// handler stays (none after a new tag).
				mCityCard = (BaseCityCard)mClzzLoader.loadClass(className).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e("initClzzLoaderHandler Exception");
			}
		}
	}
	
	/**
	 * Finds the first city whose comma-separated code attribute contains citycode, e.g.
	 * code="1000,1001" matches "1001", and builds its CityStruct from the city's child command
	 * files. No match leaves mCityStruct unchanged.
	 */
	private void initConfigCity(String citycode) {
		if ((mXmlNode != null) && (citycode != null)) {
			int numCity = mXmlNode.getChildCount();
			for (int j = 0; j < numCity; j++) {
				XmlNode cityNode = mXmlNode.getChildNode(j);
				String valCode = cityNode.getAttrValue("code");
				// No trimming: with code="1000, 1001" the entry " 1001" does not equal "1001".
				String[] arr = valCode.split(",");
				boolean isContain = false;
				if (arr != null && arr.length > 0) {
					for (int k = 0; k < arr.length; k++) {
						if (citycode.equals(arr[k])) {
							isContain = true;
							break;
						}
					}
				}
				if (isContain) {
					CityStruct city = new CityStruct();
					mCityStruct = city;
					mCityStruct.mXmlCityCode = citycode;
					mCityStruct.mXmlCityName = cityNode.getAttrValue("name");
					// Runs before the command map is filled; a failed load leaves whatever handler
					// was already set, which after initNFCCard is none.
					initClzzLoaderHandler(cityNode.getAttrValue("response_handle"));
					mCityStruct.mExecCmd = new HashMap<String, ArrayList<String>>();
					int numFileCmd = cityNode.getChildCount();
					if (numFileCmd > 0) {
						for (int l = 0; l < numFileCmd; l++) {
							XmlNode fileNode = cityNode.getChildNode(l);
							String keyCode = fileNode.getAttrValue("name");
							int fileCodeNum = fileNode.getChildCount();
							// Each child's text is one hex APDU, kept in document order because
							// they are later sent in that order.
							ArrayList<String> fileCode = new ArrayList<String>();
							for (int m = 0; m < fileCodeNum; m++) {
								fileCode.add(fileNode.getChildNode(m).getText());
							}
							// A repeated file name replaces the earlier list for that key.
							mCityStruct.mExecCmd.put(keyCode, fileCode);
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Only "PBOC" does anything, and only for an IsoDep tag with a handler already bound; the
	 * comparison is case-sensitive, so setCommonStandard must come before initNFCCard to affect
	 * that card.
	 */
	private void initStandard() {
		if (mStandard != null) {
			if (mStandard.equals("PBOC")) {
				if ((mTagObject instanceof IsoDep) && (mCityCard != null)) {
					PbocCard u_tag = new PbocCard(
							new Iso7816.Tag((IsoDep) mTagObject));
					mCityCard.commonStandard(u_tag);
				}
			} else if (mStandard.equals("OCTO")) {

			} else if (mStandard.equals("VICINITY")) {

			}
		}
	}
	
	/**
	 * Drops the last four hex characters, the status word, e.g. "3101009000" becomes "310100";
	 * callers pass only strings ending in "9000", so the length is at least 4.
	 */
	private String pareseCityCodeResponse(String response) {
		String responseString = response.substring(0, response.length()-4);
		return responseString;
	}
	
	/**
	 * Two stages: the first excu_file group whose every APDU answers with a status ending "9000"
	 * unlocks the second stage, then in each excu_code group the first APDU answering "9000"
	 * yields the code. Returns null if no group succeeds.
	 */
	private String parseExcuCityCmd() {
		String cityCode = null;
		boolean isSelectOK = false;
		if (mXmlCodeNode != null) {
			XmlNode fileCmd = mXmlCodeNode.getXmlNode("city_code.excu_file");
			if (fileCmd != null) {
				int numsChild = fileCmd.getChildCount();
				for (int i = 0; i < numsChild; i++) {
					XmlNode fileNode = fileCmd.getChildNode(i);
					if (fileNode != null) {
						// A group with no children passes, since nothing sets this false.
						boolean isSelect = true;
						int numApduFile = fileNode.getChildCount();
						for (int j = 0; j < numApduFile; j++) {
							String apduFile = fileNode.getChildNode(j).getText();
							byte[] response = execuCmd(apduFile);
							String responseStr = Util.getHex(response);
							ZLog.d("excu---apduFile---" + apduFile + " - response---" + responseStr);
							// One failing APDU abandons the rest of this group and moves to the
							// next group.
							if ((responseStr == null) || !responseStr.endsWith("9000")) {
								isSelect = false;
								break;
							}
						}
						
						if (isSelect) {
							isSelectOK = true;
							break;
						}
					}
				}
			}
			
			/* select sucess */
			if (isSelectOK) {
				XmlNode cityCmd = mXmlCodeNode.getXmlNode("city_code.excu_code");
				if (cityCmd != null) {
					int selectNum = cityCmd.getChildCount();
					for (int k = 0; k < selectNum; k++) {
						XmlNode eachSelect = cityCmd.getChildNode(k);
						if (eachSelect != null) {
							boolean isfinished = false;
							int selectApdu = eachSelect.getChildCount();
							for (int l = 0; l < selectApdu; l++) {
								String apdu = eachSelect.getChildNode(l).getText();
								byte[] response = execuCmd(apdu);
								String responseStr = Util.getHex(response);
								ZLog.d("excu---apduCode---" + apdu + " - response---" + responseStr);
								// the first successful response carries the city code
								if ((responseStr == null) || !responseStr.endsWith("9000")) {
									continue;
								}
								cityCode = pareseCityCodeResponse(responseStr);
								isfinished = true;
								break;
							}
							
							if (isfinished) {
								break;
							}
						}
					}
				}
			}
		}
		return cityCode;
	}
	
	/**
	 * Unlike the other executors, the command is sent even without a handler; isExecuFlag then
	 * stays true.
	 */
	private CmdStruct execuIso7816Cmd(Iso7816.Tag isoTag, String apdu, String key) {
		CmdStruct status = new CmdStruct();
		if ((apdu == null) || (apdu.length() <= 0)) {
			return status;
		}
		
		byte[] commandApdu = Util.hex2byte(apdu);
		if (commandApdu != null) {
			status.execuResult = isoTag.transceive(commandApdu);
			if (mCityCard != null) {
				status.isExecuFlag = mCityCard.excutCmdResponse(key, apdu, status.execuResult);
			}
		} else {
			ZLog.e("excutive cmd failed of exception ; Iso7816");
		}
		return status;
	}
	
	/**
	 * Without a handler nothing is sent and execuResult stays null, so while initNFCCard probes
	 * the city code (handler cleared) only IsoDep cards get probe commands. The NfcA, NfcB, NfcF
	 * and NfcV executors below behave the same way.
	 */
	private CmdStruct execuMifareCmd(MifareClassic mifarTag, String apdu, String key) throws Exception {
		CmdStruct status = new CmdStruct();
		if ((apdu == null) || (apdu.length() <= 0)) {
			return status;
		}
		byte[] commandApdu = Util.hex2byte(apdu);
		if ((commandApdu != null) && (mCityCard != null)) {
			status.execuResult = mifarTag.transceive(commandApdu);
			status.isExecuFlag = mCityCard.excutCmdResponse(key, apdu, status.execuResult);
		} else {
			ZLog.e("excutive cmd failed of exception ; Mifare");
		}
		return status;
	}
	
	private CmdStruct execuNfcACmd(NfcA nfcaTag, String apdu, String key) throws Exception {
		CmdStruct status = new CmdStruct();
		if ((apdu == null) || (apdu.length() <= 0)) {
			return status;
		}
		byte[] commandApdu = Util.hex2byte(apdu);
		if ((commandApdu != null) && (mCityCard != null)) {
			status.execuResult = nfcaTag.transceive(commandApdu);
			status.isExecuFlag = mCityCard.excutCmdResponse(key, apdu, status.execuResult);
		} else {
			ZLog.e("excutive cmd failed of exception ; NfcA");
		}
		return status;
	}
	
	private CmdStruct execuNfcBCmd(NfcB nfcbTag, String apdu, String key) throws Exception {
		CmdStruct status = new CmdStruct();
		if ((apdu == null) || (apdu.length() <= 0)) {
			return status;
		}
		byte[] commandApdu = Util.hex2byte(apdu);
		if ((commandApdu != null) && (mCityCard != null)) {
			status.execuResult = nfcbTag.transceive(commandApdu);
			status.isExecuFlag = mCityCard.excutCmdResponse(key, apdu, status.execuResult);
		} else {
			ZLog.e("excutive cmd failed of exception ; NfcB");
		}
		return status;
	}
	
	private CmdStruct execuNfcFCmd(NfcF nffcTag, String apdu, String key) throws Exception {
		CmdStruct status = new CmdStruct();
		if ((apdu == null) || (apdu.length() <= 0)) {
			return status;
		}
		byte[] commandApdu = Util.hex2byte(apdu);
		if ((commandApdu != null) && (mCityCard != null)) {
			status.execuResult = nffcTag.transceive(commandApdu);
			status.isExecuFlag = mCityCard.excutCmdResponse(key, apdu, status.execuResult);
		} else {
			ZLog.e("excutive cmd failed of exception ; NfcF");
		}
		return status;
	}
	
	private CmdStruct execuNfcVCmd(NfcV nfcvTag, String apdu, String key) throws Exception {
		CmdStruct status = new CmdStruct();
		if ((apdu == null) || (apdu.length() <= 0)) {
			return status;
		}
		byte[] commandApdu = Util.hex2byte(apdu);
		if ((commandApdu != null) && (mCityCard != null)) {
			status.execuResult = nfcvTag.transceive(commandApdu);
			status.isExecuFlag = mCityCard.excutCmdResponse(key, apdu, status.execuResult);
		} else {
			ZLog.e("excutive cmd failed of exception ; NfcV");
		}
		return status;
	}
	
	/**
	 * Connects the tag, sends every APDU in keyArr until the handler returns false, then sends
	 * excuCmd and returns its status. With no excuCmd it returns null, so callers such as
	 * excuXmlCmd get no results back.
	 */
	private CmdStruct tagConnectTransceive(Object tagObj, String excuCmd, String key, ArrayList<String> keyArr) {
		try {
			if (tagObj instanceof IsoDep) {
				Iso7816.Tag tag = new Iso7816.Tag((IsoDep) tagObj);
				tag.connect();
				ZLog.d("Iso7816.Tag : connect ");
				if (keyArr != null && keyArr.size() > 0) {
					Iterator<String> apduArr = keyArr.iterator();
					while (apduArr.hasNext()) {
						String apdu = apduArr.next();
						CmdStruct status = execuIso7816Cmd(tag, apdu, key);
						// A false handler verdict skips only the remaining APDUs of this key;
						// other keys still run.
						if (!status.isExecuFlag) {
							break;
						}
					}
				}
				if (excuCmd != null && excuCmd.length() > 0) {
					CmdStruct status = execuIso7816Cmd(tag, excuCmd, key);
					return status;
				}
			} else if (tagObj instanceof NfcV) {
				NfcV nfcv = (NfcV) tagObj;
				nfcv.connect();
				if (keyArr != null && keyArr.size() > 0) {
					Iterator<String> apduArr = keyArr.iterator();
					while (apduArr.hasNext()) {
						String apdu = apduArr.next();
						CmdStruct status = execuNfcVCmd(nfcv, apdu, key);
						if (!status.isExecuFlag) {
							break;
						}
					}
				}
				
				if (excuCmd != null && excuCmd.length() > 0) {
					CmdStruct status = execuNfcVCmd(nfcv, excuCmd, key);
					return status;
				}
			} else if (tagObj instanceof NfcF) {
				NfcF nffc = (NfcF) tagObj;
				nffc.connect();
				if (keyArr != null && keyArr.size() > 0) {
					Iterator<String> apduArr = keyArr.iterator();
					while (apduArr.hasNext()) {
						String apdu = apduArr.next();
						CmdStruct status = execuNfcFCmd(nffc, apdu, key);
						if (!status.isExecuFlag) {
							break;
						}
					}
				}
				if (excuCmd != null && excuCmd.length() > 0) {
					CmdStruct status = execuNfcFCmd(nffc, excuCmd, key);
					return status;
				}
			} else if (tagObj instanceof NfcA) {
				NfcA nfca = (NfcA) tagObj;
				nfca.connect();
				if (keyArr != null && keyArr.size() > 0) {
					Iterator<String> apduArr = keyArr.iterator();
					while (apduArr.hasNext()) {
						String apdu = apduArr.next();
						CmdStruct status = execuNfcACmd(nfca, apdu, key);
						if (!status.isExecuFlag) {
							break;
						}
					}
				}
				if (excuCmd != null && excuCmd.length() > 0) {
					CmdStruct status = execuNfcACmd(nfca, excuCmd, key);
					return status;
				}
			} else if (tagObj instanceof NfcB) {
				NfcB nfcb = (NfcB) tagObj;
				nfcb.connect();
				if (keyArr != null && keyArr.size() > 0) {
					Iterator<String> apduArr = keyArr.iterator();
					while (apduArr.hasNext()) {
						String apdu = apduArr.next();
						CmdStruct status = execuNfcBCmd(nfcb, apdu, key);
						if (!status.isExecuFlag) {
							break;
						}
					}
				}
				if (excuCmd != null && excuCmd.length() > 0) {
					CmdStruct status = execuNfcBCmd(nfcb, excuCmd, key);
					return status;
				}
			} else if (tagObj instanceof MifareClassic) {
				MifareClassic mr = (MifareClassic) tagObj;
				mr.connect();
				if (keyArr != null && keyArr.size() > 0) {
					Iterator<String> apduArr = keyArr.iterator();
					while (apduArr.hasNext()) {
						String apdu = apduArr.next();
						CmdStruct status = execuMifareCmd(mr, apdu, key);
						if (!status.isExecuFlag) {
							break;
						}
					}
				}
				if (excuCmd != null && excuCmd.length() > 0) {
					CmdStruct status = execuMifareCmd(mr, excuCmd, key);
					return status;
				}
			}
		} catch (Exception e) {
			// The tag is dropped and the listener told of disconnection, so later sends return
			// null until a new initNFCCard.
			e.printStackTrace();
			if (mLisnter != null)
				mLisnter.onICConnection(false);
			mTagObject = null;
			ZLog.e("tagConnectTransceive exception : Tag - " + tagObj);
		}
		return null;
	}
	
	/**
	 * Returns the first technology the tag supports in the order IsoDep, NfcV, NfcF, NfcA, NfcB,
	 * MifareClassic, or null; the Parcelable must be an android.nfc.Tag or the cast throws.
	 */
	private Object loadTagFliter(Parcelable p) {
		Tag tag = (Tag)p;
		NfcF localNfcF = null;
		 NfcA localNfcA = null;
		 NfcB localNfcB = null;
		 MifareClassic localMifareClassic = null;
	     NfcV localNfcV = NfcV.get(tag);
		IsoDep localIsoDep = IsoDep.get(tag);
		if (localIsoDep != null)
		{
		  return localIsoDep;
		}
		else if (localNfcV != null) {
		  return localNfcV;
		}
		else
		{
		  localNfcF = NfcF.get(tag);
		  if (localNfcF != null)
		    return localNfcF;
		  
		  localNfcA = NfcA.get(tag);
		  if (localNfcA != null) {
			  return localNfcA;
		  }else {
			localNfcB = NfcB.get(tag);
			if (localNfcB != null) {
				return localNfcB;
			}else {
				localMifareClassic = MifareClassic.get(tag);
				if (localMifareClassic != null){
					return localMifareClassic;
				}
			}
		  }
		}  
		
		return null;
	}
	
	/**
	 * Double-checked locking on the volatile field; the context is used only on the first call,
	 * and later contexts are ignored until onNFCDestroy clears the instance.
	 */
	static INFCCard getInstance(Context context) {
		if (mNFCCardImpl == null) {
			synchronized (NFCCardImpl.class) {
				if (mNFCCardImpl == null)
					mNFCCardImpl = new NFCCardImpl(context);
			}
		}
		return mNFCCardImpl;
	}
	
	@Override
	public void initNFCCard(Intent intent, String citycode, ICConnectListener listener) {
		Parcelable p = intent.getParcelableExtra("android.nfc.extra.TAG");
		mLisnter = listener;
		// Closing the previous technology releases the old card before the new one is bound; close
		// errors are only printed.
		if (mTagObject != null) {
			try {
				((TagTechnology)mTagObject).close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		mTagObject = null;
		mCityStruct = null;
		// a card of a city not configured gets no handler (not the previous card's)
		mCityCard = null;
		if (p != null) {
			mTagObject = loadTagFliter(p);
			if (mLisnter != null)
				mLisnter.onICConnection(true);
			
			if (citycode != null) {
				mIsCityCode = true;
				if (mCityStruct == null || mCityStruct.mXmlCityCode == null || !mCityStruct.mXmlCityCode.equals(citycode))
					initConfigCity(citycode);
			} else {
				String cityCode = parseExcuCityCmd();
				ZLog.d("initNFCCard citycode = " + cityCode);
				// The fallback code is configured only if the XML lists "000000" for a city.
				if (cityCode == null) {
					cityCode = "000000";
					mIsCityCode = false;
				} else {
					mIsCityCode = true;
				}
				initConfigCity(cityCode);
			}
			// Runs after initConfigCity so that a handler loaded from the XML receives the PBOC
			// tag.
			initStandard();
			// Only connects the tag; with no commands the returned null is ignored.
			tagConnectTransceive(mTagObject, null, null, null);
			mIsICFlag = true;
		}
		ZLog.d("initNFCCard:Parcelable p = " + p);
	}
	
	@Override
	public boolean isCityCode() {
		return mIsCityCode;
	}
	
	@Override
	public void excuXmlCmd() {
		if (mCityCard != null)
			mCityCard.responseForegroud();
		
		if ((mCityStruct != null) && (mCityCard != null)) {
			// The handler decides which command files run and in what order; each key is looked up
			// in the city's map.
			List<String> cmdKey = mCityCard.excutXMLSelectedCmd();
			if (cmdKey != null) {
				Iterator<String> keyIterator = cmdKey.iterator();
				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					ZLog.d("excuXmlCmd key = " + key);
					// A key missing from the map gives null, which makes the call below only
					// connect.
					ArrayList<String> temp = mCityStruct.mExecCmd.get(key);
					tagConnectTransceive(mTagObject, null, key, temp);
				}
			} else {
				ZLog.d("excuXmlCmd key is null");
			}
		}
		// Runs even when no commands were sent, pairing with responseForegroud above.
		if (mCityCard != null)
			mCityCard.responseBackgroud();
	}
	
	@Override
	public byte[] execuCmd(String cmd) {
		// Uses the same class lock as getInstance, so concurrent execuCmd calls are serialized;
		// excuXmlCmd does not take it.
		synchronized (NFCCardImpl.class) {
			if (mTagObject != null) {
				CmdStruct status = tagConnectTransceive(mTagObject, cmd, null, null);
				if (status != null)
					return status.execuResult;
			}
			return null;
		}
	}
	
	@Override
	public void setCityCard(BaseCityCard baseCityCard) {
		mCityCard = baseCityCard;
	}
	
	@Override
	public BaseCityCard getCityCard() {
		return mCityCard;
	}
	
	@Override
	public CityStruct getCityStruct() {
		return mCityStruct;
	}
	
	@Override
	public void setCommonStandard(String standard) {
		mStandard = standard;
	}
	
	@Override
	public void onNFCDestroy() {
		// Clearing the static instance makes the next getInstance build a new object and parse the
		// XML again.
		mCityCard = null;
		mTagObject = null;
		mNFCCardImpl = null;
	}
	
	@Override
	public void resetBasicTag() {
		// The tag is dropped without being closed, so the next initNFCCard has nothing to close.
		mTagObject = null;
	}
	
	@Override
	public boolean isIcFlag() {
		return mIsICFlag;
	}
	
	@Override
	public boolean isNFCardIcTag() {
		// True only while a supported technology is bound and no exception, reset or destroy has
		// dropped it.
		return mTagObject != null;
	}
}
