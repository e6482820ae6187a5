/*
 * Shows a screen with two buttons, each starting another screen on top of this one: one opens
 * SetNameActivity and the other opens UnclockActivity. No data is passed to either screen or read
 * back.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quarorex.magiclamp.R;

public class HotNewsActivity extends Activity {
	
	private Button settingbutton;
	private Button canclebutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or the framework rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hot_news_layout);
		
		settingbutton = (Button) findViewById(R.id.setname);
		canclebutton=(Button)findViewById(R.id.unlock);
		
		settingbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HotNewsActivity.this,
						SetNameActivity.class);
				startActivity(intent);

			}
		});
		
		canclebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(HotNewsActivity.this,
						UnclockActivity.class);
				startActivity(intent);
				
			
			}
		});
	}

}
