/*
 * Reply record of the machine-info call, with one public field per server key.
 */
package com.syvotix.baselib.model;

public class MachineInfoBean {
    public int ID;
    public String UserIdentify;
    public int CLID;
    public int PerformanceType;
    public String Memery;
    public String CPU;
    public String System;
    public String Disk;
    public String CreateTime;
}
