/*
 * Base class for city-specific card handlers: the string constants are keys for card fields such
 * as number, balance and records, and getCardInfo returns a Message for the keys requested. During
 * a transaction BleCardImpl calls responseForegroud, asks excutXMLSelectedCmd for the tags to run,
 * and passes each command's response to excutCmdResponse, whose false return stops the rest of
 * that tag's list. It then calls responseBackgroud. Both hooks do nothing by default.
 */
package com.dalsavel.tsm.blecitycard.blecard;

import android.os.Message;

import java.util.List;

/**
 * 城市交通卡控制基类
 */
public abstract class BleBaseCityCard {

	/** 卡片内部id */
	public static final String CARD_ID = "card_id";
	/** 卡交易序列号 */
	public static final String CARD_SERIAL = "card_serial";
	/** 卡号 */
	public static final String CARD_NUM = "card_num";
	public static final String CARD_VERSION = "card_version";
	/** 余额 */
	public static final String CARD_BLANCE = "card_blance";
	/** 拓展域1 */
	public static final String CARD_EXTEND_KEY1 = "card_extend_key1";
	/** 拓展域2 */
	public static final String CARD_EXTEND_KEY2 = "card_extend_key2";
	/** 拓展域3 */
	public static final String CARD_EXTEND_KEY3 = "card_extend_key3";
	/** 终端机编号 */
	public static final String CARD_TERMINALNO = "card_terminalno";
	/** 卡类型 */
	public static final String CARD_NAME = "card_name";
	/** 日期 */
	public static final String CARD_DATE = "card_date";
	/** 最近一笔消费 */
	public static final String CARD_LAST_RECODE = "card_last_recoder";
	/** 最近一笔充值 */
	public static final String CARD_CHARGE_RECODE = "card_charge_recode";
	/** 当前交易记录 */
	public static final String CARD_REMOTE_RECODE = "card_remote_recode";
	/** 卡片交易记录 */
	public static final String CARD_LOCAL_RECODE = "card_local_recode";

	/**
	 * 获取卡片相关信息的解析（必须实现）
	 */
	public abstract Message getCardInfo(String[] keys);

	/**
	 * 获取蓝牙交易指令(必须实现)
	 */
	public abstract List<String> excutXMLSelectedCmd();

	/**
	 * 蓝牙指令返回的之后交易处理（必须实现）
	 * 
	 * @param key
	 *            标签
	 * @param resp
	 *            交易指令
	 * @param data
	 *            交易指令返回的数据
	 * @return 是否继续执行后续指令
	 */
	public abstract boolean excutCmdResponse(String key, String resp,
			String data);

	/**
	 * 执行交易指令之后被调用
	 */
	public void responseBackgroud() {

	}

	/**
	 * 执行交易指令之前被调用
	 */

	public void responseForegroud() {

	}

}
