/*
 * Drives the lamps tab through binding, selecting, reconnecting and unbinding lamps. Each test
 * starts the app with launch() and calls Host.run() after each step so the looper is drained. It
 * then checks the shared preferences, keyed by slot number or lamp address, the drawable resources
 * the views were built from, and the lamp side.
 */
package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.ConnectActivity;
import com.quarorex.superlight.activity.UnclockActivity;
import com.quarorex.superlight.stubs.Host;

import org.junit.Test;

public class LampsTest extends AppCase {

	/**
	 * Gets the drawable resource the view's background was created from, so a state can be checked
	 * as a resource id rather than by comparing bitmaps.
	 */
	private int backgroundRes(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void bindingListsEachLampOnceAndShowsItConnectedInItsColour() {
		launch();
		ConnectActivity tab = lampsTab();
		assertEquals(View.GONE, tab.findViewById(R.id.imageView2).getVisibility());
		// Tile 1 has no lamp yet, so the tap opens the device list with the slot number as the
		// light_id extra instead of selecting anything.
		tapTile(1);
		Intent started = shadowOf(app).peekNextStartedActivity();
		assertEquals(1, started.getIntExtra("light_id", 0));
		Activity list = Host.next();
		lampA.advertise();
		lampB.advertise();
		// The first advertiser advertises twice, yet the list shows two rows, one per address, in
		// the order each was first seen.
		lampA.advertise();
		Host.run();
		ListView listView = (ListView) list.findViewById(R.id.device_list);
		assertEquals(2, listView.getCount());
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("Unknown lamp", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
		assertEquals(B, ((TextView) row.findViewById(R.id.device_address)).getText().toString());
		// Choosing row 0 picks the first advertiser; the list sets result code 1 and finishes, and
		// Host.result delivers that to the tab, which saves the lamp to slot 1 and connects it.
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		assertEquals(1, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		Host.result(list, tab);

		assertEquals(A, share.getString("light_address1", null));
		assertTrue(share.getBoolean(A + "connect_state", false));
		// The saved colour string and the centre pixel share the RGB part FF8000; the pixel adds
		// full alpha, and the corner pixel is 0, fully transparent.
		assertEquals("00FF8000", share.getString(A + "light_color", null));
		View badge = tab.findViewById(R.id.imageView2);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(R.drawable.bth_2x, backgroundRes(badge));
		BitmapDrawable lamp = (BitmapDrawable) tab.findViewById(R.id.imageView1).getBackground();
		int w = lamp.getBitmap().getWidth();
		assertEquals(0xFFFF8000, lamp.getBitmap().getPixel(w / 2, w / 2));
		assertEquals(0, lamp.getBitmap().getPixel(0, 0));
	}

	@Test
	public void tappingTilesSelectsConnectedLampsAndReconnectsDroppedOnes() {
		launch();
		bind(1, lampA);
		bind(6, lampB);
		// light_id holds one character per slot, slot 1 first. Tile 6 sets the last character,
		// tile 1 then sets the first, and tile 6 again clears its character. So a tap toggles a
		// connected lamp's selection and swaps its tile between the hlamp and lamp drawables.
		tapTile(6);
		assertEquals("000001", share.getString("light_id", null));
		assertEquals(R.drawable.hlamp6_2x, backgroundRes(lampsTab().findViewById(R.id.light_6)));
		tapTile(1);
		assertEquals("100001", share.getString("light_id", null));
		tapTile(6);
		assertEquals("100000", share.getString("light_id", null));
		assertEquals(R.drawable.lamp6_2x, backgroundRes(lampsTab().findViewById(R.id.light_6)));

		// A dropped lamp's connect_state goes false, the whole selection string resets, and the
		// badge and lamp image switch to their off drawables.
		lampA.drop();
		Host.run();
		ConnectActivity tab = lampsTab();
		assertFalse(share.getBoolean(A + "connect_state", true));
		assertEquals("000000", share.getString("light_id", null));
		assertEquals(R.drawable.btn_2x, backgroundRes(tab.findViewById(R.id.imageView2)));
		assertEquals(R.drawable.lampoff_2x, backgroundRes(tab.findViewById(R.id.imageView1)));

		// Tapping the tile of a bound but disconnected lamp reconnects it through connect_mac
		// rather than opening the device list again.
		tapTile(1);
		assertEquals(A, share.getString("connect_mac", null));
		assertTrue(share.getBoolean(A + "connect_state", false));
		assertEquals(R.drawable.bth_2x, backgroundRes(tab.findViewById(R.id.imageView2)));
	}

	@Test
	public void unbindingClearsTheSlotAndDisconnectsTheLamp() {
		launch();
		bind(1, lampA);
		main.findViewById(R.id.hotnews_button).performClick();
		main.getCurrentActivity().findViewById(R.id.unlock).performClick();
		UnclockActivity unclock = (UnclockActivity) Host.next();
		assertEquals(A, ((TextView) unclock.findViewById(R.id.light_address_1)).getText().toString());
		unclock.findViewById(R.id.delete_image1).performClick();
		Host.run();
		assertNull(share.getString("light_address1", null));
		assertFalse(share.getBoolean(A + "connect_state", false));
		assertTrue(shadowOf(shadowOf(lampA.device).getBluetoothGatts().get(0)).isClosed());
		assertEquals("Not bound", ((TextView) unclock.findViewById(R.id.light_address_1)).getText().toString());
		unclock.findViewById(R.id.button_lock_back).performClick();
		Host.run();
		boolean allDisconnect = false;
		// Every broadcast sent so far is scanned, so the check passes whatever other broadcasts
		// followed light_all_disconnect.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			allDisconnect |= "light_all_disconnect".equals(intent.getAction());
		}
		assertTrue(allDisconnect);
	}
}
