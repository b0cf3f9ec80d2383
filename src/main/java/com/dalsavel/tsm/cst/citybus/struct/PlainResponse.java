package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Status-only reply (request 2002).
 */
public class PlainResponse extends BaseResponse {
}
