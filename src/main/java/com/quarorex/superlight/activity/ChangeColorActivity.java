/*
 * Dialog-style picker that stores a colour-change mode from 1 to 9 under "change_mode" in the
 * "share_blueLight" preferences; it preselects the stored mode, commits each new choice at once,
 * and closes on the back text or a touch outside.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarorex.magiclamp.R;

public class ChangeColorActivity extends Activity{
	private RadioGroup group;
	private TextView back;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changemode);
		this.setFinishOnTouchOutside(true);
		group=(RadioGroup) findViewById(R.id.radiogroup);
		sharedPreferences=getSharedPreferences("share_blueLight", MODE_PRIVATE);
		int old_select_id = sharedPreferences.getInt("change_mode",1);
		// Modes are 1-based while child indexes are 0-based, so the stored value must lie between
		// 1 and the group's child count; the default 1 checks the first child.
		int childId=group.getChildAt(old_select_id-1).getId();
		// The preset is checked before the listener is attached, so it is not written back.
		group.check(childId);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id matching none of the nine buttons falls back to mode 1.
				int select=1;
				switch (checkedId) {
				case R.id.radiobutton1:
					select=1;
					break;
				case R.id.radiobutton2:
					select=2;
					break;
				case R.id.radiobutton3:
					select=3;
					break;
				case R.id.radiobutton4:
					select=4;
					break;
				case R.id.radiobutton5:
					select=5;
					break;
				case R.id.radiobutton6:
					select=6;
					break;
				case R.id.radiobutton7:
					select=7;
					break;
				case R.id.radiobutton8:
					select=8;
					break;
				case R.id.radiobutton9:
					select=9;
					break;
				}
				sharedPreferences.edit().putInt("change_mode", select).commit();
			}
		});
		back=(TextView) findViewById(R.id.mode_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
