/*
 * Lets the user pick one of nine surround settings. Each pick stores its number, 1 to 9, under
 * "surroud_set" in the "share_blueLight" preferences and broadcasts "surroud_set" so listeners can
 * read it. Back finishes without a broadcast, and every destruction of the screen broadcasts
 * "color_control". The screen stays open after a pick, so several choices can be sent in a row,
 * with only the last one kept in the preferences.
 */
package com.quarorex.superlight.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarorex.magiclamp.R;

public class SurroundActivity extends BaseActivity implements OnClickListener {

	private TextView back;
	ImageButton button1, button2, button3, button4, button5, button6, button7,
			button8, button9;
	private SharedPreferences share;
	private final int[] res = { 0xFFF6E3A1, 0xFFFF8500 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_surroundings);
		init();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 这个地方需要通知进行相应的设置
		sendBroadcast(new Intent("color_control"));
	}

	private void init() {
		// Shared with RecordingActivity, which keeps "color_set" in the same file.
		share = getSharedPreferences("share_blueLight", Context.MODE_PRIVATE);
		back = (TextView) findViewById(R.id.surrounding_back);
		button1 = (ImageButton) findViewById(R.id.surrounding_1);
		button2 = (ImageButton) findViewById(R.id.surrounding_2);
		button3 = (ImageButton) findViewById(R.id.surrounding_3);
		button4 = (ImageButton) findViewById(R.id.surrounding_4);
		button5 = (ImageButton) findViewById(R.id.surrounding_5);
		button6 = (ImageButton) findViewById(R.id.surrounding_6);
		button7 = (ImageButton) findViewById(R.id.surrounding_7);
		button8 = (ImageButton) findViewById(R.id.surrounding_8);
		button9 = (ImageButton) findViewById(R.id.surrounding_9);
	}

	private void initListener() {
		back.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the ten views given this listener in initListener reach here, so each click matches
		// one case.
		switch (v.getId()) {
		case R.id.surrounding_1:
			// commit writes synchronously, so a receiver of the broadcast already reads the new
			// number.
			share.edit().putInt("surroud_set", 1).commit();
			sendBroadcast(new Intent("surroud_set"));
			return;
		case R.id.surrounding_2:
			share.edit().putInt("surroud_set", 2).commit();
			sendBroadcast(new Intent("surroud_set"));
			return;
		case R.id.surrounding_3:
			share.edit().putInt("surroud_set", 3).commit();
			break;
		case R.id.surrounding_4:
			share.edit().putInt("surroud_set", 4).commit();
			break;
		case R.id.surrounding_5:
			share.edit().putInt("surroud_set", 5).commit();
			break;
		case R.id.surrounding_6:
			share.edit().putInt("surroud_set", 6).commit();
			break;
		case R.id.surrounding_7:
			share.edit().putInt("surroud_set", 7).commit();
			break;
		case R.id.surrounding_8:
			share.edit().putInt("surroud_set", 8).commit();
			break;
		case R.id.surrounding_9:
			share.edit().putInt("surroud_set", 9).commit();
			break;
		// Returns before the broadcast below, so back sends no "surroud_set"; onDestroy still
		// sends "color_control".
		case R.id.surrounding_back:
			finish();
			return;
		}
		// Runs after choices 3 to 9; 1 and 2 send theirs above and return.
		sendBroadcast(new Intent("surroud_set"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		check(0);

	}

}
