/*
 * Holds a Body with an account, a token, an IP, an IsVip int, a default COID and CID and COID
 * lists, on top of BaseBean's code and message. Both classes replace the inherited JSON toString
 * with hand-built strings. BodyBean is Serializable, so the whole object serializes when its lists
 * do.
 */
package com.syvotix.tvclassroom.model.login;

import com.syvotix.tvclassroom.model.BaseBean;

import java.io.Serializable;
import java.util.List;

public class UserBeanNew extends BaseBean {

    public BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    /**
     * Replaces the Gson output and prints only Body, so ErrorCode and Msg are dropped; with no
     * body it prints UserBeanNew{Body=null}.
     */
    @Override
    public String toString() {
        return "UserBeanNew{" +
                "Body=" + Body +
                '}';
    }

    public static class BodyBean implements Serializable {

        /**
         * Boxed Long, unlike the primitive DefaultCOID in MealBeanNew: unset reads as null, so
         * unboxing getDefaultCOID() into a long throws NullPointerException.
         */
        public Long DefaultCOID;
        public String IP;
        public int IsVip;
        public String UserAccount;
        public String UserToken;
        public List<Long> CID;
        /**
         * Entries are Long, so list.contains(pkg.getCOID()) with MealBeanNew's int COID boxes to
         * Integer and never matches; convert to long first.
         */
        public List<Long> COID;

        public List<Long> getCID() {
            return CID;
        }

        public Long getDefaultCOID() {
            return DefaultCOID;
        }

        public String getIP() {
            return IP;
        }

        public int getIsVip() {
            return IsVip;
        }

        public String getUserAccount() {
            return UserAccount;
        }

        public String getUserToken() {
            return UserToken;
        }

        public List<Long> getCOID() {
            return COID;
        }

        public void setCID(List<Long> CID) {
            this.CID = CID;
        }

        public void setDefaultCOID(Long DefaultCOID) {
            this.DefaultCOID = DefaultCOID;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public void setIsVip(int IsVip) {
            this.IsVip = IsVip;
        }

        public void setUserAccount(String UserAccount) {
            this.UserAccount = UserAccount;
        }

        public void setUserToken(String UserToken) {
            this.UserToken = UserToken;
        }

        public void setCOID(List<Long> COID) {
            this.COID = COID;
        }

        /**
         * Lists all seven fields, UserToken and IP verbatim, and prints lists through their own
         * toString, e.g. CID=[1, 2].
         */
        @Override
        public String toString() {
            return "BodyBean{" +
                    "DefaultCOID=" + DefaultCOID +
                    ", IP='" + IP + '\'' +
                    ", IsVip=" + IsVip +
                    ", UserAccount='" + UserAccount + '\'' +
                    ", UserToken='" + UserToken + '\'' +
                    ", CID=" + CID +
                    ", COID=" + COID +
                    '}';
        }
    }
}
