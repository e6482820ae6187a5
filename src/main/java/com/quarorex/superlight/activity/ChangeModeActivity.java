/*
 * Dialog-style screen that edits two settings in the "share_blueLight" preferences. "change_rule"
 * (1 for breath, 2 for blink) is chosen by two text toggles, and "change_time" is an interval in
 * tenths of a second picked on a seek bar. Each toggle repaints both labels through breathCheck or
 * blinkCheck and commits at once. The bar shows its value live and commits only when the drag
 * ends.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarorex.magiclamp.R;

public class ChangeModeActivity extends Activity {
	private SeekBar bar;
	private TextView breath,blink,time;
	private SharedPreferences share;
	private TextView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changerule);
		this.setFinishOnTouchOutside(true);
		share = getSharedPreferences("share_blueLight",
				MODE_PRIVATE);
		bar=(SeekBar) findViewById(R.id.rule_seekbar);
		breath=(TextView) findViewById(R.id.breath_button);
		blink=(TextView) findViewById(R.id.blink_button);
		time=(TextView) findViewById(R.id.rule_text);
		// Any stored rule other than 1 is shown as blink.
		if(share.getInt("change_rule", 1)==1){
			breathCheck();
		}else{
			blinkCheck();
		}
		breath.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				breathCheck();
				share.edit().putInt("change_rule", 1).commit();
			}
		});
		blink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				blinkCheck();
				share.edit().putInt("change_rule", 2).commit();
			}
		});
		bar.setMax(30);
		bar.setProgress(share.getInt("change_time", 5));
		// Progress counts tenths of a second, so the default 5 is shown as "0.5S" and the maximum
		// 30 as "3.0S".
		time.setText(""+share.getInt("change_time", 5)/10f+"S");
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress=seekBar.getProgress();
				// Values below 2 are saved as 2, so the shortest stored interval is 0.2 s; a drop
				// at 1 stores 2.
				if(progress<=2){
					progress=2;
				}
				share.edit().putInt("change_time", progress).commit();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the label is clamped here; the bar itself may still sit at 0 or 1 while
				// dragging.
				if(progress<=2){
					progress=2;
				}
				time.setText(""+progress/10f+"S");
			}
		});
		back=(TextView) findViewById(R.id.change_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void breathCheck(){
		breath.setBackgroundColor(Color.WHITE);
		breath.setTextColor(Color.BLACK);
		blink.setBackgroundColor(Color.TRANSPARENT);
		blink.setTextColor(Color.WHITE);
	}
	private void blinkCheck(){
		breath.setBackgroundColor(Color.TRANSPARENT);
		breath.setTextColor(Color.WHITE);
		blink.setBackgroundColor(Color.WHITE);
		blink.setTextColor(Color.BLACK);
	}
}
