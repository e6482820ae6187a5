/*
 * Checks the state right after launch and tab switching, and that the service reconnects a lamp
 * saved before launch and writes nothing once stopped.
 */
package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.ConnectActivity;
import com.quarorex.superlight.activity.MusicActivity;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.bean.MusicInfo;
import com.quarorex.superlight.stubs.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class StartTest extends AppCase {

	@Test
	public void launcherShowsLampsTabLoadsSongsAndSwitchesTabs() {
		launch();
		ConnectActivity tab = lampsTab();
		// Label ids in slot order, slots 1 to 6.
		int[] names = { R.id.textView1, R.id.textView1e, R.id.textView1d, R.id.textView1c, R.id.textView1b,
				R.id.textView1a };
		for (int i = 0; i < 6; i++) {
			assertEquals("Lamp " + (i + 1), ((TextView) tab.findViewById(names[i])).getText().toString());
		}
		BaseApplication application = BaseApplication.getInstense();
		assertEquals(3, application.musicList.size());
		assertEquals(3, application.getPlayList().size());
		MusicInfo first = application.musicList.get(0);
		assertEquals("Morning", first.getMusicName());
		// Song indexes start at 1.
		assertEquals(1, first.getMusicIndex());
		assertEquals("Evening", application.musicList.get(1).getMusicName());

		main.findViewById(R.id.subscribe_button).performClick();
		assertTrue(main.getCurrentActivity() instanceof MusicActivity);
		assertEquals(1, main.getTabHost().getCurrentTab());
		main.findViewById(R.id.home_button).performClick();
		Host.run();
		// Counts receivers declared inside ConnectActivity; after leaving the lamps tab and coming
		// back there must be one, not one per visit.
		int lampsTabReceivers = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver.getClass().getEnclosingClass() == ConnectActivity.class) {
				lampsTabReceivers++;
			}
		}
		assertEquals(1, lampsTabReceivers);
	}

	@Test
	public void serviceReconnectsLampsBoundBefore() throws Exception {
		// The address is saved before launch, so only the service's own reconnect can set
		// connect_state.
		share.edit().putString("light_address1", A).commit();
		launch();
		// Waits up to 50 times 100 ms, about five seconds, in real time.
		for (int i = 0; i < 50 && !share.getBoolean(A + "connect_state", false); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(share.getBoolean(A + "connect_state", false));

		// With the services stopped, neither the all_close broadcast nor an SMS inbox change may
		// cause any write to the lamp, even after a long idle.
		Host.stopServices();
		int writes = lampA.writes.size();
		app.sendBroadcast(new Intent("all_close"));
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/7"), null);
		idleFor(25000);
		assertEquals(writes, lampA.writes.size());
	}
}
