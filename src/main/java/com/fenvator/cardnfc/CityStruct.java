/*
 * Holds a city name, a city code and keyed command lists, all null initially.
 */
package com.fenvator.cardnfc;

import java.util.ArrayList;
import java.util.HashMap;

public class CityStruct {
	public String mXmlCityName=null;
	public String mXmlCityCode=null;
	public HashMap<String, ArrayList<String>> mExecCmd=null;
}
