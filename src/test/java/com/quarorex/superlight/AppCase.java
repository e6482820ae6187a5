package com.quarorex.superlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.ConnectActivity;
import com.quarorex.superlight.activity.MainActivity;
import com.quarorex.superlight.activity.MusicActivity;
import com.quarorex.superlight.service.BluetoothLeService;
import com.quarorex.superlight.stubs.Host;
import com.quarorex.superlight.stubs.StandInLamp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs the app from its launcher with two stand-in lamps in range; binds lamps the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppCase {
	protected static final String A = "C4:BE:84:00:00:01";
	protected static final String B = "C4:BE:84:00:00:02";
	protected static final int[] TILES = { R.id.light_1, R.id.light_2, R.id.light_3, R.id.light_4, R.id.light_5,
			R.id.light_6 };
	protected Application app;
	protected SharedPreferences share;
	protected StandInLamp lampA, lampB;
	protected MainActivity main;

	@Before
	public void setUpHost() throws Exception {
		// Each test is a new process: the app's statics start over.
		MusicActivity.isplaying = false;
		Field player = BluetoothLeService.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		player.set(null, null);
		app = RuntimeEnvironment.getApplication();
		share = app.getSharedPreferences("share_blueLight", 0);
		lampA = new StandInLamp(A, "Lamp A", 0xFF8000);
		lampB = new StandInLamp(B, "", 0x00A0FF);
	}

	protected void launch() {
		main = (MainActivity) Host.launch();
	}

	protected ConnectActivity lampsTab() {
		return (ConnectActivity) main.getCurrentActivity();
	}

	/** Taps tile n (1..6) of the lamps tab. */
	protected void tapTile(int n) {
		lampsTab().findViewById(TILES[n - 1]).performClick();
		Host.run();
	}

	/** Binds the lamp to tile n: the empty tile opens the device list, the lamp is picked there. */
	protected void bind(int n, StandInLamp lamp) {
		ConnectActivity tab = lampsTab();
		tapTile(n);
		Activity list = Host.next();
		lampA.advertise();
		lampB.advertise();
		Host.run();
		ListView listView = (ListView) list.findViewById(R.id.device_list);
		for (int i = 0; i < listView.getCount(); i++) {
			if (listView.getItemAtPosition(i).equals(lamp.device)) {
				listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
			}
		}
		Host.result(list, tab);
	}

	/** Binds lamp A to tile 1 and lamp B to tile 2, and selects both. */
	protected void bindAndSelectBoth() {
		bind(1, lampA);
		bind(2, lampB);
		tapTile(1);
		tapTile(2);
	}

	protected static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's delayed messages run. */
	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Host.run();
	}

	/** The writes (as hex) a lamp got to one characteristic, once the app's writer threads wrote them. */
	protected List<String> writes(StandInLamp lamp, UUID uuid, int atLeast) throws InterruptedException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 250; i++) {
			idle();
			list.clear();
			for (byte[] value : lamp.writesTo(uuid)) {
				list.add(hex(value));
			}
			if (list.size() >= atLeast) {
				break;
			}
			Thread.sleep(20);
		}
		return list;
	}

	/** Whether the lamp got these bytes on that characteristic, once the writer threads ran. */
	protected boolean wrote(StandInLamp lamp, UUID uuid, String hex) throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			if (writes(lamp, uuid, 0).contains(hex)) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	protected String last(List<String> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}
}
