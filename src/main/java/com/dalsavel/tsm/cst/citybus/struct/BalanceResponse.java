/*
 * Adds balance and reqCode strings to the shared respStatus and respMsg fields.
 */
package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Balance reply (1028).
 */
public class BalanceResponse extends BaseResponse {
    public String balance;
    public String reqCode;
}
