package com.fenvator.cardnfc;

import android.content.Intent;

/**
 * Call rules from the method notes: call isNFCardIcTag from onNewIntent and onNFCDestroy from
 * onDestroy. Run execuCmd off the main thread. excuXmlCmd returns at once, and its results arrive
 * through the BaseCityCard callbacks.
 */
public interface INFCCard {
	
	/**
	 * 初始化NFC功能，主要是将NFC绑定到指定的类
	 * 
	 * @param mIntent
	 * @param activityClass
	 * @param listener
	 */
	public void initNFCCard(Intent mIntent,String activityClass,
			ICConnectListener listener);
	
	/**
	 * 必须在onDestroy中调用，注销NFC.
	 */
	public void onNFCDestroy();
	
	/**
	 * 必须在 activity onNewIntent方法中调用
	 * 用户判断该次启动是否为NFC启动
	 */
	public boolean isNFCardIcTag();
	
	/**
	 * 执行后台自定义数据,该方法必须在子线程中调用
	 * 
	 * @param cmdString
	 * @return 返回基本命令执行结果Data
	 */
	public byte[] execuCmd(String cmdString);
	
	/**
	 * 执行一组指令
	 * 异步执行，执行结果参考BaseCityCard.java
	 */
	public void excuXmlCmd();
	
	/**
	 * 设置城市卡片处理类
	 * @param mCityCard
	 */
	public void setCityCard(BaseCityCard mCityCard);
	
	/**
	 * 获取城市卡片处理类
	 */
	public BaseCityCard getCityCard();
	
	/**
	 * 设置通用标准
	 * @param cmdTag
	 */
	public void setCommonStandard(String cmdTag);
	
	/**
	 * 获取当前NFC对应的城市码和标准数据
	 */
	public CityStruct getCityStruct();
	
	public boolean isCityCode();
	
	public boolean isIcFlag();
	
	public void resetBasicTag();
}
