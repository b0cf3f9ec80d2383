package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Status-only reply (request 2003).
 */
public class MessageResponse extends BaseResponse {
}
