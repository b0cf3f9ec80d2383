package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply to the SMS code request (1003).
 */
public class StatusResponse extends BaseResponse {
}
