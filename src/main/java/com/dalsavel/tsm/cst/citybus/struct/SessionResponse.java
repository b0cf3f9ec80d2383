package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply to queryUserInfo and autologin.
 */
public class SessionResponse extends BaseResponse {
}
