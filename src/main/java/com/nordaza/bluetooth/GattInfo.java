/*
 * Holds one shared Bluetooth GATT descriptor UUID as a public constant for other classes.
 */
package com.nordaza.bluetooth;

import java.util.UUID;

public class GattInfo {

    //开启通知用的描述符 (Client Characteristic Configuration)
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
