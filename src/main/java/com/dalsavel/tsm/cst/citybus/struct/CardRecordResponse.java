package com.dalsavel.tsm.cst.citybus.struct;

import com.dalsavel.tsm.cst.citybus.ui.CardRecord;

import java.util.ArrayList;

/**
 * One page of bound-card trade records (2008).
 */
public class CardRecordResponse extends BaseResponse {
    public String totalNum;
    public ArrayList<CardRecord> cardRecordlist;
}
