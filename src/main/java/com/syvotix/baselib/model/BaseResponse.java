/*
 * Generic envelope for server replies: Success and Code report the outcome, ErrorMsg_zh and
 * ErrorMsg_en give the message in two languages, and Data carries the endpoint-specific payload
 * typed by T, such as LoginBean for the login calls.
 */
package com.syvotix.baselib.model;

/**
 * Field names are capitalised to match the keys in the sample reply below.
 */
public class BaseResponse<T> {


    /**
     * Success : true
     * Code : 0
     * ErrorMsg_zh : 账号或密码不正确
     * ErrorMsg_en :
     * Data : {}
     * ServerTime : 1522805373
     * LogId : validate1804041349333hi46L
     */

    private boolean Success;
    private int Code;
    private String ErrorMsg_zh;
    private String ErrorMsg_en;
    private T Data;
    public long ServerTime;
    private String LogId;

    /**
     * Defaults to false until set.
     */
    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getErrorMsg_zh() {
        return ErrorMsg_zh;
    }

    public void setErrorMsg_zh(String ErrorMsg_zh) {
        this.ErrorMsg_zh = ErrorMsg_zh;
    }

    public String getErrorMsg_en() {
        return ErrorMsg_en;
    }

    public void setErrorMsg_en(String ErrorMsg_en) {
        this.ErrorMsg_en = ErrorMsg_en;
    }

    public T getData() {
        return Data;
    }

    public void setData(T Data) {
        this.Data = Data;
    }

    public long getServerTime() {
        return ServerTime;
    }

    public void setServerTime(int ServerTime) {
        this.ServerTime = ServerTime;
    }

    public String getLogId() {
        return LogId;
    }

    public void setLogId(String LogId) {
        this.LogId = LogId;
    }

    /**
     * Builds a single-line dump of every field for logging; String fields are quoted, null values
     * print as null, and Data uses its own toString.
     */
    @Override
    public String toString() {
        return "BaseResponse{" +
                "Success=" + Success +
                ", Code=" + Code +
                ", ErrorMsg_zh='" + ErrorMsg_zh + '\'' +
                ", ErrorMsg_en='" + ErrorMsg_en + '\'' +
                ", Data=" + Data +
                ", ServerTime=" + ServerTime +
                ", LogId='" + LogId + '\'' +
                '}';
    }
}
