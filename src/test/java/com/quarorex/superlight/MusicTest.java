/*
 * Exercises the music tab: playing the play list with lamps bound, choosing songs, setting mode,
 * rule, speed and lamps, the auto-change bytes those settings produce, and the microphone screen.
 * Each test checks the writes to the lamps' GATT characteristics, the preferences the screens save
 * into, and the player BluetoothLeService keeps in a static field. Host opens each screen the app
 * starts.
 */
package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.bean.MusicInfo;
import com.quarorex.superlight.service.BluetoothLeService;
import com.quarorex.superlight.stubs.Host;
import com.quarorex.superlight.stubs.Microphone;
import com.quarorex.superlight.util.LightUUID;
import com.quarorex.superlight.view.RecordingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class MusicTest extends AppCase {

	/**
	 * Host.run lets the tab's activity start before the current one is returned.
	 */
	private Activity musicTab() {
		main.findViewById(R.id.subscribe_button).performClick();
		Host.run();
		return main.getCurrentActivity();
	}

	private static MediaPlayer player() throws Exception {
		// mediaPlayer is static, hence get(null); it is read on each call, so every check sees
		// whatever player the field holds then.
		Field field = BluetoothLeService.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return (MediaPlayer) field.get(null);
	}

	private boolean sent(String action) {
		// Scans every broadcast since the test began, so it stays true once the action was sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playButtonPlaysThePlayListAndDrivesTheLamps() throws Exception {
		launch();
		bind(1, lampA);
		bind(2, lampB);
		Activity music = musicTab();
		music.findViewById(R.id.button_play).performClick();
		Host.run();
		assertTrue(player().isPlaying());
		// Playback starts with Morning, the first song of the full play list loaded at start.
		assertEquals(DataSource.toDataSource(app, Uri.parse("/sdcard/Music/Morning.mp3")), shadowOf(player()).getDataSource());
		assertEquals("ff0000fffcffff00", last(writes(lampA, LightUUID.COLOR_R_CHAR_UUID, 1)));
		assertEquals("004cff0000ffffff", last(writes(lampB, LightUUID.COLOR_B_CHAR_UUID, 1)));
		assertTrue(writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, 2).contains("0100050f"));

		// Changing the colour mode while playing re-sends colours to both lamps without pressing
		// play again.
		music.findViewById(R.id.color_mode).performClick();
		Activity mode = Host.next();
		((RadioGroup) mode.findViewById(R.id.radiogroup)).check(R.id.radiobutton5);
		mode.findViewById(R.id.mode_back).performClick();
		Host.run();
		assertTrue(wrote(lampA, LightUUID.COLOR_R_CHAR_UUID, "0000000000000000"));
		assertTrue(wrote(lampB, LightUUID.COLOR_B_CHAR_UUID, "ffc08040004080c0"));

		music.findViewById(R.id.button_play).performClick();
		Host.run();
		assertFalse(player().isPlaying());
		assertEquals("00010115", last(writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, 3)));
	}

	@Test
	public void playListScreenSetsTheApplicationsPlayList() throws Exception {
		launch();
		Activity music = musicTab();
		music.findViewById(R.id.play_list).performClick();
		Activity list = Host.next();
		ListView listView = (ListView) list.findViewById(R.id.music_list);
		assertEquals(3, listView.getCount());
		android.view.View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("2. Evening", ((TextView) row.findViewById(R.id.listName)).getText().toString());
		// A tap toggles a song; all start selected, so this drops Evening and the saved list keeps
		// Morning and Night.
		row.performClick();
		list.findViewById(R.id.music_save).performClick();
		Host.result(list, music);
		List<MusicInfo> playList = BaseApplication.getInstense().getPlayList();
		assertEquals(2, playList.size());
		assertEquals("Night", playList.get(1).getMusicName());
		assertTrue(sent("update_playlist"));

		music.findViewById(R.id.play_list).performClick();
		list = Host.next();
		((CheckBox) list.findViewById(R.id.select_all)).setChecked(true);
		list.findViewById(R.id.music_save).performClick();
		Host.result(list, music);
		assertEquals(3, BaseApplication.getInstense().getPlayList().size());

		music.findViewById(R.id.play_list).performClick();
		list = Host.next();
		listView = (ListView) list.findViewById(R.id.music_list);
		// Deselecting Morning shrinks only the play list; musicList keeps all three, and the next
		// play starts from the new first entry, Evening.
		listView.getAdapter().getView(0, null, listView).performClick();
		list.findViewById(R.id.music_save).performClick();
		Host.result(list, music);
		assertEquals(3, BaseApplication.getInstense().musicList.size());
		playList = BaseApplication.getInstense().getPlayList();
		assertEquals(2, playList.size());
		assertEquals("Evening", playList.get(0).getMusicName());
		music.findViewById(R.id.button_play).performClick();
		Host.run();
		assertEquals(DataSource.toDataSource(app, Uri.parse("/sdcard/Music/Evening.mp3")), shadowOf(player()).getDataSource());
	}

	@Test
	public void modeRuleSpeedAndLampChoiceAreUsedByTheNextPlay() throws Exception {
		launch();
		bind(1, lampA);
		bind(2, lampB);
		Activity music = musicTab();
		music.findViewById(R.id.color_mode).performClick();
		Activity mode = Host.next();
		((RadioGroup) mode.findViewById(R.id.radiogroup)).check(R.id.radiobutton5);
		// The mode is saved as soon as the radio button is checked, before the screen closes.
		assertEquals(5, share.getInt("change_mode", 0));

		music.findViewById(R.id.change_ruler).performClick();
		Activity rule = Host.next();
		rule.findViewById(R.id.blink_button).performClick();
		SeekBar bar = (SeekBar) rule.findViewById(R.id.rule_seekbar);
		bar.setProgress(8);
		// setProgress does not call onStopTrackingTouch, so the test calls it as a finished drag
		// would; progress 8 shows as 0.8S and is saved as change_time 8.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("0.8S", ((TextView) rule.findViewById(R.id.rule_text)).getText().toString());
		assertEquals(2, share.getInt("change_rule", 0));
		assertEquals(8, share.getInt("change_time", 0));

		music.findViewById(R.id.light_color).performClick();
		Activity lamps = Host.next();
		// change_light holds one character per slot; unchecking the second lamp gives 101111, so
		// the lampB write count stays unchanged.
		lamps.findViewById(R.id.check_layout2).performClick();
		assertEquals("101111", share.getString("change_light", null));

		int lampBWrites = lampB.writes.size();
		music.findViewById(R.id.button_play).performClick();
		Host.run();
		assertEquals("ffffffffffffffff", last(writes(lampA, LightUUID.COLOR_B_CHAR_UUID, 1)));
		assertEquals("0000000000000000", last(writes(lampA, LightUUID.COLOR_R_CHAR_UUID, 1)));
		// Against the default 0100050f, the third byte follows blink rule 2 and the last byte is
		// the saved time 8.
		assertTrue(writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, 2).contains("01000408"));
		assertEquals(lampBWrites, lampB.writes.size());
	}

	@Test
	public void showBytesFollowTheRuleAndRoundTheSpeedForPatternModes() throws Exception {
		launch();
		bind(1, lampA);
		// Each case is {change_mode, change_rule, change_time}. Rule 1 gives third byte 05 and
		// rule 2 gives 04. Modes 1 and 7 send the time itself (15 as 0f), while mode 3 sends 04,
		// 01 and 01 for times 15, 5 and 2.
		int[][] cases = { { 1, 1, 15 }, { 3, 1, 15 }, { 3, 1, 5 }, { 3, 1, 2 }, { 7, 2, 15 } };
		String[] expected = { "0100050f", "01000504", "01000501", "01000501", "0100040f" };
		for (int i = 0; i < cases.length; i++) {
			lampA.writes.clear();
			share.edit().putInt("change_mode", cases[i][0]).putInt("change_rule", cases[i][1])
					.putInt("change_time", cases[i][2]).commit();
			app.sendBroadcast(new Intent("control_auto"));
			Host.run();
			assertTrue(expected[i], wrote(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, expected[i]));
			writes(lampA, LightUUID.COLOR_B_CHAR_UUID, 1);
		}
	}

	@Test
	public void microphoneShowsTheLevelAndRecoloursTheLampsWhenLoud() throws Exception {
		launch();
		bind(1, lampA);
		bind(2, lampB);
		musicTab().findViewById(R.id.addSubscription).performClick();
		Activity mic = Host.next();
		RecordingView volume = (RecordingView) mic.findViewById(R.id.volume);
		Microphone.level = 1000;
		// Polls up to 250 times 20 ms, about five seconds, since the level view updates as real
		// time passes; level 1000 shows as 40, 32767 as 100 and 100 as 10.
		for (int i = 0; i < 250 && volume.getProgress() != 40; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(40, volume.getProgress());
		Microphone.level = 0;
		Thread.sleep(300);
		idle();
		int color = share.getInt("color_set", 0);
		// The command is 00 plus the saved colour's six RGB hex digits with alpha dropped:
		// 0xFFFF8000 gives 00ff8000.
		String command = String.format("00%06x", color & 0xFFFFFF);
		assertTrue(wrote(lampA, LightUUID.LIGHT_CHAR_UUID, command));
		assertTrue(wrote(lampB, LightUUID.LIGHT_CHAR_UUID, command));
		BitmapDrawable circle = (BitmapDrawable) mic.findViewById(R.id.circle_image).getBackground();
		assertEquals(color, circle.getBitmap().getPixel(150, 150));

		Microphone.level = 32767;
		for (int i = 0; i < 250 && volume.getProgress() != 100; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(100, volume.getProgress());
		Microphone.level = 100;
		for (int i = 0; i < 250 && volume.getProgress() != 10; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(10, volume.getProgress());
		mic.findViewById(R.id.music_back).performClick();
		Host.run();

		// With external storage pointed at a directory never created, the microphone screen must
		// still open and be destroyed on back.
		ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "removed").toPath());
		musicTab().findViewById(R.id.addSubscription).performClick();
		mic = Host.next();
		mic.findViewById(R.id.music_back).performClick();
		Host.run();
		assertTrue(mic.isDestroyed());
	}
}
