package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.ConnectActivity;
import com.quarorex.superlight.activity.MusicActivity;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.bean.MusicInfo;

import org.junit.Test;

public class StartTest extends AppCase {

	@Test
	public void launcherShowsLampsTabLoadsSongsAndSwitchesTabs() {
		launch();
		ConnectActivity tab = lampsTab();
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
		assertEquals(1, first.getMusicIndex());
		assertEquals("Evening", application.musicList.get(1).getMusicName());

		main.findViewById(R.id.subscribe_button).performClick();
		assertTrue(main.getCurrentActivity() instanceof MusicActivity);
		assertEquals(1, main.getTabHost().getCurrentTab());
	}

	@Test
	public void serviceReconnectsLampsBoundBefore() throws Exception {
		share.edit().putString("light_address1", A).commit();
		launch();
		for (int i = 0; i < 50 && !share.getBoolean(A + "connect_state", false); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(share.getBoolean(A + "connect_state", false));
	}
}
