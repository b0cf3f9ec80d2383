package com.dalsavel.tsm.cst.citybus.struct;

import java.util.ArrayList;

/**
 * Card-operation reply (1005, 1010, 1011, 1012): the APDUs the card must run, in order.
 */
public class ApduResponse extends BaseResponse {
    public String sequenceId;
    public String serial;
    public ArrayList<String> apduList;
}
