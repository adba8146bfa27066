/*
 * Flat holder of a login result: uid, name, phone, sex, icon and money, all as text.
 */
package com.nordaza.bean;

public class UserLoginBean {

    public String result;
    public String resultNote;
    public String uid;
    public String userName;
    public String phoneNum;
    public String sex;
    public String userIcon;
    public String money;

}
