/*
 * Flat holder of a result, a note and one user's profile fields, all as text.
 */
package com.nordaza.bean;

public class Message_Bean {
    public String result;
    public String resultNote;
    public String userIcon;
    public String userName;
    public String sex;
    public String phoneNum;
}
