package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply to the register request (1002) with the session token.
 */
public class TokenResponse extends BaseResponse {
    public String token;
}
