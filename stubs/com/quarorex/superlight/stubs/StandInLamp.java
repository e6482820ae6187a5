package com.quarorex.superlight.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.quarorex.superlight.util.LightUUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a lamp, a Bluetooth LE device that can't be had here, on Robolectric's Bluetooth.
 * It answers an LE scan (advertise), accepts a GATT connection, offers the light service with every
 * characteristic of LightUUID (LIGHT_CHAR starts as its colour, 00 RR GG BB), keeps every write in
 * order and can drop the connection. Like Android's stack it reports connection changes later.
 */
public class StandInLamp implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	public final BluetoothDevice device;
	public final BluetoothGattService service = new BluetoothGattService(LightUUID.LIGHT_SERVICE_UUID,
			BluetoothGattService.SERVICE_TYPE_PRIMARY);
	/** Every write, in order: the characteristic's UUID and the bytes. */
	public final List<Write> writes = new ArrayList<Write>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;

	public static class Write {
		public final UUID uuid;
		public final byte[] value;

		Write(UUID uuid, byte[] value) {
			this.uuid = uuid;
			this.value = value;
		}
	}

	public StandInLamp(String address, String name, int color) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this);
		for (UUID uuid : new UUID[] { LightUUID.AUTO_CHANGE_CHAR_UUID, LightUUID.LIGHT_CHAR_UUID,
				LightUUID.TIME_CHAR_UUID, LightUUID.TIMER_CHAR_UUID, LightUUID.EXIT_CHAR_UUID,
				LightUUID.COLOR_R_CHAR_UUID, LightUUID.COLOR_G_CHAR_UUID, LightUUID.COLOR_B_CHAR_UUID,
				LightUUID.COLOR_SAVE_CHAR_UUID, LightUUID.CUSTOM_TIMER_CHAR_UUID,
				LightUUID.CUSTOM_COLOR_CHAR_UUID }) {
			service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
					BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
		service.getCharacteristic(LightUUID.LIGHT_CHAR_UUID).setValue(
				new byte[] { 0, (byte) (color >> 16), (byte) (color >> 8), (byte) color });
	}

	/** Heard by every LE scan running now. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks()) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		this.gatt = gatt;
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		shadow.addDiscoverableService(service);
		final BluetoothGattCallback app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
				// Like Android's stack: reported later, and not at all once the app closed the gatt.
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!shadow.isClosed()) {
							app.onConnectionStateChange(gatt, status, newState);
						}
					}
				});
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				app.onServicesDiscovered(gatt, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
					byte[] value, int status) {
				app.onCharacteristicRead(gatt, characteristic, value, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
					int status) {
				synchronized (writes) {
					writes.add(new Write(characteristic.getUuid(), characteristic.getValue().clone()));
				}
				app.onCharacteristicWrite(gatt, characteristic, status);
			}
		});
		shadow.notifyConnection(device.getAddress());
	}

	/** The lamp goes out of range. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	/** The writes to one characteristic, in order. */
	public List<byte[]> writesTo(UUID uuid) {
		List<byte[]> list = new ArrayList<byte[]>();
		synchronized (writes) {
			for (Write write : writes) {
				if (write.uuid.equals(uuid)) {
					list.add(write.value);
				}
			}
		}
		return list;
	}
}
