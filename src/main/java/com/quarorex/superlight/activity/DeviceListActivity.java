/*
 * Scans for nearby Bluetooth LE devices while the screen is open and fills the list. The scan
 * stops when a row is picked or the screen is destroyed. Scan results come back through
 * mLeScanCallback, move to the main thread and go into LeDeviceListAdapter, which ignores devices
 * it already holds. A pick saves the address, broadcasts "connecting.device" and closes the
 * screen; the static instance lets other code reach the scan controls.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarorex.magiclamp.R;

import java.util.ArrayList;

/**
 * Scans for Bluetooth LE lamps and lists each once. Picking one binds it to the slot ConnectActivity
 * passed as "light_id" ("light_address"+n), asks BluetoothLeService to connect it and returns
 * result 1. BluetoothLeService also scans through getInstance() when this screen was never opened.
 */
public class DeviceListActivity extends Activity {
	/**
	 * Set to the running screen in onCreate. getInstance builds a bare one when none exists, but
	 * that one never runs onCreate, so its adapter stays null and the callback's null check drops
	 * its scan results.
	 */
	private static DeviceListActivity instance;
	private LeDeviceListAdapter mLeDeviceListAdapter;
	/**
	 * Tile slot from the "light_id" extra, 1 when absent; with 3 the address is saved as
	 * "light_address3".
	 */
	private int lightId;

	public static DeviceListActivity getInstance() {
		if (instance == null) {
			instance = new DeviceListActivity();
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicelist);
		// Each failed check finishes before the adapter and list are set up, so no scan starts.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		lightId = getIntent().getIntExtra("light_id", 1);
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		ListView listView = (ListView) findViewById(R.id.device_list);
		listView.setAdapter(mLeDeviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String address = mLeDeviceListAdapter.getItem(position).getAddress();
				// The scan stops before the pick is saved, so no more devices arrive while the
				// screen closes.
				scanLeDevice(false);
				SharedPreferences share = getSharedPreferences("share_blueLight", MODE_PRIVATE);
				share.edit().putString("light_address" + lightId, address).commit();
				share.edit().putString("connect_mac", address).commit();
				// commit writes synchronously, so both keys are already saved when this broadcast
				// goes out.
				sendBroadcast(new Intent("connecting.device"));
				setResult(1);
				finish();
			}
		});
		scanLeDevice(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		scanLeDevice(false);
	}

	/**
	 * Stopping needs the same callback object that started the scan, which is why mLeScanCallback
	 * is a single field.
	 */
	public void scanLeDevice(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (enable) {
			adapter.startLeScan(mLeScanCallback);
		} else {
			adapter.stopLeScan(mLeScanCallback);
		}
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Results may arrive off the main thread, so the adapter and its list are only touched
			// on it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mLeDeviceListAdapter != null) {
						mLeDeviceListAdapter.addDevice(device);
					}
				}
			});
		}
	};

	private class LeDeviceListAdapter extends BaseAdapter {
		private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();

		public void addDevice(BluetoothDevice device) {
			// BluetoothDevice equality compares addresses, so repeated advertisements from one
			// lamp add only one row; rows keep discovery order.
			if (!mLeDevices.contains(device)) {
				mLeDevices.add(device);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public BluetoothDevice getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.listitem_device, viewGroup, false);
			}
			BluetoothDevice device = mLeDevices.get(i);
			// A null or empty name shows the unknown-device string instead.
			String name = device.getName();
			((TextView) view.findViewById(R.id.device_name)).setText(name != null && name.length() > 0 ? name : getString(R.string.unknown_device));
			((TextView) view.findViewById(R.id.device_address)).setText(device.getAddress());
			return view;
		}
	}
}
