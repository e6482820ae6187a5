/*
 * Keeps BLE connections open to up to six saved lights and turns in-app broadcasts into byte
 * writes on their GATT characteristics. Each saved slot k has an address under "light_address"+k,
 * and selection masks such as "light_id" are six-character strings of '0' and '1'. Per-address
 * connection flags and colours live in the "share_blueLight" preferences, and open GATT handles
 * live in hashMapBluetoothGatt. A Handler loop (message 7) queues every unconnected address in
 * mac_map onto AsynConnect's worker thread, which connects one device at a time. A connection
 * counts as complete only after the first read of LIGHT_CHAR_UUID succeeds in
 * onCharacteristicRead; that callback, like the failure and disconnect paths, clears isconnecting
 * and wakes the worker for the next address.
 */
package com.quarorex.superlight.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quarorex.superlight.activity.DeviceListActivity;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.receiver.SmsObserver;
import com.quarorex.superlight.util.Constants;
import com.quarorex.superlight.util.DateUtil;
import com.quarorex.superlight.util.LightUUID;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * 蓝牙连接服务类，主要实现蓝牙的连接和连接之后的读写操作
 * 
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();
	/**
	 * True from the moment connectGatt is issued until the callback reports failure, disconnection
	 * or the first successful read; the AsynConnect worker dequeues nothing while it is set, so
	 * only one connection attempt is in flight at a time.
	 */
	private boolean isconnecting;//是否正在进行连接
	private BluetoothManager mBluetoothManager;
	/**
	 * Static and shared, and close() sets it back to null; connect() and initialize() fetch it
	 * again from BluetoothManager, so code must not assume it stays non-null.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Created lazily by handler message 7; every path that clears isconnecting calls its start()
	 * so the queue moves on.
	 */
	private AsynConnect asynConnect;//实现异步消息队列
	/**
	 * Addresses waiting for (re)connection, stored with key and value both set to the address.
	 * Seeded in onCreate, refilled on disconnect, and emptied of an address once its first read
	 * succeeds, so the 20-second loop stops queueing it.
	 */
	private static Map<String, String> mac_map;
	/**
	 * Rebuilt by every onReceive call to hold the selected and connected lights; handler cases 9
	 * and 12 use whatever it holds when their delayed message runs.
	 */
	private List<BluetoothGatt> list = new ArrayList<BluetoothGatt>();
	private Handler mHandler;
	/**
	 * Filled only in onCharacteristicRead, so an address is present only after a completed read;
	 * wrapped as a synchronized map in onCreate because GATT callbacks, worker threads and the
	 * main thread all touch it.
	 */
	private Map<String, BluetoothGatt> hashMapBluetoothGatt;//保存连接设备gatt的hashmap
	/**
	 * Holds flags and colours keyed by address plus a suffix, for example address+"connect_state"
	 * and address+"light_color"; these keys are the source of truth for "is this light usable".
	 */
	private SharedPreferences share = null;
	/**
	 * Observed together with smsObserver from onCreate until onDestroy.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms");
	private SmsObserver smsObserver;

	// Implements callback methods for GATT events that the app cares about. For
	// example,connection change and services discovered.
	//回调函数实现对蓝牙连接状态的一系列操作
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// GATT status 133 together with STATE_CONNECTED is treated as a failed attempt. Any other
		// status with STATE_CONNECTED moves on to service discovery. Disconnection tears down
		// state and puts the address back up for reconnection.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.e("test", "status==" + status);
			if (newState == BluetoothProfile.STATE_CONNECTED && status != 133) {
				//连接成功并查找设备服务
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_CONNECTED && status == 133) {
				//连接状态失败
				close(gatt);
				// close() sets mBluetoothAdapter to null, so the adapter is fetched again here
				// before the queue is resumed.
				initialize();
				isconnecting = false;
				if (asynConnect != null && asynConnect.taskQueue.size() > 0) {
					asynConnect.start();
				}
				// Starts and at once stops a scan through the device list screen; the worker
				// resumes only when taskQueue holds more addresses.
				DeviceListActivity.getInstance().scanLeDevice(true);
				DeviceListActivity.getInstance().scanLeDevice(false);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				//连接状态断开
				String address = gatt.getDevice().getAddress();
				// The flag goes false before the broadcast so that listeners reading preferences
				// see the light as gone.
				share.edit().putBoolean(address + "connect_state", false).commit();
				sendBroadcast(new Intent(Constants.BROADCAST_ACTION_USER_DISCONNECTION));
				if (mac_map == null) {
					mac_map = new HashMap<String, String>();
				}
				close(gatt);
				// Only lights that had completed their first read are put back into mac_map, so
				// message 7 retries them; the cached colour is dropped because it is re-read on
				// reconnect.
				if (hashMapBluetoothGatt.containsKey(address)) {
					hashMapBluetoothGatt.remove(address);
					share.edit().remove(address + "light_color").commit();
					mac_map.put(address, address);
				}
				isconnecting = false;
				if (asynConnect != null && asynConnect.taskQueue.size() > 0) {
					asynConnect.start();
				}
			}
		}

		// After discovery the service does not subscribe to anything; enableTXNotification issues
		// a read of LIGHT_CHAR_UUID, and the connection is finished in onCharacteristicRead.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			//查找服务
			if (status == BluetoothGatt.GATT_SUCCESS) {
				enableTXNotification(gatt);
			}
		}

		// A successful read marks the light connected and publishes its gatt, which makes it
		// visible to every command branch. It also removes the address from the reconnect set,
		// frees the worker for the next queued address, and stores the returned bytes as the
		// light's colour. This runs again on each "get_color" read, which re-asserts the same
		// state.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			//讲设备连接状态保存到sp文件当中
			if (status == BluetoothGatt.GATT_SUCCESS) {
				share.edit().putBoolean(gatt.getDevice().getAddress()+ "connect_state", true).commit();
				hashMapBluetoothGatt.put(gatt.getDevice().getAddress(), gatt);
				if (mac_map.containsKey(gatt.getDevice().getAddress())) {
					mac_map.remove(gatt.getDevice().getAddress());
				}
				isconnecting = false;
				if (asynConnect != null && asynConnect.taskQueue.size() > 0) {
					asynConnect.start();
				}
				broadcastUpdate("light_color", characteristic,gatt.getDevice().getAddress());
			}
		}

		// Notifications are ignored; no subscription is made anywhere in this class.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			return;
		}
	};
	
	/**
	 * 
	 * 定义一个广播接收器实现对各个按钮点击的广播监听
	 * 
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		// Every action first collects the gatts of lights that are both selected in "light_id" and
		// flagged connected. Several branches (get_color, all_*) skip this list and walk slots 1
		// to 6 directly.
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new list object is assigned rather than cleared, so a delayed handler message
			// still reads the current selection.
			list = new ArrayList<BluetoothGatt>();
			String action = intent.getAction();
			// Character k of the mask maps to slot k+1; for example "010100" selects slots 2 and
			// 4. onCreate resets it to all zeros.
			String light_id = share.getString("light_id", "000000");
			//收集选中且已连接的灯的gatt
			for (int k = 0; k < light_id.length(); k++) {
				if (light_id.charAt(k) == '1') {
					String address = share.getString("light_address" + (k + 1), "");
					if (share.getBoolean(address + "connect_state", false)) {
						BluetoothGatt mBluetoothGatt = hashMapBluetoothGatt.get(address);
						if (!list.contains(mBluetoothGatt))
							list.add(mBluetoothGatt);
					}
				}
			}
			//改变颜色命令
			if ("color_set".equals(action)) {
				// The colour int becomes four bytes with the alpha replaced by 00. Example:
				// 0xFF00FF00 gives "ff00ff00", which becomes "0000ff00", so the bytes are 00 00 FF
				// 00. Color.BLACK, the default, gives four zero bytes. The steps assume
				// toHexString yields eight digits.
				int intColor = share.getInt("color_set", Color.BLACK);
				String color = Integer.toHexString(intColor);
				color = "00" + color.substring(2, color.length());
				byte[] color_buf = new byte[4];
				color_buf[0] = (byte) Integer.parseInt(color.substring(0,2),16);
				color_buf[1] = (byte) Integer.parseInt(color.substring(2, 4),16);
				color_buf[2] = (byte) Integer.parseInt(color.substring(4, 6),16);
				color_buf[3] = (byte) Integer.parseInt(color.substring(6, 8),16);
				// One thread per light, so one device's write does not wait behind another's.
				for (final BluetoothGatt gatt : list) {
					new Thread() {
						public void run() {
							writeRXCharacteristic(color_buf, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.LIGHT_CHAR_UUID);
						}
					}.start();
				}
			}else if ("get_color".equals(action)) {
				// Reads LIGHT_CHAR_UUID from each connected saved slot; results land in
				// onCharacteristicRead, which rewrites address+"light_color".
				for (int k = 1; k < 7; k++) {
					if (share.getString("light_address"+ k, null) == null) {
						continue;
					}
					if (share.getBoolean(share.getString("light_address"+ k, null)+ "connect_state", false)) {
						BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("light_address"+ k, null));
						readRXCharacteristic(gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.LIGHT_CHAR_UUID);
					}
				}
			} else if ("color_save".equals(action)) {
				// The 50 ms delay lets the current broadcast finish; message 9 then writes the
				// stored colour to COLOR_SAVE_CHAR_UUID on the selected lights.
				mHandler.sendEmptyMessageDelayed(9, 50);
			} else if ("color_control".equals(action)) {
				// The same four-byte sequence is written to AUTO_CHANGE_CHAR_UUID before most
				// colour or rule changes in this class, and on its own here.
				byte[] off_data = new byte[4];
				off_data[1] = 0x01;
				off_data[2] = 0x01;
				off_data[3] = 0x15;
				for (BluetoothGatt gatt : list) {
					writeRXCharacteristic(off_data, gatt,
							LightUUID.LIGHT_SERVICE_UUID,
							LightUUID.AUTO_CHANGE_CHAR_UUID);
				}
			} else if ("surroud_set".equals(action)) {
				// Mode 1 sends an empty payload, mode 2 a fixed three-byte colour, and any other
				// mode R, G and B tables plus a rule from getSurroundRule. Every mode begins with
				// the AUTO_CHANGE sequence.
				final int rule_mode = share.getInt("surroud_set", 0);
				if (rule_mode == 1) {
					// The sleeps put 100 to 200 ms between consecutive writes to one device,
					// because Android's GATT client accepts one outstanding operation per
					// connection and rejects a write issued while another is pending.
					for (final BluetoothGatt gatt : list) {
						new Thread() {
							public void run() {
								byte[] off_data = new byte[4];
								off_data[1] = 0x01;
								off_data[2] = 0x01;
								off_data[3] = 0x15;
								writeRXCharacteristic(off_data, gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.AUTO_CHANGE_CHAR_UUID);
								try {
									sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								writeRXCharacteristic(new byte[] {}, gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.COLOR_SAVE_CHAR_UUID);
							}
						}.start();
					}
				} else if (rule_mode == 2) {
					for (final BluetoothGatt gatt : list) {
						new Thread() {
							public void run() {
								byte[] off_data = new byte[4];
								off_data[1] = 0x01;
								off_data[2] = 0x01;
								off_data[3] = 0x15;
								writeRXCharacteristic(off_data, gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.AUTO_CHANGE_CHAR_UUID);
								try {
									sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								byte[] data = new byte[4];
								data[0] = (byte) 0xd0;
								data[1] = (byte) 0xff;
								data[2] = (byte) 0x85;
								writeRXCharacteristic(data, gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.COLOR_SAVE_CHAR_UUID);
							}
						}.start();
					}
				} else {
					for (final BluetoothGatt gatt : list) {
						new Thread() {
							public void run() {
								byte[] off_data = new byte[4];
								off_data[1] = 0x01;
								off_data[2] = 0x01;
								off_data[3] = 0x15;
								writeRXCharacteristic(off_data, gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.AUTO_CHANGE_CHAR_UUID);
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// getSurroundColorIndex maps the mode to a row shared by the R, G
								// and B tables; for example mode 6 uses index 9 in each.
								writeRXCharacteristic(Constants.R[getSurroundColorIndex(rule_mode)], gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.COLOR_R_CHAR_UUID);
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								writeRXCharacteristic(Constants.G[getSurroundColorIndex(rule_mode)], gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.COLOR_G_CHAR_UUID);
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								writeRXCharacteristic(Constants.B[getSurroundColorIndex(rule_mode)], gatt,
										LightUUID.LIGHT_SERVICE_UUID,
										LightUUID.COLOR_B_CHAR_UUID);
								try {
									sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// getSurroundRule yields an empty array for modes 3 to 7 and 9, a
								// four-byte rule for mode 8, and null for any other mode.
								writeRXCharacteristic(getSurroundRule(rule_mode), gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.AUTO_CHANGE_CHAR_UUID);
							}
						}.start();
					}
				}
			} else if ("light_close".equals(action)) {
				// Turns off only the selected lights by writing to LIGHT_CHAR_UUID; compare with
				// "all_close", which covers every connected slot.
				for (BluetoothGatt gatt : list) {
					byte[] off_data = new byte[4];
					off_data[0] = (byte) 0xd0;
					writeRXCharacteristic(off_data, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.LIGHT_CHAR_UUID);
				}
			} else if ("all_close".equals(action)) {
				// Two steps per light: first the AUTO_CHANGE sequence at once, then 50 ms later
				// (message 10) the off payload on LIGHT_CHAR_UUID.
				for (int k = 1; k < 7; k++) {
					if (share.getString("light_address"+ k, null) == null) {
						continue;
					}
					if (share.getBoolean(share.getString("light_address"+ k, null)+ "connect_state", false)) {
						BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("light_address"+ k, null));
						byte[] off_data = new byte[4];
						off_data[1] = 0x01;
						off_data[2] = 0x01;
						off_data[3] = 0x15;
						writeRXCharacteristic(off_data, gatt,
								LightUUID.LIGHT_SERVICE_UUID,
								LightUUID.AUTO_CHANGE_CHAR_UUID);
					}
				}
				mHandler.sendEmptyMessageDelayed(10, 50);

			} else if ("all_change".equals(action)) {
				// Uses the same colour conversion as "color_set", but targets every connected
				// saved slot and ignores the "light_id" selection.
				int intColor = share.getInt("color_set", Color.BLACK);
				String color = Integer.toHexString(intColor);
				color = "00" + color.substring(2, color.length());
				final byte[] color_buf = new byte[4];
				color_buf[0] = (byte) Integer.parseInt(color.substring(0, 2),16);
				color_buf[1] = (byte) Integer.parseInt(color.substring(2, 4),16);
				color_buf[2] = (byte) Integer.parseInt(color.substring(4, 6),16);
				color_buf[3] = (byte) Integer.parseInt(color.substring(6, 8),16);
				for (int k = 1; k < 7; k++) {
					if (share.getString("light_address"+ k, null) == null) {
						continue;
					}
					if (share.getBoolean(share.getString("light_address"+ k, null)+ "connect_state", false)) {
						final BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("light_address"+ k, null));
						new Thread() {
							public void run() {
								writeRXCharacteristic(color_buf, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.LIGHT_CHAR_UUID);
							}
						}.start();
					}
				}
			} else if ("all_open".equals(action)) {
				// Restores each connected light to its last read colour. The saved hex has its
				// first byte replaced by 00. Black becomes white and is stored back as "ffffffff".
				// Example: "01FF8000" gives bytes 00 FF 80 00.
				for (int k = 1; k < 7; k++) {
					if (share.getString("light_address"+ k, null) == null) {
						continue;
					}
					if (share.getBoolean(share.getString("light_address"+ k, null)+ "connect_state", false)) {
						final BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("light_address"+ k, null));
						String color = share.getString(share.getString("light_address"+ k, null)+ "light_color", "");
						color = "00" + color.substring(2, color.length());
						if (color.substring(2, color.length()).equals("000000")) {
							color = "00ffffff";
							share.edit().putString(share.getString("light_address"+ k, null)+ "light_color","ffffffff").commit();
						}
						final byte[] color_buf = new byte[4];
						color_buf[0] = (byte) Integer.parseInt(color.substring(0,2),16);
						color_buf[1] = (byte) Integer.parseInt(color.substring(2, 4),16);
						color_buf[2] = (byte) Integer.parseInt(color.substring(4, 6),16);
						color_buf[3] = (byte) Integer.parseInt(color.substring(6, 8),16);
						// The AUTO_CHANGE write comes before the colour write; both are issued
						// back to back on this thread, and message 11 then repeats the colour to
						// COLOR_SAVE_CHAR_UUID.
						byte[] off_data = new byte[4];
						off_data[1] = 0x01;
						off_data[2] = 0x01;
						off_data[3] = 0x15;
						writeRXCharacteristic(off_data, gatt,
								LightUUID.LIGHT_SERVICE_UUID,
								LightUUID.AUTO_CHANGE_CHAR_UUID);
						writeRXCharacteristic(color_buf, gatt,
								LightUUID.LIGHT_SERVICE_UUID,
								LightUUID.LIGHT_CHAR_UUID);
					}
				}
				mHandler.sendEmptyMessageDelayed(11, 50);
			} else if ("light_open".equals(action)) {
				for (BluetoothGatt gatt : list) {
					writeRXCharacteristic(new byte[] {}, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.LIGHT_CHAR_UUID);
				}
				// -1 is 0xFFFFFFFF, which message 9 converts to 00 FF FF FF, so the saved colour
				// becomes white.
				share.edit().putInt("color_set", -1).commit();
				mHandler.sendEmptyMessageDelayed(9, 50);
			} else if ("time_set".equals(action)) {
				for (BluetoothGatt gatt : list) {
					// DateUtil.getCurrentDate supplies the payload as is.
					writeRXCharacteristic(DateUtil.getCurrentDate(), gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.TIME_CHAR_UUID);
				}
			} else if ("timer_set".equals(action)) {
				for (BluetoothGatt gatt : list) {
					byte open_switch = 0x00, close_switch = 0x00;
					if (share.getBoolean("timer_close", false)) {
						close_switch = 0x01;
					}
					if (share.getBoolean("timer_open", false)) {
						open_switch = 0x01;
					}
					// Layout: byte 0 is the on-switch flag, bytes 1 and 2 the on hour and minute,
					// byte 4 the off-switch flag, bytes 5 and 6 the off hour and minute, and bytes
					// 3 and 7 stay zero. When nothing is stored the times are 20:00 and 23:00.
					byte[] time_data = new byte[8];
					time_data[0] = open_switch;
					time_data[1] = DateUtil.FromintToByte(share.getInt("timer_open_timeh", 20));
					time_data[2] = DateUtil.FromintToByte(share.getInt("timer_open_timem", 0));
					time_data[4] = close_switch;
					time_data[5] = DateUtil.FromintToByte(share.getInt("timer_close_timeh", 23));
					time_data[6] = DateUtil.FromintToByte(share.getInt("timer_close_timem", 0));
					writeRXCharacteristic(time_data, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.TIMER_CHAR_UUID);
				}
			} else if ("phone_or_sms_in".equals(action)) {
				// Only lights set in both "light_id" and "light_alarm" at the same position flash;
				// for example "110000" with "011000" gives only slot 2.
				String light_alarm = share.getString("light_alarm", "000000");
				final List<BluetoothGatt> alarm_list = new ArrayList<BluetoothGatt>();
				for (int k = 0; k < light_id.length(); k++) {
					if ((light_id.charAt(k) == '1') && light_alarm.charAt(k) == '1') {
						String address = share.getString("light_address"+ (k + 1), "");
						if (share.getBoolean(address+ "connect_state", false)) {
							BluetoothGatt mBluetoothGatt = hashMapBluetoothGatt.get(address);
							if (!alarm_list.contains(mBluetoothGatt))
								alarm_list.add(mBluetoothGatt);
						}
					}
				}
				final byte[] rule_byte = new byte[4];
				rule_byte[0]=0x01;
				rule_byte[1] = 0x01;
				rule_byte[2] = 0x03;
				rule_byte[3] = 0x0a;
				for (final BluetoothGatt gatt : alarm_list) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							writeRXCharacteristic(rule_byte, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.AUTO_CHANGE_CHAR_UUID);
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							writeRXCharacteristic(Constants.R[19],gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.COLOR_R_CHAR_UUID);
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							writeRXCharacteristic(Constants.G[19],gatt, LightUUID.LIGHT_SERVICE_UUID,LightUUID.COLOR_G_CHAR_UUID);
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							writeRXCharacteristic(Constants.B[19], gatt,
									LightUUID.LIGHT_SERVICE_UUID,
									LightUUID.COLOR_B_CHAR_UUID);
						}
					}.start();
				}
				// After 5 seconds the receiver sends itself "color_control" and then "color_set",
				// which clears the auto rule and puts back the stored colour. The Runnable is
				// created on this thread's looper.
				final Handler h = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						sendBroadcast(new Intent("color_control"));
						sendBroadcast(new Intent("color_set"));
						h.removeCallbacks(this);
					}
				};
				h.postDelayed(r, 5 * 1000);
			} else if ("control_auto".equals(action)) {
				// Without an existing player and with an empty or missing playlist, the whole
				// branch returns and no light is changed.
				if (mediaPlayer == null) {
					if (BaseApplication.getInstense().getPlayList() == null|| BaseApplication.getInstense().getPlayList().size() == 0) {
						return;
					}
					mediaPlayer = MediaPlayer.create(BluetoothLeService.this,Uri.parse(BaseApplication.getInstense().getPlayList().get(0).getMusicPath()));
				}
				play();
				int mode = share.getInt("change_mode", 1);
				String control_change = share.getString("change_light", "111111");
				int change_rule = share.getInt("change_rule", 1);
				int change_time = share.getInt("change_time", 15);
				// change_time is divided by 4 and rounded, with remainder 3 rounding up, then
				// clamped to at least 1. Example: 15 gives 4, 9 gives 2, 2 gives 1. The rounded
				// value is used only when change_rule is 1 and mode is above 2.
				int time = change_time % 4 > 2 ? change_time / 4 + 1: change_time / 4;
				time = time == 0 ? 1 : time;
				byte[] change_ctrl = null;
				// Rule 1 uses byte 2 = 05 and rule 2 uses byte 2 = 04; in each case byte 0 is 01
				// and byte 3 carries the timing value.
				if (change_rule == 1) {
					if (mode == 1 || mode == 2) {
						change_ctrl = new byte[4];
						change_ctrl[0] = 0x01;
						change_ctrl[2] = 0x05;
						change_ctrl[3] = (byte) change_time;
					} else {
						change_ctrl = new byte[4];
						change_ctrl[0] = 0x01;
						change_ctrl[2] = 0x05;
						change_ctrl[3] = (byte) time;
					}
				} else {
					change_ctrl = new byte[4];
					change_ctrl[0] = 0x01;
					change_ctrl[2] = 0x04;
					change_ctrl[3] = (byte) change_time;
				}
				// Copied into a final local so the worker threads below can capture it.
				final byte[] cc = change_ctrl;
				// Mask "change_light" selects slots like "light_id" does. For each connected slot
				// the AUTO_CHANGE sequence is written at once, then R, G and B go out from a
				// thread 50 ms apart.
				for (int i = 0; i < control_change.length(); i++)
					if (control_change.charAt(i) == '1'
							&& share.getString("light_address" + (i + 1), "") != "") {
						if (share.getBoolean(share.getString("light_address"+ (i + 1), "") + "connect_state",false)) {
							BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("light_address" + (i + 1), ""));
							byte[] off_data = new byte[4];
							off_data[1] = 0x01;
							off_data[2] = 0x01;
							off_data[3] = 0x15;
							writeRXCharacteristic(off_data, gatt,
									LightUUID.LIGHT_SERVICE_UUID,
									LightUUID.AUTO_CHANGE_CHAR_UUID);
							new Thread() {
								@Override
								public void run() {
									super.run();
									try {
										sleep(50);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Rule 1 indexes the colour tables by mode-1; other rules use
									// getMusicColorIndex, which maps modes 3 to 9 onto rows 13 to
									// 19 and anything else onto row 0.
									if (change_rule == 1) {
										writeRXCharacteristic(
												Constants.R[mode - 1], gatt,
												LightUUID.LIGHT_SERVICE_UUID,
												LightUUID.COLOR_R_CHAR_UUID);
										try {
											sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										writeRXCharacteristic(
												Constants.G[mode - 1], gatt,
												LightUUID.LIGHT_SERVICE_UUID,
												LightUUID.COLOR_G_CHAR_UUID);
										try {
											sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										writeRXCharacteristic(
												Constants.B[mode - 1], gatt,
												LightUUID.LIGHT_SERVICE_UUID,
												LightUUID.COLOR_B_CHAR_UUID);
									} else {
										writeRXCharacteristic(
												Constants.R[getMusicColorIndex(mode)],
												gatt,
												LightUUID.LIGHT_SERVICE_UUID,
												LightUUID.COLOR_R_CHAR_UUID);
										try {
											sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										writeRXCharacteristic(
												Constants.G[getMusicColorIndex(mode)],
												gatt,
												LightUUID.LIGHT_SERVICE_UUID,
												LightUUID.COLOR_G_CHAR_UUID);
										try {
											sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										writeRXCharacteristic(
												Constants.B[getMusicColorIndex(mode)],
												gatt,
												LightUUID.LIGHT_SERVICE_UUID,
												LightUUID.COLOR_B_CHAR_UUID);
									}
								}
							}.start();
						}
					}
				//向所有选中且已连接的灯发送渐变规则
				List<BluetoothGatt> lists = new ArrayList<BluetoothGatt>();
				// A second pass over the same mask sends the rule bytes. Its threads are not
				// ordered against the colour threads started above.
				for (int i = 0; i < control_change.length(); i++)
					if (control_change.charAt(i) == '1'
							&& share.getString("light_address" + (i + 1), "") != "") {
						if (share.getBoolean(share.getString("light_address"+ (i + 1), "") + "connect_state",false)) {
							lists.add(hashMapBluetoothGatt.get(share.getString("light_address" + (i + 1), "")));
						}
					}
				for (final BluetoothGatt gatt : lists) {
					new Thread() {
						@Override
						public void run() {
							writeRXCharacteristic(cc, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.AUTO_CHANGE_CHAR_UUID);
						}
					}.start();
				}
			} else if ("pasue_auto".equals(action)) {
				// Pauses the music and sends only the AUTO_CHANGE sequence to the selected
				// connected lights.
				if (mediaPlayer != null)
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				String control_change = share.getString("change_light","111111");
				final byte[] off_data = new byte[4];
				off_data[1] = 0x01;
				off_data[2] = 0x01;
				off_data[3] = 0x15;
				for (int i = 0; i < control_change.length(); i++)
					if (control_change.charAt(i) == '1'
							&& share.getString("light_address" + (i + 1), "") != "") {
						if (share.getBoolean(share.getString("light_address"+ (i + 1), "") + "connect_state",false)) {
							BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("light_address" + (i + 1), ""));
							writeRXCharacteristic(off_data, gatt,LightUUID.LIGHT_SERVICE_UUID,LightUUID.AUTO_CHANGE_CHAR_UUID);
						}
					}
			} else if ("connecting.device".equals(action)) {
				// Connects to the address in "connect_mac" through message 8, which skips the
				// connect when that light is already flagged connected.
				mHandler.sendEmptyMessage(8);
			} else if ("update_playlist".equals(action)) {
				// Makes the next "control_auto" build a new player from the first track.
				index = 0;
				mediaPlayer = null;
			} else if ("light_all_disconnect".equals(action)) {
				// Forgets every tracked address, so message 7 has nothing to queue until the next
				// disconnect or restart.
				if(mac_map != null) mac_map.clear();
				if(hashMapBluetoothGatt != null) hashMapBluetoothGatt.clear();
			} else if ("disconnecting.device".equals(action)) {
				// The address is removed from mac_map before closing, so the disconnect callback
				// does not queue it again. The flag key ends up removed, which reads as false.
				if (mac_map != null&& mac_map.get(share.getString("connect_mac", "")) != null) {
					mac_map.remove(mac_map.get(share.getString("connect_mac",
							"")));
				}
				BluetoothGatt gatt = hashMapBluetoothGatt.get(share.getString("connect_mac", ""));
				hashMapBluetoothGatt.remove(share.getString("connect_mac", ""));
				share.edit().putBoolean(share.getString("connect_mac", "")+ "connect_state", false).commit();
				share.edit().remove(share.getString("connect_mac", "")+ "connect_state").commit();
				close(gatt);
				sendBroadcast(new Intent(Constants.BROADCAST_ACTION_USER_DISCONNECTION));
			}

		}
	};

	/**
	 * 
	 * 实现ServiceBinder实例化
	 * 
	 */
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only callers in this package can reach the service through the
		 * binder.
		 */
		BluetoothLeService getService() { 
			return BluetoothLeService.this;
		}
	}
	
	/**
	 * 
	 * 注册广播
	 * 
	 */
	public void registerBoradcastReceiver(){  
        // Every action handled in onReceive must be added here or its broadcast never arrives.
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("color_set");  
        myIntentFilter.addAction("get_color");  
        myIntentFilter.addAction("light_open");
        myIntentFilter.addAction("light_close");  
        myIntentFilter.addAction("color_save");  
        myIntentFilter.addAction("color_control");  
        myIntentFilter.addAction("control_auto");
        myIntentFilter.addAction("pasue_auto");
        myIntentFilter.addAction("all_close");
        myIntentFilter.addAction("all_open");  
        myIntentFilter.addAction("all_change");  
        myIntentFilter.addAction("time_set");
        myIntentFilter.addAction("timer_set");
        myIntentFilter.addAction("surroud_set");
        myIntentFilter.addAction("connecting.device");
        myIntentFilter.addAction("disconnecting.device");
        myIntentFilter.addAction(Constants.BROADCAST_ACTION_USER_SERVICE_STOP);      
        myIntentFilter.addAction("phone_or_sms_in");//来电或短信初中
        myIntentFilter.addAction("light_all_disconnect");
        myIntentFilter.addAction("update_playlist");
        // From API 33 an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }  
	/**
	 * Static, so the player and its track index outlive a single service instance.
	 */
	private static MediaPlayer mediaPlayer;
	private static int index = 0;
	
	/**
	 * Order matters: preferences and mac_map must exist before message 7 runs, and every saved
	 * address starts flagged disconnected so the first pass of message 7 queues all of them.
	 */
	@Override
	public void onCreate() {
		//初始化
		mac_map = new HashMap<String,String>();
		smsObserver = new SmsObserver(this,new Handler());
		 //动态注册短信接收者
     getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
		share = super.getSharedPreferences("share_blueLight", Context.MODE_PRIVATE);
		// Clears the selection at each start, so no light is a command target until the UI selects
		// it again.
		share.edit().putString("light_id", "000000").commit();
		for (int i = 1; i < 7; i++) {
			if (!share.getString("light_address"+ i, "").equals("")) {
				share.edit().putBoolean(share.getString("light_address"+ i, "") + "connect_state", false).commit();
				mac_map.put(share.getString("light_address" + i, ""),
						share.getString("light_address" + i, ""));
			}
		}
		registerBoradcastReceiver();
		initialize();
		hashMapBluetoothGatt = Collections.synchronizedMap(new HashMap<String, BluetoothGatt>());
		
		// Runs on the main looper, so every case here is serialised with onReceive.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Asks each open gatt for RSSI and repeats every 2 seconds once started.
				case 2:
					Object[] connected_address = hashMapBluetoothGatt.keySet().toArray();
					for (int j = 0; j < hashMapBluetoothGatt.size(); j++) {
						if (hashMapBluetoothGatt.get(connected_address[j]) != null) {
							hashMapBluetoothGatt.get(connected_address[j]).readRemoteRssi();
						}
					}
					sendEmptyMessageDelayed(2, 2 * 1000);
					break;
				// The reconnect loop: every 20 seconds each address in mac_map that is not flagged
				// connected is queued, with duplicates skipped by loadAsynConnect.
				case 7:
					if (asynConnect == null) {
						asynConnect = new AsynConnect();
					}
					// Locks mac_map while copying its keys; the bounds check guards against the
					// map growing between the copy and the size read.
					synchronized (mac_map) {
						Object[] key = mac_map.keySet().toArray();
						for (int i = 0; i < mac_map.size(); i++) {
							if (key.length > i) {
								if (!share.getBoolean(
										mac_map.get(key[i])
												+ "connect_state",
										false)) {
									asynConnect.loadAsynConnect(mac_map
											.get(key[i]));
								}
							}
						}
					}
					sendEmptyMessageDelayed(7, 20 * 1000);
					break;
				// Works on the same "connect_mac" key as the "connecting.device" branch.
				case 8:
					if (!share.getBoolean(
							share.getString("connect_mac", null)
									+ "connect_state", false)) {
						connect(share.getString("connect_mac", null));
					}
					break;
				// Writes the stored "color_set" value, converted as in "color_set", to
				// COLOR_SAVE_CHAR_UUID on the lights held in list when the message runs.
				case 9: {
					int intColor = share.getInt("color_set",
							Color.BLACK);
					String color = Integer.toHexString(intColor);
					color = "00" + color.substring(2, color.length());
					byte[] color_buf = new byte[4];
					color_buf[0] = (byte) Integer
							.parseInt(color.substring(0, 2), 16);
					color_buf[1] = (byte) Integer.parseInt(
							color.substring(2, 4), 16);
					color_buf[2] = (byte) Integer.parseInt(
							color.substring(4, 6), 16);
					color_buf[3] = (byte) Integer.parseInt(
							color.substring(6, 8), 16);
					for (BluetoothGatt gatt : list) {
						writeRXCharacteristic(color_buf, gatt,
								LightUUID.LIGHT_SERVICE_UUID,
								LightUUID.COLOR_SAVE_CHAR_UUID);
					}
					break;
				}
				// Second half of "all_close": the off payload goes to LIGHT_CHAR_UUID of every
				// connected slot.
				case 10:
					for (int k = 1; k < 7; k++) {
						if (share.getString("light_address" + k, null) == null) {
							continue;
						}
						if (share.getBoolean(share.getString(
								"light_address" + k, null)
								+ "connect_state", false)) {
							BluetoothGatt gatt = hashMapBluetoothGatt
									.get(share.getString("light_address"
											+ k, null));
							byte[] off_data = new byte[4];
							off_data[0] = (byte) 0xd0;
							writeRXCharacteristic(off_data, gatt,
									LightUUID.LIGHT_SERVICE_UUID,
									LightUUID.LIGHT_CHAR_UUID);
						}
					}
					break;
				// Second half of "all_open": the colour is derived as there, but nothing is
				// written back to preferences.
				case 11:
					for (int k = 1; k < 7; k++) {
						if (share.getString("light_address" + k, null) == null) {
							continue;
						}
						if (share.getBoolean(share.getString(
								"light_address" + k, null)
								+ "connect_state", false)) {
							BluetoothGatt gatt = hashMapBluetoothGatt
									.get(share.getString("light_address"
											+ k, null));
							String color = share.getString(
									share.getString("light_address"
											+ k, null)
											+ "light_color", "");
							color = "00" + color.substring(2, color.length());
							if (color.substring(2, color.length()).equals(
									"000000")) {
								color = "00ffffff";
							}
							byte[] color_buf = new byte[4];
							color_buf[0] = (byte) Integer.parseInt(
									color.substring(0, 2), 16);
							color_buf[1] = (byte) Integer.parseInt(
									color.substring(2, 4), 16);
							color_buf[2] = (byte) Integer.parseInt(
									color.substring(4, 6), 16);
							color_buf[3] = (byte) Integer.parseInt(
									color.substring(6, 8), 16);
							writeRXCharacteristic(color_buf, gatt,
									LightUUID.LIGHT_SERVICE_UUID,
									LightUUID.COLOR_SAVE_CHAR_UUID);
						}
					}
					break;
				// Writes the off payload to COLOR_SAVE_CHAR_UUID on the current selection.
				case 12:
					for (BluetoothGatt gatt : list) {
						byte[] off_data = new byte[4];
						off_data[0] = (byte) 0xd0;
						writeRXCharacteristic(off_data, gatt,
								LightUUID.LIGHT_SERVICE_UUID,
								LightUUID.COLOR_SAVE_CHAR_UUID);
					}
					break;
				// Posting this message has the same effect as broadcasting "phone_or_sms_in".
				case 13:
					sendBroadcast(new Intent("phone_or_sms_in"));
					break;
				default:
					break;
				}
			}
		};
		
		// Starts the reconnect loop at once; it reschedules itself until onDestroy clears the
		// queue.
		mHandler.sendEmptyMessage(7);
		super.onCreate();
	}

	/**
	 * The receiver and observer are unregistered and pending messages dropped, which ends the 2-
	 * and 20-second loops.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		getContentResolver().unregisterContentObserver(smsObserver);
		mHandler.removeCallbacksAndMessages(null);
		// Clearing isRunning and then notifying lets the worker leave its wait and exit its loop.
		if (asynConnect != null) {
			asynConnect.isRunning = false;
			asynConnect.start();
		}
		super.onDestroy();
	}
	
	/**
	 * 异步处理多连接线程
	 */
	private class AsynConnect {
		
		private boolean isinclude;
		/**
		 * Set by the constructor and cleared only in onDestroy; the worker loop runs while it is
		 * true.
		 */
		public boolean isRunning = false;
		
		class Task {
			String mac;
		}
		
		/**
		 * FIFO of addresses; shared by the main thread (loadAsynConnect) and the worker thread.
		 */
		public List<Task> taskQueue = Collections.synchronizedList(new ArrayList<Task>());
		
		/**
		 * Starting the thread here means each AsynConnect owns exactly one worker.
		 */
		public AsynConnect(){
			isRunning = true;
			 new Thread(runnable).start();
		}
		
		/**
		 * Wakes the worker, which rechecks the queue and the isconnecting flag.
		 */
		public void start() {
	        synchronized (runnable) {
	            runnable.notify(); 
	        }
		}
	    
		/**
		 * Adds the address only if no queued task has the same mac, then always wakes the worker.
		 */
		public synchronized void loadAsynConnect(String mac) {
            Task task = new Task();
            task.mac = mac;
            isinclude = false;
            try{
            	synchronized (taskQueue) {
            	   	if(taskQueue != null && taskQueue.size()!= 0){
            		for(int i = 0 ; i < taskQueue.size();i++){
            			if(taskQueue.size()!= 0 && taskQueue.get(i).mac.equals(mac))
            				isinclude =true;
            		}
            	   }
            	}
            }catch(Exception e){
            }
           	if(!isinclude)
           		taskQueue.add(task);
		   synchronized (runnable) {
		       runnable.notify();
		   }
		}
		
		/**
		 * The worker waits on this Runnable's monitor; inside run, this is the same object that
		 * start and loadAsynConnect notify.
		 */
		private Runnable runnable = new Runnable()
		{
			public void run() 
			{
				while(isRunning)
				{
					// Drains tasks only while no connect is in flight; the first connectGatt sets
					// isconnecting, so at most one address is started per wake-up.
					while(taskQueue.size()>0&&!isconnecting){
								Task task = taskQueue.remove(0);
								// Checked after the dequeue: more than 10 remaining entries
								// empties the whole queue, and the 20-second loop refills it
								// later.
								if(taskQueue.size()>10)
								{
									taskQueue.clear();
								}
								if(mac_map==null)
									mac_map =new HashMap<String, String>();
								try{
									// Only addresses still in mac_map are connected, so an address
									// that finished its read or was removed by
									// "disconnecting.device" is skipped. Exceptions from connect
									// are ignored.
									if(task!=null&&mac_map.containsKey(task.mac)){
										  connect(task.mac);
								        }
								}catch(Exception e){
								}
					}
					synchronized (this)
					{
						try {
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}
	
	/**
	 * 播放背景音乐
	 */
	public void play(){
		// Exceptions from prepare are only logged, and start is called either way.
		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
		// When a track ends, its player is released and the next track starts, wrapping from the
		// last to index 0, so the playlist loops until paused.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				arg0.release();
				index++;
				if(index >= BaseApplication.getInstense().getPlayList().size()){
					index = 0;
				}
				mediaPlayer = MediaPlayer.create(BluetoothLeService.this, Uri.parse(BaseApplication.getInstense().getPlayList().get(index).getMusicPath()));
				play();
			}
		});
	}
	
	/**
	 * 获取声控规则
	 * @param mode
	 * @return
	 */
	private byte[] getSurroundRule(int mode) {
		// Returns an empty array for modes 3 to 7 and 9, a four-byte rule for mode 8, and null for
		// any other mode.
		byte[] rule = null;
		switch (mode) {
		case 3:
			rule = new byte[] {};
			break;
		case 4:
			rule = new byte[] {};
			break;
		case 5:
			rule = new byte[] {};
			break;
		case 6:
			rule = new byte[] {};
			break;
		case 7:
			rule = new byte[] {};
			break;
		case 8:
			rule = new byte[4];
			rule[0] = 0x01;
			rule[2] = 0x05;
			rule[3] = 0x02;
			break;
		case 9:
			rule = new byte[] {};
			break;
		default:
			break;
		}
		return rule;
	}
	
	/**
	 * 获取声控颜色序号
	 * @param mode
	 * @return
	 */
	private int getMusicColorIndex(int mode) {
		// Maps modes 3 through 9 to rows 13 through 19 of the R, G and B tables; any other mode
		// gives row 0.
		int result;
		switch (mode) {
		case 3:
			result = 13;
			break;
		case 4:
			result = 14;
			break;
		case 5:
			result = 15;
			break;
		case 6:
			result = 16;
			break;
		case 7:
			result = 17;
			break;
		case 8:
			result = 18;
			break;
		case 9:
			result = 19;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}
	
	
	/**
	 * Maps the surround modes 5, 6, 8 and 9 to table rows 8, 9, 11 and 10; any other mode,
	 * including 3, 4 and 7, gives row 0.
	 */
	private int getSurroundColorIndex(int mode) {
		int byteMode=0;
		switch (mode) {
		case 5:
			byteMode=8;
			break;
		case 6:
			byteMode=9;
			break;
		case 8:
			byteMode=11;
			break;	
		case 9:
			byteMode=10;
			break;

		default:
			break;
		}
		return byteMode;
	}
	
	/**
	 * 发送指定action的广播
	 * @param action
	 */
	private void broadcastUpdate(String action) {
		// Sends an intent with no extras for the given action.
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}
	
	/**
	 * 发送广播的方法来处理读、写操作时程序返回的消息
	 * @param action
	 * @param mac
	 */
	private void broadcastUpdate(String action,
			BluetoothGattCharacteristic characteristic,String mac) {
		// Reads the characteristic's current value, not a separate payload. An empty or null value
		// neither stores nor broadcasts anything.
		final Intent intent = new Intent(action);
		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			// Each byte becomes two upper-case hex digits; for example 00 FF 80 00 becomes
			// "00FF8000", the format that "all_open" and message 11 parse.
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data)
				stringBuilder.append(String.format("%02X", byteChar));
			share.edit().putString(mac + "light_color", stringBuilder.toString()).commit();
			sendBroadcast(intent);
		}
	}
	
	private void showMessage(String msg) {
	}
	
	/**
	 * 连接好后读取灯光特征值，读取结果在onCharacteristicRead中保存连接信息
	 * @param gatt
	 */
	public void enableTXNotification(BluetoothGatt gatt) {
		// Returns quietly when the gatt, the light service or LIGHT_CHAR_UUID is missing. In that
		// case the read is never issued, so isconnecting stays set and the worker waits until a
		// disconnect callback clears it.
		if (gatt == null) {
			showMessage("mBluetoothGatt null" + gatt);
			return;
		}
		BluetoothGattService RxService = gatt
				.getService(LightUUID.LIGHT_SERVICE_UUID);
		if (RxService == null) {
			showMessage("Rx service not found!");
			return;
		}
		BluetoothGattCharacteristic TxChar = RxService
				.getCharacteristic(LightUUID.LIGHT_CHAR_UUID);
		if (TxChar == null) {
			showMessage("Tx charateristic not found!");
			return;
		}
		System.out.println("进来使能通知");
		// This read, not a notification subscription, is what finishes the connection through
		// onCharacteristicRead.
		gatt.readCharacteristic(TxChar);
		System.out.println("");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * One binder per service instance, returned for every bind.
	 */
	private final IBinder mBinder = new LocalBinder();
	
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		if (mBluetoothManager == null) {
			// Returns false when the manager or adapter is missing; callers here ignore the
			// result.
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 *
	 * @param address The device address of the destination device.
	 *
	 * @return Return true if the connection is initiated successfully. The connection result
	 * is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public boolean connect(final String address) {
		//Bluetooth adapter不能应用
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			// Fetched again because close() may have nulled the adapter. When Bluetooth is on, the
			// scan is pulsed before connecting.
			mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if(mBluetoothAdapter.isEnabled())
			{
				DeviceListActivity.getInstance().scanLeDevice(true);
				DeviceListActivity.getInstance().scanLeDevice(false);
			}
		}
		if (address == null) {
			return false;
		}
		// When the adapter is still unusable, the queue is woken so pending addresses keep
		// cycling.
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			if (asynConnect != null) {
				if (asynConnect.taskQueue.size() > 0) {
					asynConnect.start();
				}
			}
			return false;
		}
		// Any ongoing classic discovery is stopped before connecting.
		mBluetoothAdapter.cancelDiscovery();
		//之前已经连接过此设备，连接结束后直接返回
		if (hashMapBluetoothGatt.get(address) != null) {
			// An existing gatt is reused through gatt.connect(); when that returns false, a new
			// connection is opened below.
			if (hashMapBluetoothGatt.get(address).connect()) {
				return true;
			}
		}
		//连接设备
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		try {
			// autoConnect is false, so the attempt is direct; isconnecting is set only when
			// connectGatt does not throw.
			device.connectGatt(this, false, mGattCallback);
			isconnecting = true;
		}catch(Exception e){
		}
		// Returns true even when connectGatt threw; the real outcome arrives through
		// mGattCallback.
		return true;
	}
	
	/**
	 * Sets the value and queues a write on the given characteristic; a null gatt does nothing.
	 * When the service or characteristic is missing, the gatt is closed and a fresh connect to the
	 * same address starts, and the data is not written.
	 */
	public void writeRXCharacteristic(byte[] data,
			BluetoothGatt mBluetoothGatt, UUID SERVICE_UUID, UUID CHAR_UUID) {
		if (mBluetoothGatt != null) {
			String mac = mBluetoothGatt.getDevice().getAddress();
			BluetoothGattService RxService = mBluetoothGatt
					.getService(SERVICE_UUID);
			if (RxService == null) {
				close(mBluetoothGatt);
				connect(mac);

			} else {
				BluetoothGattCharacteristic RxChar = RxService
						.getCharacteristic(CHAR_UUID);
				if (RxChar == null) {
					close(mBluetoothGatt);
					connect(mac);
				} else {
					// The return value of writeCharacteristic is not checked, so a write rejected
					// while another operation is pending is lost silently.
					RxChar.setValue(data);
					mBluetoothGatt.writeCharacteristic(RxChar);
				}
			}
		}
	}

	/**
	 * Mirrors writeRXCharacteristic for reads: a missing service or characteristic triggers close
	 * and reconnect, and the result arrives in onCharacteristicRead.
	 */
	private void readRXCharacteristic(BluetoothGatt mBluetoothGatt,
			UUID SERVICE_UUID, UUID CHAR_UUID) {
		if (mBluetoothGatt != null) {
			String mac = mBluetoothGatt.getDevice().getAddress();
			BluetoothGattService RxService = mBluetoothGatt
					.getService(SERVICE_UUID);
			if (RxService == null) {
				close(mBluetoothGatt);
				connect(mac);
			} else {
				BluetoothGattCharacteristic RxChar = RxService
						.getCharacteristic(CHAR_UUID);
				if (RxChar == null) {
					close(mBluetoothGatt);
					connect(mac);
				} else {
					mBluetoothGatt.readCharacteristic(RxChar);
				}
			}
		}
	}
	
	/**
	 * Calls the non-public BluetoothGatt method "refresh" by reflection to clear the cached
	 * service table; any failure is logged and reported as false.
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt) {
		boolean isSuccess = false;
		try {
			Method refresh = gatt.getClass().getMethod("refresh");
			if (refresh != null) {
				isSuccess = (Boolean) refresh.invoke(gatt);
			}
		} catch (Exception e) {
			Log.e(TAG, "An exception occured while refreshing device");
		}
		return isSuccess;
	}

	/**
	 * Refreshes the service cache, then disconnects and closes the gatt. It also stops discovery
	 * and nulls the shared adapter, so the next connect or initialize must fetch it again. A null
	 * gatt is ignored, and exceptions are swallowed.
	 */
	public void close(BluetoothGatt mBluetoothGatt) {
		if (mBluetoothGatt != null) {
			try {
				refreshDeviceCache(mBluetoothGatt);
				mBluetoothGatt.disconnect();
				mBluetoothGatt.close();
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.cancelDiscovery();
					mBluetoothAdapter = null;
				}
			} catch (Exception e) {
					System.out.println("close");
			}
			System.gc();
		}
	}

}
