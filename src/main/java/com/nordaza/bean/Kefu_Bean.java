/*
 * Flat holder of a result, a note, three phone fields and an address.
 */
package com.nordaza.bean;

public class Kefu_Bean {
    public String result;
    public String resultNote;
    public String phone;
    public String baiphone;
    public String heiphone;
    public String address;
}
