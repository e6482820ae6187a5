package com.quarorex.superlight.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.service.BluetoothLeService;

/**
 * The launcher: three tabs (lamps, music, settings) switched by the radio buttons below them. It
 * starts BluetoothLeService. Each tab's activity is made anew when its tab is shown again
 * (FLAG_ACTIVITY_CLEAR_TOP), so it reads the stored state afresh.
 */
public class MainActivity extends TabActivity {
	public static TabHost mTabHost;
	public static RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		startService(new Intent(this, BluetoothLeService.class));
		mTabHost = getTabHost();
		addTab("connect", ConnectActivity.class);
		addTab("music", MusicActivity.class);
		addTab("setting", HotNewsActivity.class);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.home_button:
					mTabHost.setCurrentTab(0);
					break;
				case R.id.subscribe_button:
					mTabHost.setCurrentTab(1);
					break;
				case R.id.hotnews_button:
					mTabHost.setCurrentTab(2);
					break;
				}
			}
		});
	}

	private void addTab(String tag, Class<?> activity) {
		Intent intent = new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
	}
}
