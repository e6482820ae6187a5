/*
 * Fills six fields from the stored names, with the string resources as defaults, and writes all
 * six back when the back button is tapped. Leaving any other way stores nothing.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quarorex.magiclamp.R;

/**
 * Edits the six lamp names, "light_name1" to "light_name6"; back stores what the fields hold.
 */
public class SetNameActivity extends Activity {
	/**
	 * ids and names line up by index: index i belongs to lamp i+1.
	 */
	private final int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4,
			R.id.editText5, R.id.editText6 };
	private final int[] names = { R.string.light1, R.string.light2, R.string.light3,
			R.string.light4, R.string.light5, R.string.light6 };
	private EditText[] editTexts = new EditText[6];
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setnames);
		share = getSharedPreferences("share_blueLight", MODE_PRIVATE);
		for (int i = 0; i < 6; i++) {
			editTexts[i] = (EditText) findViewById(ids[i]);
			editTexts[i].setText(share.getString("light_name" + (i + 1), getString(names[i])));
		}
		Button back = (Button) findViewById(R.id.button_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < 6; i++) {
					// An emptied field is saved as an empty string; the resource default only
					// applies while the key is absent.
					share.edit().putString("light_name" + (i + 1), editTexts[i].getText().toString()).commit();
				}
				finish();
			}
		});
	}
}
