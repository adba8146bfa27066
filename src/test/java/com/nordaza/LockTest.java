/*
 * Runs one long scenario of a renter unlocking a Bluetooth lock, driven entirely through
 * Robolectric shadows. OrderSteps seeds the owner and renter and books space G1, whose lock name
 * is LOCK0001. The test turns on the BLE feature, starts with the adapter off, and binds
 * BluetoothLeService to an instance it set up itself. The scan hit, the GATT services and the
 * lock's state notification are all fed in by hand, in the order the lock screen needs: the enable
 * request, the scan hit, connection and discovery, notification setup, then the unlock command and
 * its reply. The owner's side then reads the logged record, and destroying that screen must leave
 * no scan callback.
 */
package com.nordaza;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.nordaza.activity.Mylock_Activity;
import com.nordaza.activity.Myreserve_Activity;
import com.nordaza.activity.RecordActivity;
import com.nordaza.bluetooth.BluetoothLeService;
import com.nordaza.bluetooth.GattInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static com.nordaza.OrderSteps.open;
import static com.nordaza.OrderSteps.page;
import static com.nordaza.OrderSteps.row;
import static com.nordaza.OrderSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock: the renter switches Bluetooth on, the lock screen finds the lock by name, connects, unlocks, reads its state and logs it; the owner reads the records, and leaving stops the scan. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Test
    public void renterUnlocksAndOwnerReadsTheRecord() {
        OrderSteps s = new OrderSteps(500);
        s.book(s.publish("G1", "1", "10", "LOCK0001"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts off so the lock screen has to ask for Bluetooth; that request intent
        // is checked right after the screen opens.
        shadowOf(adapter).setEnabled(false);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        // Binding to BluetoothLeService hands back the binder of the instance set up above, so the
        // screen works against that same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        Myreserve_Activity mine = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        // In the first tab's only row, the lock-state control opens the lock screen.
        row(page(mine, R.id.rg_yuding, 0, 1), 0).findViewById(R.id.tv_lock_state).performClick();
        Mylock_Activity lock = open(mine, Mylock_Activity.class);
        Intent enable = shadowOf(lock).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        // The adapter is switched on before RESULT_OK is delivered, so the screen can start
        // scanning; idling runs the work this queues on the main thread.
        shadowOf(lock).receiveResult(enable, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("LOCK0001");
        // The device carries the booked lock's name; delivering it to the single registered scan
        // callback makes the screen connect, which yields the gatt read next.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);

        // The lock: service fff0 with the state characteristic fff4 (notifying) and the command characteristic fff6.
        BluetoothGatt gatt = BluetoothLeService.getBtGatt();
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE); // a failed discovery does no harm
        BluetoothGattService fff0 = new BluetoothGattService(UUID.fromString(BluetoothLeService.SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic state = new BluetoothGattCharacteristic(UUID.fromString(BluetoothLeService.CHARACTERISTIC_UUID4),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        state.addDescriptor(new BluetoothGattDescriptor(GattInfo.CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.fromString(BluetoothLeService.CHARACTERISTIC_UUID6),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        fff0.addCharacteristic(state);
        fff0.addCharacteristic(command);
        // Discovery then finds fff0, and allowing notification on fff4 lets the service switch
        // notifications on.
        shadowOf(gatt).addDiscoverableService(fff0);
        shadowOf(gatt).allowCharacteristicNotification(state);
        // Reporting the connection for this device's address drives the service into discovery;
        // idling lets the screen react.
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(getMainLooper()).idle();
        // The last write must be the notification-enable value on the config descriptor, and only
        // then is the unlock button enabled.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        assertTrue(lock.findViewById(R.id.tv_offLock).isEnabled());

        lock.findViewById(R.id.tv_offLock).performClick();
        // The unlock command is written as ASCII text and compared as an exact string.
        assertEquals("123456UA0200000", new String(shadowOf(gatt).getLatestWrittenBytes()));
        // Notifying the state byte 0x34 must make the screen show 已开锁 and log the unlock, which
        // the poll confirms by finding one record for this space.
        state.setValue(new byte[]{0x34});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, state);
        shadowOf(getMainLooper()).idle();
        assertEquals("已开锁", text(lock, R.id.tv_state));
        TestSupport.waitFor(() -> OrderSteps.cmd("{'cmd':'getlockrecord','uid':'%s','partId':'%s'}", s.owner, s.partId)
                .getAsJsonArray("locklist").size() == 1);

        // Switches to the owner account; the owner's lock screen gets its extras directly, with
        // type 1, instead of opening from a booking row.
        OrderSteps.as(s.owner);
        ActivityController<Mylock_Activity> ownScreen = Robolectric.buildActivity(Mylock_Activity.class, new Intent().putExtra("locknub", "LOCK0001")
                .putExtra("userpass", "123456").putExtra("partNum", "G1").putExtra("id", s.partId).putExtra("type", 1)).setup();
        Mylock_Activity own = ownScreen.get();
        own.findViewById(R.id.tv_record).performClick();
        RecordActivity records = open(own, RecordActivity.class);
        ListView list = records.findViewById(R.id.lv_record);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Row 0 is read straight from the adapter; the renter's number appears with its middle
        // digits masked.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("开锁", text(first, R.id.tv_state));
        assertEquals("137****0002", text(first, R.id.tv_phone));
        ownScreen.destroy();
        // Checked right after destroying the owner's screen: the adapter must have no scan
        // callbacks left.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
