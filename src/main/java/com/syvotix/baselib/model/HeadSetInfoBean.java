/*
 * Payload of the headset-info reply, with one public field per server key.
 */
package com.syvotix.baselib.model;

public class HeadSetInfoBean {

    public int ID;
    public String UserIdentify;
    public int CLID;
    public String AllDevice;
    public String InUseName;
    public int UseStatus;
    public String CreateTime;
}
