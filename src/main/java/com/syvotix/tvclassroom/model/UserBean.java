/*
 * Holds a user's uid and coid, a VIP flag, an account name and an IP address as text. It is
 * Serializable, so it can be written with Java serialization; its fields are longs, a boolean and
 * Strings, all of which serialize directly.
 */
package com.syvotix.tvclassroom.model;

import java.io.Serializable;

public class UserBean implements Serializable {
    private long uid;
    private long coid;
    /**
     * The field is named isVip while its accessors are isVip() and setVip(), so JavaBeans-style
     * tools see a property named vip.
     */
    private boolean isVip;
    private String userAccount;
    private String ip;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getCoid() {
        return coid;
    }

    public void setCoid(long coid) {
        this.coid = coid;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "uid=" + uid +
                ", coid=" + coid +
                ", isVip=" + isVip +
                ", userAccount='" + userAccount + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
