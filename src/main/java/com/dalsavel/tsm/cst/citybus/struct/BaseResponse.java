package com.dalsavel.tsm.cst.citybus.struct;

/**
 * Reply status and message shared by every city-bus server reply; respStatus "0" means success.
 */
public class BaseResponse {
    public String respMsg;
    public String respStatus;
}
