package com.syvotix.baselib.model;

/**
 * Payload of BaseResponse<MicroPhoneInfoBean>; it has the same fields as HeadSetInfoBean.
 */
public class MicroPhoneInfoBean {

    public int ID;
    public String UserIdentify;
    public int CLID;
    public String AllDevice;
    public String InUseName;
    public int UseStatus;
    public String CreateTime;
}
