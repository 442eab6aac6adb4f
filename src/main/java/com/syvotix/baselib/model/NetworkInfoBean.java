/*
 * Reply record of the network-info call, times and interaction counts kept as strings.
 */
package com.syvotix.baselib.model;

public class NetworkInfoBean {
    public int ID;
    public String UserIdentify;
    public int CLID;
    public String StartTime;
    public String EndTime;
    public String Nice;
    public String Normal;
    public String Bad;
    public String CreateTime;
}
