/*
 * Runs a bound Android service that holds one BluetoothGatt client at a time and reports its
 * events as broadcasts. A caller binds, calls initialize to get the adapter, then calls connect
 * with an address. On connect the GATT callback broadcasts the new state and starts service
 * discovery; once services are found, it enables notifications on the fff4 characteristic before
 * broadcasting discovery. Reads, writes and notifications come back as broadcasts that carry the
 * characteristic UUID, its value and a status. The static getters dereference the instance that
 * initialize stores, so they need initialize to have run first.
 */
package com.nordaza.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Service to connect to, get data, and send data to a BLE device.
 */
public class BluetoothLeService extends Service {
    static final String TAG = "BluetoothLeService";

    /**
     * Intent actions and extra keys used by the broadcasts below; receivers must register for
     * these exact strings.
     */
    public final static String ACTION_GATT_CONNECTED           = "com.example.ti.ble.common.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED        = "com.example.ti.ble.common.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_NOTIFY              = "com.example.ti.ble.common.ACTION_DATA_NOTIFY";
    public final static String ACTION_DATA_WRITE               = "com.example.ti.ble.common.ACTION_DATA_WRITE";
    public final static String ACTION_DATA_READ                = "com.example.ti.ble.common.ACTION_DATA_READ";
    public final static String EXTRA_UUID                      = "com.example.ti.ble.common.EXTRA_UUID";
    public final static String EXTRA_STATUS                    = "com.example.ti.ble.common.EXTRA_STATUS";
    public final static String EXTRA_ADDRESS                   = "com.example.ti.ble.common.EXTRA_ADDRESS";
    public final static String EXTRA_DATA                      = "com.example.ti.ble.common.EXTRA_DATA";
    /**
     * The service and its two characteristics are 16-bit short UUIDs expanded over the standard
     * Bluetooth base UUID.
     */
    public final static String SERVICE_UUID                    = "0000fff0-0000-1000-8000-00805f9b34fb";
    public final static String CHARACTERISTIC_UUID4            = "0000fff4-0000-1000-8000-00805f9b34fb";
    public final static String CHARACTERISTIC_UUID6            = "0000fff6-0000-1000-8000-00805f9b34fb";

    private BluetoothManager mBluetoothManager                 = null;
    private BluetoothAdapter mBtAdapter                        = null;
    private BluetoothGatt mBluetoothGatt                       = null;
    /**
     * Address last given a new GATT by connect; a later connect reuses mBluetoothGatt only when
     * its address equals this one.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Set by initialize and never cleared, so the static getters keep returning this instance even
     * after onDestroy.
     */
    private static BluetoothLeService mThis = null;

    /**
     * Callback passed to connectGatt; it turns GATT events into broadcasts and drives the
     * discovery and notification setup.
     */
    private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Events that arrive after close has cleared mBluetoothGatt are dropped, so no
            // broadcast follows a close.
            if(mBluetoothGatt == null) return;
            BluetoothDevice device = gatt.getDevice();
            String address = device.getAddress();
            try {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        broadcastUpdate(ACTION_GATT_CONNECTED, address, status);

                        // Discovery starts only after the connected broadcast, and its result
                        // arrives in onServicesDiscovered.
                        mBluetoothGatt.discoverServices();

                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        broadcastUpdate(ACTION_GATT_DISCONNECTED, address, status);
                        break;
                    default:
                        break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Notifications on fff4 are enabled before the discovery broadcast, whatever status
            // discovery reported. If fff0 or fff4 is missing, getGattCharacteristic returns null
            // and setCharacteristicNotification does nothing.
            setCharacteristicNotification(getGattCharacteristic(true), true);
            final BluetoothDevice device = gatt.getDevice();

            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, device.getAddress(), status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            broadcastUpdate(ACTION_DATA_READ, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            // The value broadcast is the one last set on the characteristic before the write, sent
            // along with the write status.
            broadcastUpdate(ACTION_DATA_WRITE, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications have no status, so success is sent.
            broadcastUpdate(ACTION_DATA_NOTIFY, characteristic, BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {


        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {

        }
    };

    /**
     * Connection-level broadcast: it carries the address and status, with no data.
     */
    private void broadcastUpdate(String action, String address, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }

    /**
     * Data-level broadcast: the UUID as a string, the characteristic's value bytes as they are at
     * this moment, and the status.
     */
    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic,
                                 int status) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_UUID, characteristic.getUuid().toString());
        intent.putExtra(EXTRA_DATA, characteristic.getValue());
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }

    /**
     * Gate for every read, write and notification call. It returns false with a warning log until
     * initialize has set the adapter and connect has created a GATT.
     */
    private boolean checkGatt() {
        if (mBtAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        } else if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return false;
        }
        return true;
    }

