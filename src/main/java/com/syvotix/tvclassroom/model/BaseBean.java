/*
 * Holds ErrorCode and Msg for the Body-holding model classes, which inherit Serializable and a
 * JSON toString from it.
 */
package com.syvotix.tvclassroom.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public int ErrorCode;
    public String Msg;

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    @Override
    public String toString() {
        // Gson skips null fields, so ErrorCode 0 with Msg null prints {"ErrorCode":0}.
        return new Gson().toJson(this);
    }
}
