package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Status-only reply (1023, 1024 feedback, 1025).
 */
public class NoticeResponse extends BaseResponse {
}