    /**
     * Binder returned from onBind; an in-process client calls getService to reach this instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {

            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The system calls this once every client has unbound, so the GATT is released then. The
     * service itself may keep running, since onStartCommand returns START_STICKY.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        close();
        return super.onUnbind(intent);
    }

    private final IBinder binder = new LocalBinder();

    /**
     * Must run before connect. It records this instance for the static getters and caches the
     * manager and the adapter. It returns false when the system gives no Bluetooth manager or
     * adapter; mBtAdapter then stays null, so checkGatt and connect refuse to act.
     */
    public boolean initialize() {
        mThis = this;

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {

                return false;
            }
        }

        // The adapter is fetched again on every call, even when the manager is already cached.
        mBtAdapter = mBluetoothManager.getAdapter();
        if (mBtAdapter == null) {

            return false;
        }

        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // instance still needs initialize before it can connect.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Returns nothing and is silently skipped when checkGatt fails; the value arrives later as
     * ACTION_DATA_READ.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (checkGatt()) mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Sends one byte: for example, b of 7 becomes the array {7}. The result only says whether the
     * write was queued; completion arrives as ACTION_DATA_WRITE.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte b) {

        boolean status = false;

        if (checkGatt()) {
            byte[] val = new byte[1];
            val[0] = b;
            characteristic.setValue(val);
            status = mBluetoothGatt.writeCharacteristic(characteristic);
        }

        return status;
    }

    /**
     * Stores the string's bytes as the value, so an ASCII string such as "AB" sends two bytes.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, String str) {

        boolean status = false;

        if (checkGatt()) {

            characteristic.setValue(str);
            status = mBluetoothGatt.writeCharacteristic(characteristic);
        }

        return status;
    }
    /**
     * Encodes the boolean as one byte: true sends 1 and false sends 0.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, boolean b) {
        boolean status = false;
        if (checkGatt()) {
            byte[] val = new byte[1];
            val[0] = (byte) (b ? 1 : 0);
            characteristic.setValue(val);
            status = mBluetoothGatt.writeCharacteristic(characteristic);
        }
        return status;
    }
    /**
     * Writes whatever value the caller has already set on the characteristic.
     */
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean status = false;

        if (checkGatt())
            status = mBluetoothGatt.writeCharacteristic(characteristic);

        return status;
    }

    /**
     * Gives 0 without a GATT, and also before discovery completes, since the service list is empty
     * until then.
     */
    public int getNumServices() {
        if (mBluetoothGatt == null) return 0;
        return mBluetoothGatt.getServices().size();
    }

    /**
     * Returns null, not an empty list, when there is no GATT, so callers must check for null.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    /**
     * true picks fff4 and false picks fff6 inside service fff0. Returns null without a GATT or
     * when the discovered services hold no fff0.
     */
    public BluetoothGattCharacteristic getGattCharacteristic(boolean flag) {
        UUID serviceUuid = UUID.fromString(SERVICE_UUID);
        if (mBluetoothGatt == null) return null;
        BluetoothGattService btGattService = mBluetoothGatt.getService(serviceUuid);
        if (btGattService == null) return null;
        // Also returns null when fff0 holds no characteristic with the chosen UUID.
        return btGattService.getCharacteristic(UUID.fromString(flag ? CHARACTERISTIC_UUID4 : CHARACTERISTIC_UUID6));
    }

    /**
     * Enables the notification locally, then writes the client config descriptor so the peripheral
     * sends notifications. Returns true only if that descriptor write was queued, and false when
     * there is no characteristic or it has no such descriptor.
     */
    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                                 boolean enabled) {
        boolean status = false;
        if (checkGatt() && characteristic != null) {
            // If enabling locally fails, no descriptor is written and the method returns false.
            if (mBluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
                final BluetoothGattDescriptor clientConfig = characteristic
                        .getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);

                if (clientConfig != null) {
                    if (enabled) {
                        status = clientConfig
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                    } else {
                        status = clientConfig
                                .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

                    }

                    // setValue only stores the bytes locally; writeDescriptor sends them, and the
                    // outcome comes to onDescriptorWrite, which broadcasts nothing.
                    if (status) {
                        status = mBluetoothGatt.writeDescriptor(clientConfig);

                    }
                }
            }
        }
        return status;
    }

    /**
     * Checks the descriptor's locally cached value, not the device. It gives true only when that
     * value equals ENABLE_NOTIFICATION_VALUE, for example after setCharacteristicNotification with
     * true, and false when the descriptor is absent.
     */
    public boolean isNotificationEnabled(BluetoothGattCharacteristic characteristic) {
        boolean status = false;
        if (checkGatt()) {
            final BluetoothGattDescriptor clientConfig = characteristic
                    .getDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG);

            if (clientConfig != null) {
                byte[] val = clientConfig.getValue();
                if (Arrays.equals(val, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
                    status = true;
            }
        }

        return status;
    }

    /**
     * Returns true when a connection attempt was started, not when it has completed;
     * ACTION_GATT_CONNECTED follows later. It returns false without an adapter or address, and
     * whenever the device's GATT state is anything but disconnected.
     */
    public boolean connect(final String address) {
        boolean status = true;
        if (mBtAdapter != null && address != null) {

            BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
            int connectState = mBluetoothManager.getConnectionState(device, BluetoothProfile.GATT);

            if (connectState == BluetoothProfile.STATE_DISCONNECTED) {

                // Same address with a GATT still held: reconnect through the existing client
                // instead of creating another.
                if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress)
                        && mBluetoothGatt != null) {

                    if (mBluetoothGatt.connect()) status = true;
                    else status = false;
                } else {

                    if (device == null) {

                        status = false;
                    } else {


                        // A GATT held for another address is closed first, so its client slot is
                        // freed. autoConnect false makes a direct connection attempt.
                        close();
                        mBluetoothGatt = device.connectGatt(this, false, mGattCallbacks);
                        mBluetoothDeviceAddress = address;
                        status = true;
                    }
                }

            } else {

                status = false;
            }
        }
        else {

            status = false;
        }
        return status;
    }

    /**
     * Only requests the disconnect and keeps the GATT, so connect can reuse it;
     * ACTION_GATT_DISCONNECTED comes from the callback. The state checked belongs to the given
     * address, while the disconnect goes to whatever device mBluetoothGatt holds. Nothing happens
     * without an adapter or a GATT, or when that device is already disconnected.
     */
    public void disconnect(final String address) {
        if (mBtAdapter != null) {
            BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
            int connectState = mBluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
            if (mBluetoothGatt == null) {
                return;
            } else if (connectState != BluetoothProfile.STATE_DISCONNECTED) {
                mBluetoothGatt.disconnect();
            }
        }
    }

    /**
     * After this, connect to the same address takes the new-GATT path, because the reconnect path
     * needs a non-null mBluetoothGatt, and onConnectionStateChange ignores events while
     * mBluetoothGatt is null.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Counts every GATT-connected device the system reports, not only this service's, but only
     * while this service holds a GATT.
     */
    public int numConnectedDevices() {
        if (mBluetoothGatt != null) {
            return mBluetoothManager
                    .getConnectedDevices(BluetoothProfile.GATT).size();
        }
        return 0;
    }

    /**
     * Needs initialize to have run in this process, and still returns null before connect or after
     * close.
     */
    public static BluetoothGatt getBtGatt() {
        return mThis.mBluetoothGatt;
    }

    public static BluetoothManager getBtManager() {
        return mThis.mBluetoothManager;
    }

    /**
     * Null until initialize runs.
     */
    public static BluetoothLeService getInstance() {
        return mThis;
    }
}
