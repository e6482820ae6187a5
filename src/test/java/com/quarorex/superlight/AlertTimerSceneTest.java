package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.TimePicker;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.activity.SurroundActivity;
import com.quarorex.superlight.activity.TimerActivity;
import com.quarorex.superlight.stubs.Host;
import com.quarorex.superlight.util.DateUtil;
import com.quarorex.superlight.util.LightUUID;
import com.quarorex.superlight.view.SwitchView;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class AlertTimerSceneTest extends AppCase {

	/**
	 * Both lamps are selected, then the colour button starts the colour screen, which Host.next
	 * returns.
	 */
	private Activity openColourScreen() {
		bindAndSelectBoth();
		lampsTab().findViewById(R.id.button_start_connect).performClick();
		return Host.next();
	}

	@Test
	public void smsFlashesTheSelectedAlarmLampsAndRestoresThem() throws Exception {
		launch();
		Activity colour = openColourScreen();
		colour.findViewById(R.id.button4).performClick();
		// One character per tile; with both lamps selected, tiles 1 and 2 are marked.
		assertEquals("110000", share.getString("light_alarm", null));
		tapTile(2);
		int before = lampB.writes.size();

		// Counted before the SMS, so index rules is the first rule the flash writes.
		int rules = lampA.writesTo(LightUUID.AUTO_CHANGE_CHAR_UUID).size();
		// A change on an SMS URI stands in for an arriving message; Host.run lets the resulting
		// work finish.
		app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/7"), null);
		Host.run();
		assertEquals("ffffffffffffffff", last(writes(lampA, LightUUID.COLOR_B_CHAR_UUID, 1)));
		assertEquals("ffffffffffffffff", last(writes(lampA, LightUUID.COLOR_R_CHAR_UUID, 1)));
		assertEquals("0101030a", writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, rules + 1).get(rules));
		int lightWrites = lampA.writesTo(LightUUID.LIGHT_CHAR_UUID).size();
		// Advances the main looper clock by five seconds so the delayed restore runs. It ends with
		// auto-change "00010115" and exactly one more light write.
		idleFor(5000);
		assertEquals("00010115", last(writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, 3)));
		assertEquals(lightWrites + 1, writes(lampA, LightUUID.LIGHT_CHAR_UUID, lightWrites + 1).size());
		// Lamp B got nothing from the flash, after tile 2 was tapped once more.
		assertEquals(before, lampB.writes.size());

		colour.findViewById(R.id.button4).performClick();
		assertEquals("010000", share.getString("light_alarm", null));
	}

	@Test
	public void timerSendsTheClockOnOpeningAndTheTimesOnSave() throws Exception {
		launch();
		Activity colour = openColourScreen();
		colour.findViewById(R.id.button2).performClick();
		TimerActivity timer = (TimerActivity) Host.next();
		Calendar now = Calendar.getInstance();
		String clock = last(writes(lampA, LightUUID.TIME_CHAR_UUID, 1));
		// The clock starts with the year as low byte then high byte, then the month counted from
		// 1, then the day. Only these four bytes are compared; the rest are not checked.
		assertEquals(String.format("%02x%02x%02x%02x", now.get(Calendar.YEAR) & 0xff, now.get(Calendar.YEAR) >> 8,
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), clock.substring(0, 8));
		assertEquals(14, clock.length());

		SwitchView open = (SwitchView) timer.findViewById(R.id.timer_open);
		SwitchView close = (SwitchView) timer.findViewById(R.id.timer_close);
		open.performClick();
		close.performClick();
		assertEquals(SwitchView.STATE_SWITCH_ON, open.getState());
		TimePicker openPicker = (TimePicker) timer.findViewById(R.id.timepick_open);
		TimePicker closePicker = (TimePicker) timer.findViewById(R.id.timepick_close);
		openPicker.setCurrentHour(7);
		openPicker.setCurrentMinute(30);
		closePicker.setCurrentHour(22);
		closePicker.setCurrentMinute(15);
		timer.findViewById(R.id.timer_save).performClick();
		Host.run();
		assertTrue(share.getBoolean(A + "timer_open", false));
		assertEquals(7, share.getInt(B + "timer_open_timeh", 0));
		assertEquals(15, share.getInt(A + "timer_close_timem", 0));
		// Read as two groups of four bytes. 01 07 1e 00 is open on at 7:30 (0x1e = 30); 01 16 0f
		// 00 is close on at 22:15 (0x16 = 22, 0x0f = 15). Both lamps get the same bytes.
		assertEquals("01071e0001160f00", last(writes(lampA, LightUUID.TIMER_CHAR_UUID, 1)));
		assertEquals("01071e0001160f00", last(writes(lampB, LightUUID.TIMER_CHAR_UUID, 1)));
		assertTrue(timer.isFinishing());

		colour.findViewById(R.id.button2).performClick();
		Host.next().findViewById(R.id.timer_save).performClick();
		Host.run();
		// Saving without touching the switches sends both flags as 00 while the stored times stay.
		assertEquals("00071e0000160f00", last(writes(lampA, LightUUID.TIMER_CHAR_UUID, 2)));
		assertTrue(!share.getBoolean(A + "timer_open", true));

		colour.findViewById(R.id.button2).performClick();
		timer = (TimerActivity) Host.next();
		timer.findViewById(R.id.timer_open).performClick();
		openPicker = (TimePicker) timer.findViewById(R.id.timepick_open);
		// The picker's own values are read back, so this holds whatever time the reopened screen
		// shows.
		String shown = String.format("01%02x%02x00", openPicker.getCurrentHour(), openPicker.getCurrentMinute());
		timer.findViewById(R.id.timer_save).performClick();
		Host.run();
		assertEquals(shown + "00160f00", last(writes(lampA, LightUUID.TIMER_CHAR_UUID, 3)));
	}

	@Test
	public void eachSceneIsStoredAndWrittenToTheSelectedLamps() throws Exception {
		launch();
		Activity colour = openColourScreen();
		colour.findViewById(R.id.environment).performClick();
		SurroundActivity scenes = (SurroundActivity) Host.next();
		int[] buttons = { R.id.surrounding_1, R.id.surrounding_2, R.id.surrounding_3, R.id.surrounding_4,
				R.id.surrounding_5, R.id.surrounding_6, R.id.surrounding_7, R.id.surrounding_8, R.id.surrounding_9 };
		int expected = lampA.writesTo(LightUUID.AUTO_CHANGE_CHAR_UUID).size();
		for (int n = 1; n <= 9; n++) {
			scenes.findViewById(buttons[n - 1]).performClick();
			assertEquals(n, share.getInt("surroud_set", 0));
			// Scenes 1 and 2 each add one auto-change write and scenes 3 to 9 add two; after scene
			// 3, expected has grown by 4.
			expected += n <= 2 ? 1 : 2;
			List<String> rules = writes(lampA, LightUUID.AUTO_CHANGE_CHAR_UUID, expected);
			assertEquals(expected, rules.size());
			// Only waits until lamp B has the same count; its values are not checked here.
			writes(lampB, LightUUID.AUTO_CHANGE_CHAR_UUID, expected);
			if (n == 2) {
				assertTrue(wrote(lampA, LightUUID.COLOR_SAVE_CHAR_UUID, "d0ff8500"));
			}
			if (n == 8) {
				assertEquals("01000502", last(rules));
				assertEquals("ffc08040204080c0", last(writes(lampA, LightUUID.COLOR_G_CHAR_UUID, 1)));
			}
		}
		assertEquals("ff00ff00ff00ff00", last(writes(lampB, LightUUID.COLOR_R_CHAR_UUID, 1)));
	}

	@Test
	public void clockDigitsArePaddedToTwo() {
		assertEquals("00", DateUtil.FromIntToString(0));
		assertEquals("07", DateUtil.FromIntToString(7));
		assertEquals("45", DateUtil.FromIntToString(45));
		// Not a split into decimal digits: 23 comes back as 0x17, the same number.
		assertEquals(0x17, DateUtil.FromintToByte(23));
	}
}
