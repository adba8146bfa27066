/*
 * Groups static final constants: a check length of 6, five string keys and the two int codes DOWN
 * and RISE.
 */
package com.nordaza.bluetooth;

/**
 * 常量类
 *
 */
public class Constant {
    /**
     * 验证码长度
     */
    public static final int CHECK_SIZE = 6;

    /**
     * admin
     */
    public static final String ADMIN = "admin";
    /**
     * 密码
     */
    public static final String PASSWORD = "password";
    /**
     * 表名 "data"
     */
    public static final String DATA = "data";
    /**
     * 设备名字
     */
    public static final String DEVICE_NAME = "deviceName";
    /**
     * 设备唯一标识
     */
    public static final String UNIQUE_KEY = "unique key";

    /**
     * These are plain ints rather than an enum, so any int is accepted where one is expected, and
     * callers must compare against these names.
     */
    public static final int DOWN = 4;

    public static final int RISE = 5;
}
