package com.dalsavel.tsm.cst.citybus.struct;

import com.dalsavel.tsm.cst.citybus.ui.ChargeRecoed;

import java.util.ArrayList;

/**
 * One page of online recharge orders (chargerecord).
 */
public class ChargeRecordResponse extends BaseResponse {
    public String totalNum;
    public ArrayList<ChargeRecoed> recordList;
}
