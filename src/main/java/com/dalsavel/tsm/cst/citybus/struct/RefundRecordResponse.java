package com.dalsavel.tsm.cst.citybus.struct;

import com.dalsavel.tsm.cst.citybus.ui.RefundRecord;

import java.util.ArrayList;

/**
 * One page of refundable recharge orders (1007).
 */
public class RefundRecordResponse extends BaseResponse {
    public String totalNum;
    public ArrayList<RefundRecord> recordList;
}
