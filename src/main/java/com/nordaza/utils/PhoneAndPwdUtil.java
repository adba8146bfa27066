/*
 * Checks phone numbers against a fixed eleven-digit pattern and rejects null.
 */
package com.nordaza.utils;

public class PhoneAndPwdUtil {

    //11位手机号, 1开头, 第二位3-9
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
