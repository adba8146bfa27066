/*
 * Drives a single Bluetooth LE lock. On creation it reads the lock name, password, order id and
 * type from the launching Intent, binds BluetoothLeService, and scans until a device with that
 * name appears, then connects through the service. Broadcasts from the service track the
 * connection, enable both buttons once services are discovered, and keep the characteristic to
 * write to. Each button tap writes the password plus a command. The notification that comes back
 * updates the selected button and state text, and after a tap it also posts a record to the
 * server. A disconnect releases the connection and starts the check-and-scan again.
 */
package com.nordaza.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bluetooth.BluetoothLeService;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Mylock_Activity extends BaseActivity implements View.OnClickListener {
	private TextView base_title, tvNumber, tvState, tvRecord, tvSetting;
	private Button tvOnLock, tvOffLock;

	/**
	 * Taken from the "type" extra. A value of 1 makes the record link visible, and the value is
	 * sent as "state" in each record.
	 */
	private int type = 0;

	/**
	 * Both defaults are replaced in onCreate by the "locknub" and "userpass" extras.
	 */
	private String deviceName = "YH000004506", mPwd = "000000";
	private String id = "";

	private BluetoothLeService mBluetoothLeService;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGattCharacteristic mBluetoothCharacteristic;
	/**
	 * Static, so it is shared by every instance of this screen. It is set in checkBluetooth and
	 * read in onConnect.
	 */
	private static BluetoothManager mBluetoothManager;
	private BluetoothDevice mBluetoothDevice = null;
	/**
	 * Set only by the broadcast receiver. It gates sendToDevice and decides whether a failed
	 * connect attempt scans again.
	 */
	private boolean connected = false;

	private ImageView iv_back;
	/**
	 * Stays 0 until the first button tap, so notifications before any tap update the screen but
	 * post no record.
	 */
	private int isClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylock_);

		deviceName = getIntent().getStringExtra("locknub");
		mPwd = getIntent().getStringExtra("userpass");
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");

		initView();
		initEvent();

		// Binding is asynchronous: mBluetoothLeService is only set later, in onServiceConnected.
		bindServiceConnection();
		checkBluetooth();
	}

	private void bindServiceConnection() {
		// 蓝牙服务连接
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		boolean bindState = bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		if (bindState) {
			System.out.println("bind Success");
		} else {
			System.out.println("bind Failed");
		}
	}

	// 管理蓝牙连接
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// If the service cannot initialise, the screen closes.
			if (!mBluetoothLeService.initialize()) {
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Receives only the four actions from makeGattUpdateIntentFilter, and only between onResume
	 * and onPause.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				connected = true;
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				connected = false;
				// 设置不可用
				tvOnLock.setEnabled(false);
				tvOffLock.setEnabled(false);
				// 设置选择默认
				tvOnLock.setSelected(false);
				tvOffLock.setSelected(false);
				// 释放
				mBluetoothLeService.close();

				checkBluetooth();
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

				// 连接成功，设置状态
				tvOnLock.setEnabled(true);
				tvOffLock.setEnabled(true);
				// A null result leaves any earlier characteristic in place rather than clearing
				// it.
				BluetoothGattCharacteristic tempCharacteristic = mBluetoothLeService.getGattCharacteristic(false);
				if (tempCharacteristic != null) {
					mBluetoothCharacteristic = tempCharacteristic;
				}
			} else if (BluetoothLeService.ACTION_DATA_NOTIFY.equals(action)) {
				// 显示返回值
				Bundle b = intent.getExtras();
				String strUUID = b.getString(BluetoothLeService.EXTRA_UUID);

				// Notifications from any other characteristic UUID are ignored.
				if (strUUID.equals(BluetoothLeService.CHARACTERISTIC_UUID4)) {
					byte[] value = b.getByteArray(BluetoothLeService.EXTRA_DATA);
					if (value != null && value.length > 0) {
						final StringBuilder stringBuilder = new StringBuilder(value.length);
						for (byte byteChar : value) {
							// Each byte becomes two upper-case hex digits and a space; for
							// example, bytes {0x35} give "35" after trim.
							stringBuilder.append(String.format("%02X ", byteChar));
						}
						showResult(stringBuilder.toString().trim());
					}
				}
			}
		}
	};

	private void showResult(String val) {
		// The hex text is parsed and its low four bits decide the state. For example, "35" parses
		// as 53, and 53 % 16 is 5, which selects the first branch.
		int sum = Integer.parseInt(val, 16) % 16;
		// The isSelected checks skip a repeated notification for the state already shown, so it
		// neither restyles the buttons nor posts a second record.
		if (!tvOnLock.isSelected() && sum == 5) {
			tvOnLock.setSelected(true);
			tvOnLock.setBackgroundResource(R.color.common_yellow);
			tvOffLock.setSelected(false);
			tvOffLock.setBackgroundResource(R.color.gray);
			tvState.setText("已关锁");
			if (isClick != 0) {
				addRecord(1);
			}
		} else if (!tvOffLock.isSelected() && sum == 4) {
			tvOnLock.setSelected(false);
			tvOnLock.setBackgroundResource(R.color.gray);
			tvOffLock.setSelected(true);
			tvOffLock.setBackgroundResource(R.color.common_yellow);
			tvState.setText("已开锁");
			if (isClick != 0) {
				addRecord(0);
			}
		}
	}

	// 添加记录
	private void addRecord(int state) {
		Map<String, String> params = new HashMap<String, String>();
		// The record's "type" is the state argument (1 from the sum-5 branch, 0 from the sum-4
		// branch), while its "state" carries the activity's type field.
		String json = "{\"cmd\":\"openlock\",\"uid\":\"" + uid + "\",\"type\":\"" + state + "\",\"orderId\":\"" + id
				+ "\",\"state\":\"" + type + "\"}";
		params.put("json", json);
		Log.i("TAG", "json=" + json);
		dialog.show();
		// On success the response is only logged. The progress dialog is dismissed on both paths.
		OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				ToastUtil.showToast(context, e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				Log.i("TAG", "response=" + response);
				dialog.dismiss();
			}
		});
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_NOTIFY);
		return intentFilter;
	}

	/**
	 * Ends the screen if the device lacks BLE or has no adapter. Otherwise it either scans or asks
	 * for Bluetooth to be enabled.
	 */
	private void checkBluetooth() {
		// 使用低功耗蓝牙
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(context, "不支持蓝牙设备", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "不支持蓝牙设备", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// With the adapter off, this only asks the user to enable it and no scan starts here;
		// onActivityResult starts it once the user has switched Bluetooth on.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 1);
		} else {
			startScan();
		}
	}

	private void startScan() {
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	// 扫描
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Devices are matched by advertised name, and unnamed devices are skipped. The
					// callback's work is posted to the UI thread.
					if ((device.getName() != null) && (device.getName().equals(deviceName))) {
						try {
							// The scan stops before connecting, so that later scan results do not
							// trigger a second connect.
							mBluetoothAdapter.stopLeScan(mLeScanCallback);

							mBluetoothDevice = device;
							onConnect();
						} catch (Exception e) {
							// If stopping or connecting throws, it waits 5 ms and scans again
							// unless a connection already exists.
							try {
								Thread.sleep(5);
								if (!connected) {
									startScan();
								}
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			});
		}
	};

	private void onConnect() {
		// Asks the system for the device's current GATT state. A device that is already connected
		// is disconnected instead of reused, only a disconnected one gets connect by address, and
		// connecting or disconnecting states do nothing.
		int mConnectionState = mBluetoothManager.getConnectionState(mBluetoothDevice, BluetoothProfile.GATT);
		switch (mConnectionState) {
		case BluetoothProfile.STATE_CONNECTED:
			mBluetoothLeService.disconnect(null);
			break;
		case BluetoothProfile.STATE_DISCONNECTED:
			mBluetoothLeService.connect(mBluetoothDevice.getAddress());
			break;
		default:
			break;
		}
	}

	private void initView() {
		base_title = (TextView) findViewById(R.id.base_title);
		base_title.setText("车位锁");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvState = (TextView) findViewById(R.id.tv_state);
		tvOnLock = (Button) findViewById(R.id.tv_onLock);
		tvOffLock = (Button) findViewById(R.id.tv_offLock);
		tvRecord = (TextView) findViewById(R.id.tv_record);
		tvSetting = (TextView) findViewById(R.id.tv_setting);

		String partNum = getIntent().getStringExtra("partNum");
		// Shows the "partNum" extra followed by the 号 suffix.
		tvNumber.setText(partNum + "号");

		if (type == 1) {
			tvRecord.setVisibility(View.VISIBLE);
		} else {
			tvRecord.setVisibility(View.INVISIBLE);
		}
	}

	private void initEvent() {
		tvOnLock.setOnClickListener(this);
		tvOffLock.setOnClickListener(this);
		tvRecord.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_onLock:
			// With an empty password nothing is sent and isClick is left unchanged.
			if (mPwd.length() != 0) {
				// The two buttons write the same password with different fixed suffixes; the
				// lock's reply arrives later through ACTION_DATA_NOTIFY.
				sendToDevice(mPwd + "UA0100000");
				isClick = 1;
			}
			break;

		case R.id.tv_offLock:
			if (mPwd.length() != 0) {
				sendToDevice(mPwd + "UA0200000");
				isClick = 1;
			}
			break;

		case R.id.tv_record:
			Intent intent = new Intent(this, RecordActivity.class);
			intent.putExtra("partId", id);
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void sendToDevice(String cmd) {
		// The command is dropped when there is no connection or no characteristic yet, and any
		// exception from the write is ignored, so the user gets no feedback.
		if (connected) {
			try {
				if (mBluetoothCharacteristic != null) {
					mBluetoothLeService.writeCharacteristic(mBluetoothCharacteristic, cmd);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the enable-Bluetooth request from checkBluetooth. A refusal leaves the
		// screen without scanning.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startScan();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still looking for the lock stops with the screen.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		// Pairs with bindServiceConnection in onCreate.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registration here pairs with unregisterReceiver in onPause, so broadcasts sent while the
		// screen is paused are missed.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
