/*
 * Base screen that ties three bottom-bar entries to the tabs of MainActivity. On each resume it
 * registers itself with BaseApplication and looks up the bar views from whatever layout the
 * subclass set. Each bar gets a click handler that finishes the tracked activities and switches
 * MainActivity's static tab host and radio group to tab 0, 1 or 2. check then marks one bar icon
 * as current.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.appication.BaseApplication;

public class BaseActivity extends Activity{
	private ImageView music;
	private ImageView connect;
	private ImageView setting;
	private LinearLayout layout1,layout2,layout3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	/**
	 * Only valid after onResume has looked up the icons; ids outside 0 to 2 change nothing.
	 */
	public void check(int id){
		switch (id) {
		case 0:
			connect.setBackgroundResource(R.drawable.lamp_d);
			break;
		case 1:
			music.setBackgroundResource(R.drawable.music_d);
			break;
		case 2:
			setting.setBackgroundResource(R.drawable.setup_d);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.getInstense().addActivity(this);
		// Views are looked up here rather than in onCreate, so the subclass must have called
		// setContentView with a layout holding these ids before it first resumes.
		connect=(ImageView) findViewById(R.id.main_connect);
		layout1=(LinearLayout) findViewById(R.id.layout_1);
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getInstense().finishActivitys();
				MainActivity.mTabHost.setCurrentTab(0);
				MainActivity.radioGroup.check(R.id.home_button);
			}
		});
		music=(ImageView) findViewById(R.id.main_music);
		layout2=(LinearLayout) findViewById(R.id.layout_2);
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getInstense().finishActivitys();
				MainActivity.mTabHost.setCurrentTab(1);
				MainActivity.radioGroup.check(R.id.subscribe_button);
			}
		});
		setting=(ImageView) findViewById(R.id.main_setting);
		layout3=(LinearLayout) findViewById(R.id.layout_3);
		layout3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getInstense().finishActivitys();
				MainActivity.mTabHost.setCurrentTab(2);
				MainActivity.radioGroup.check(R.id.hotnews_button);
			}
		});
	}
}
