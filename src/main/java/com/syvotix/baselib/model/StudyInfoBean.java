/*
 * Reply record of the entry/exit call; ExitType uses that call's codes.
 */
package com.syvotix.baselib.model;

public class StudyInfoBean {
    public int ID;
    public String UserIdentify;
    public int CLID;
    public String EntryTime;
    public String ExitTime;
    public int ExitType;
    public String CreateTime;
}
