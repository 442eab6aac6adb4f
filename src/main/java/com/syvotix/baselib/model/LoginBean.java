/*
 * Student profile and Token returned in a successful login response.
 */
package com.syvotix.baselib.model;

public class LoginBean {

    public int UID;
    public String Name;
    public String Phone;
    public String Email;
    public String Token;
    public String FacePic;
}
