package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply to the password reset (1004).
 */
public class AckResponse extends BaseResponse {
}
