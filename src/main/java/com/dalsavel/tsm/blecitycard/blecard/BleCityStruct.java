/*
 * Configuration of the selected city; BleCardImpl fills the name, the code and mExecCmd, which
 * maps each tag name to its commands in XML order.
 */
package com.dalsavel.tsm.blecitycard.blecard;

import java.util.ArrayList;
import java.util.HashMap;

public class BleCityStruct {
	/** aid */
	public String mXmlAid = null;
	/** 城市名 */
	public String mXmlCityName = null;
	/** 城市代码 */
	public String mXmlCityCode = null;
	/** 城市 */
	public String mXmlCityMark = null;
	/** 智能卡服务 */
	public String mDeviceService = null;

	public String getmDevicePackage = null;
	/** 交易标签 **/
	public HashMap<String, ArrayList<String>> mExecCmd = null;
}
