/*
 * Adds a request code and the list of PicInfosBean advert entries to the shared reply status.
 */
package com.dalsavel.tsm.cst.citybus.struct;

import java.util.ArrayList;

/**
 * Advert picture reply (1027).
 */
public class Struct_Advance extends BaseResponse {
    public String reqCode;
    public ArrayList<PicInfosBean> picInfos;
}
