package com.dalsavel.tsm.cst.citybus.struct;

/**
 * One advert picture of Struct_Advance.
 */
public class PicInfosBean {
    public String orderType;
    public String picLink;
    public String picName;
    public String picOutlinkFlag;
    public String picOutlink;
}
