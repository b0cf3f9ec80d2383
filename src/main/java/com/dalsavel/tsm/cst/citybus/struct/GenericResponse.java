package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply to the refund request (1026).
 */
public class GenericResponse extends BaseResponse {
}
