package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply carrying a serial number (2001).
 */
public class SerialResponse extends BaseResponse {
    public String serial;
}
