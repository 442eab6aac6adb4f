/*
 * Record returned by the camera-info call, one public field per reply key.
 */
package com.syvotix.baselib.model;

public class CameraInfoBean {
    public int ID;
    public String UserIdentify;
    public int CLID;
    public String AllDevice;
    public String InUseName;
    public int UseStatus;
    public String CreateTime;
}
