/*
 * Edits the on and off timers of the selected lights, kept in the "share_blueLight" preferences.
 * On create it broadcasts "time_set" and loads the screen from "light_id", a six-character string
 * with one '1' or '0' per light slot. When one light is selected, its stored flags and times fill
 * the switches and pickers. When several are selected, both pickers start hidden. Each switch
 * shows or hides its picker, and each picker change is written at once under unprefixed time keys.
 * Save writes flags and times under every selected light's address, plus unprefixed copies,
 * commits them, broadcasts "timer_set" and finishes.
 */
package com.quarorex.superlight.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.util.DateUtil;
import com.quarorex.superlight.view.SwitchView;

/**
 * Holds no timer state beyond the views: the switches and pickers are read directly when Save is
 * pressed.
 */
public class TimerActivity extends BaseActivity {
	private SwitchView switchOpen;
	private SwitchView switchClose;
	private TimePicker openPicker;
	private TimePicker closePicker;
	private TextView back;
	private TextView save;
	private TextView openTime;
	private TextView closeTime;
	/**
	 * Same preference file UnclockActivity edits, so light_id and light_addressN are shared
	 * between the two screens.
	 */
	private SharedPreferences share;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timerset);
		// Sent before init, so this broadcast can't reflect the values loaded below.
		this.sendBroadcast(new Intent("time_set"));
		init();
		initListener();
	}

	/**
	 * Binds the views and fills them from preferences, so it must run before initListener, whose
	 * listeners use these fields.
	 */
	private void init() {
		share = getSharedPreferences("share_blueLight",
				BaseActivity.MODE_PRIVATE);
		switchClose = (SwitchView) findViewById(R.id.timer_close);
		switchOpen = (SwitchView) findViewById(R.id.timer_open);
		openPicker = (TimePicker) findViewById(R.id.timepick_open);
		openTime = (TextView) findViewById(R.id.timer_open_time);
		openPicker.setIs24HourView(true);

		closePicker = (TimePicker) findViewById(R.id.timepick_close);
		closeTime = (TextView) findViewById(R.id.timer_close_time);
		closePicker.setIs24HourView(true);

		back = (TextView) findViewById(R.id.timer_back);
		save = (TextView) findViewById(R.id.timer_save);
		// Missing light_id falls back to six '0' characters, meaning no slot selected.
		String group_mac = share.getString("light_id", "000000");
		// With more than one light selected, the pickers start hidden
		if (group_mac.replace("0", "").length() > 1) {
			openPicker.setVisibility(View.GONE);
			closePicker.setVisibility(View.GONE);
		} else {
			// Single-selection case: "001000" strips to "1" (length 1), indexOf gives 2, so the
			// address is read from "light_address3".
			int index = group_mac.indexOf("1");
			String address = share.getString("light_address" + (index + 1), "");
			// Per-light keys are the light's address string followed by "timer_open",
			// "timer_open_timeh" and "timer_open_timem"; an unset time defaults to 20:00.
			if (share.getBoolean(address + "timer_open", false)) {
				openPicker.setVisibility(View.VISIBLE);
				switchOpen.setState(true);
				// The hour is shown as a plain int, and the minute goes through
				// DateUtil.FromIntToString.
				openTime.setText(share.getInt(address + "timer_open_time" + "h",
						20)
						+ ":"
						+ DateUtil.FromIntToString(share.getInt(
								address + "timer_open_time" + "m", 00)));
				openPicker.setCurrentHour(share.getInt(address + "timer_open_time" + "h",
						20));
				openPicker.setCurrentMinute(share.getInt(
						address + "timer_open_time" + "m", 00));
			} else {
				openPicker.setVisibility(View.GONE);
			}
			// Mirrors the open timer under the "timer_close" keys, with an unset time defaulting
			// to 23:00.
			if (share.getBoolean(address + "timer_close", false)) {
				closePicker.setVisibility(View.VISIBLE);
				switchClose.setState(true);
				closeTime.setText(share.getInt(address + "timer_close_time"
						+ "h", 23)
						+ ":"
						+ DateUtil.FromIntToString(share.getInt(
								address + "timer_close_time" + "m", 00)));
				closePicker.setCurrentHour(share.getInt(address + "timer_close_time" + "h",
						23));
				closePicker.setCurrentMinute(share.getInt(address + "timer_close_time"
						+ "m", 00));
			} else {
				closePicker.setVisibility(View.GONE);
			}
		}
	}

	private void initListener() {
		switchOpen.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				switchOpen.setState(true);
				openPicker.setVisibility(View.VISIBLE);
			}

			@Override
			public void toggleToOff() {
				switchOpen.setState(false);
				openPicker.setVisibility(View.GONE);
			}
		});
		switchClose.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void toggleToOn() {
				switchClose.setState(true);
				closePicker.setVisibility(View.VISIBLE);
			}

			@Override
			public void toggleToOff() {
				switchClose.setState(false);
				closePicker.setVisibility(View.GONE);
			}
		});
		// Every picker tick commits the hour and minute as two separate writes to the unprefixed
		// keys, before Save is pressed.
		openPicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hour,
							int minute) {
						share.edit().putInt("timer_open_timeh", hour).commit();
						share.edit().putInt("timer_open_timem", minute)
								.commit();
					}
				});
		closePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hour,
							int minute) {
						share.edit().putInt("timer_close_timeh", hour).commit();
						share.edit().putInt("timer_close_timem", minute)
								.commit();
					}
				});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimerActivity.this.finish();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the switch state decides the flag: a visible picker with the switch off
				// still saves as off.
				if (switchOpen.getState() == SwitchView.STATE_SWITCH_ON) {
					String group_mac = share.getString("light_id", "000000");
					// Walks all six slots of light_id, so it expects the string to be at least six
					// characters. For "010001" it writes under the addresses in light_address2 and
					// light_address6.
					for (int i = 0; i < 6; i++) {
						if (group_mac.charAt(i) == '1') {
							String address = share.getString("light_address"
									+ (i + 1), "");
							share.edit()
									.putBoolean(address + "timer_open", true)
									.commit();
							share.edit()
									.putInt(address + "timer_open_time" + "h",
											openPicker.getCurrentHour())
									.commit();
							share.edit()
									.putInt(address + "timer_open_time" + "m",
											openPicker.getCurrentMinute())
									.commit();
						}
					}
					// Besides the per-light flags, an unprefixed "timer_open" flag and time record
					// the last saved choice; "timer_set" sends those.
					share.edit().putBoolean("timer_open", true)
							.putInt("timer_open_timeh", openPicker.getCurrentHour())
							.putInt("timer_open_timem", openPicker.getCurrentMinute())
							.commit();
				} else {

					// Turning the timer off only clears the per-light flags; the stored times stay
					// for the next time it is enabled.
					String group_mac = share.getString("light_id", "000000");
					for (int i = 0; i < 6; i++) {
						if (group_mac.charAt(i) == '1') {
							String address = share.getString("light_address"
									+ (i + 1), "");
							share.edit()
									.putBoolean(address + "timer_open", false)
									.commit();
						}
					}
					share.edit().putBoolean("timer_open", false).commit();
				}
				// Close timer follows the same pattern as the open timer, using the "timer_close"
				// keys.
				if (switchClose.getState() == SwitchView.STATE_SWITCH_ON) {
					String group_mac = share.getString("light_id", "000000");
					for (int i = 0; i < 6; i++) {
						if (group_mac.charAt(i) == '1') {
							String address = share.getString("light_address"
									+ (i + 1), "");
							share.edit()
									.putBoolean(address + "timer_close", true)
									.commit();
							share.edit()
									.putInt(address + "timer_close_time" + "h",
											closePicker.getCurrentHour())
									.commit();
							share.edit()
									.putInt(address + "timer_close_time" + "m",
											closePicker.getCurrentMinute())
									.commit();
						}
					}
					share.edit().putBoolean("timer_close", true)
							.putInt("timer_close_timeh", closePicker.getCurrentHour())
							.putInt("timer_close_timem", closePicker.getCurrentMinute())
							.commit();
				} else {
					String group_mac = share.getString("light_id", "000000");
					for (int i = 0; i < 6; i++) {
						if (group_mac.charAt(i) == '1') {
							String address = share.getString("light_address"
									+ (i + 1), "");
							share.edit()
									.putBoolean(address + "timer_close", false)
									.commit();
						}
					}
					share.edit().putBoolean("timer_close", false).commit();
				}

				// Sent only after every commit above has returned, since commit writes
				// synchronously, so receivers reading these keys see the new values.
				TimerActivity.this.sendBroadcast(new Intent("timer_set"));
				TimerActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs BaseActivity's check with 0 on every resume; UnclockActivity passes 2.
		check(0);
	}
}
