/*
 * Holds a result and one nested UserInfo with a merchantsid, a nickname and a phone number, all as
 * text.
 */
package com.nordaza.bean;

public class UserRegisterBean {
    public String result;
    public String resultNote;
    public UserInfo userInfo;

    public class UserInfo {
        public String merchantsid;
        public String nickname;
        public String phonenum;
    }

}
