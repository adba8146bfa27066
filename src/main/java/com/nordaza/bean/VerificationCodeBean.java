/*
 * Holds an int error code and a reason text; the nested resultBean holds a sid and two int
 * counters.
 */
package com.nordaza.bean;

/**
 * 验证码
 */
public class VerificationCodeBean {

    public int error_code;
    public String reason;

    public class resultBean{
        public String sid;
        public int fee;
        public int count;
    }
}
