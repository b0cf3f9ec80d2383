/*
 * Abstract base for city-specific card handlers. A subclass must build a Message from string
 * input, supply the list of command strings to run, and judge each command's response bytes,
 * returning a boolean. The foreground, background and standard hooks have empty bodies, so
 * overriding them is optional. The constants give shared string names for card fields.
 */
package com.fenvator.cardnfc;

import android.os.Message;

import com.fenvator.cardnfc.standard.IStandardCard;

import java.util.List;

public abstract class BaseCityCard {
	/**
	 * Each key's value is its constant name in lowercase, except CARD_LAST_RECODE, whose value
	 * ends in "recoder". Callers must match the value, not the name.
	 */
	public static final String CARD_TERMINALNO="card_terminalno";
    public static final String CARD_NUM="card_num";
    public static final String CARD_NAME="card_name";
    public static final String CARD_ID="card_id";
    public static final String CARD_SERIAL="card_serial";
    public static final String CARD_DATE="card_date";
    public static final String CARD_VERSION="card_version";
    public static final String CARD_BLANCE="card_blance";
    public static final String CARD_LOCAL_RECODE="card_local_recode";
    public static final String CARD_REMOTE_RECODE="card_remote_recode";
    public static final String CARD_LAST_RECODE="card_last_recoder";
    public static final String CARD_CHARGE_RECODE="card_charge_recode";
    public static final String CARD_EXTEND_KEY1="card_extend_key1";
    public static final String CARD_EXTEND_KEY2="card_extend_key2";
    public static final String CARD_EXTEND_KEY3="card_extend_key3";
	private IStandardCard mStandardCard=null;
	
    /**
     * 获取卡片信息，统一为Message
     */
    public abstract Message getCardInfo(String[] input);
    
    /**
     * 执行命令集
     */
    public abstract List<String> excutXMLSelectedCmd();
    
    /**
     * 处理命令返回
     * @param XMLCmdtag
     * @param CmdExecu
     * @param getResponse
     */
    public abstract boolean excutCmdResponse(String XMLCmdtag,String CmdExecu,
			byte[] getResponse);
    
    /**
     * 前台调用
     */
    public void responseForegroud(){
    	
    }
    
    /**
     * 后台调用
     */
    public void responseBackgroud(){
    	
    }
    /**
     * The default body ignores the given standard, so a subclass must override this to use it.
     */
    public void commonStandard(IStandardCard standardCard){
    	
    }
}
