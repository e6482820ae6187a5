/*
 * Lists the six light slots stored as "light_address1" through "light_address6" in the
 * "share_blueLight" preferences. A slot with a stored address shows the bound image and the
 * address text. Each slot's delete button resets that slot's name; if an address is stored, it
 * copies it to "connect_mac", removes it and broadcasts "disconnecting.device". It then marks the
 * row unbound and clears the slot's character in "light_id" through SetCheckStatus. On destroy, a
 * "light_all_disconnect" broadcast goes out if no slot still holds an address.
 */
package com.quarorex.superlight.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorex.magiclamp.R;

/**
 * Works with six parallel view groups indexed 1 to 6; getImageView and getTextView map a slot
 * number to its view.
 */
public class UnclockActivity extends BaseActivity {
	private TextView button;
	/**
	 * Used by SetCheckStatus; the other methods fetch the same preference file into local
	 * variables.
	 */
	private SharedPreferences share;
	/**
	 * Clickable delete controls, one per slot, wired to clickListener1 through clickListener6 by
	 * setListener.
	 */
	private TextView deleteimageView1;
	private TextView deleteimageView2;
	private TextView deleteimageView3;
	private TextView deleteimageView4;
	private TextView deleteimageView5;
	private TextView deleteimageView6;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;
	private ImageView imageView6;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unclock);
		init();
		// initAddress reads the view fields, so init must bind them first or the lookups return
		// null views.
		initAddress();
	}

	private void init() {
		share = getSharedPreferences("share_blueLight",
				BaseActivity.MODE_PRIVATE);
		imageView1 = (ImageView) findViewById(R.id.status_image1);
		imageView2 = (ImageView) findViewById(R.id.status_image2);
		imageView3 = (ImageView) findViewById(R.id.status_image3);
		imageView4 = (ImageView) findViewById(R.id.status_image4);
		imageView5 = (ImageView) findViewById(R.id.status_image5);
		imageView6 = (ImageView) findViewById(R.id.status_image6);
		deleteimageView1 = (TextView) findViewById(R.id.delete_image1);
		deleteimageView2 = (TextView) findViewById(R.id.delete_image2);
		deleteimageView3 = (TextView) findViewById(R.id.delete_image3);
		deleteimageView4 = (TextView) findViewById(R.id.delete_image4);
		deleteimageView5 = (TextView) findViewById(R.id.delete_image5);
		deleteimageView6 = (TextView) findViewById(R.id.delete_image6);
		textView1 = (TextView) findViewById(R.id.light_address_1);
		textView2 = (TextView) findViewById(R.id.light_address_2);
		textView3 = (TextView) findViewById(R.id.light_address_3);
		textView4 = (TextView) findViewById(R.id.light_address_4);
		textView5 = (TextView) findViewById(R.id.light_address_5);
		textView6 = (TextView) findViewById(R.id.light_address_6);
		button = (TextView) findViewById(R.id.button_lock_back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnclockActivity.this.finish();
			}
		});

	}

	private void initAddress() {
		SharedPreferences share = getSharedPreferences("share_blueLight",
				BaseActivity.MODE_PRIVATE);
		// Slots run 1 to 6 to match the key suffixes; an absent key returns null, and such a row
		// keeps its layout default.
		for (int i = 1; i < 7; i++) {
			if (share.getString("light_address" + i, null) != null) {
				getImageView(i).setBackgroundResource(R.drawable.binding_2x);
				getTextView(i).setText(
						share.getString("light_address" + i, null));

			}
			// Every slot gets its delete listener, bound or not; an unbound slot's click only
			// resets its name.
			setListener(i);
		}
	}

	/**
	 * Created with the activity, before onCreate, so each click fetches the preferences itself
	 * instead of using the share field.
	 */
	private View.OnClickListener clickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences share = getSharedPreferences("share_blueLight",
					BaseActivity.MODE_PRIVATE);
			// The slot's name is reset to the default string even when nothing is bound.
			share.edit()
					.putString("light_name1", getString(R.string.light1))
					.commit();
			if (share.getString("light_address1", null) != null) {
				// The address is copied to connect_mac before its slot key is removed, so it stays
				// readable after the slot is cleared.
				share.edit()
						.putString("connect_mac",
								share.getString("light_address1", null))
						.commit();
				share.edit().remove("light_address1").commit();
				UnclockActivity.this
						.sendBroadcast(new Intent("disconnecting.device"));
				imageView1.setBackgroundResource(R.drawable.remove_2x);
				textView1.setText(getString(R.string.un_bound));
				// Slot 1 is position 0 in light_id, so each listener passes its slot number minus
				// one.
				SetCheckStatus(0, false);
			}
		}
	};
	/**
	 * Same steps as clickListener1 for slot 2, except the broadcast is sent before the address key
	 * is removed; slot 3 does the same.
	 */
	private View.OnClickListener clickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences share = getSharedPreferences("share_blueLight",
					BaseActivity.MODE_PRIVATE);
			share.edit()
					.putString("light_name2", getString(R.string.light2))
					.commit();
			if (share.getString("light_address2", null) != null) {
				share.edit()
						.putString("connect_mac",
								share.getString("light_address2", null))
						.commit();
				UnclockActivity.this
						.sendBroadcast(new Intent("disconnecting.device"));
				share.edit().remove("light_address2").commit();
				imageView2.setBackgroundResource(R.drawable.remove_2x);
				textView2.setText(getString(R.string.un_bound));
				SetCheckStatus(1, false);
			}
		}
	};
	private View.OnClickListener clickListener3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences share = getSharedPreferences("share_blueLight",
					BaseActivity.MODE_PRIVATE);
			share.edit()
					.putString("light_name3", getString(R.string.light3))
					.commit();
			if (share.getString("light_address3", null) != null) {
				share.edit()
						.putString("connect_mac",
								share.getString("light_address3", null))
						.commit();
				UnclockActivity.this
						.sendBroadcast(new Intent("disconnecting.device"));
				share.edit().remove("light_address3").commit();
				imageView3.setBackgroundResource(R.drawable.remove_2x);
				textView3.setText(getString(R.string.un_bound));
				SetCheckStatus(2, false);
			}
		}
	};
	/**
	 * Slot 4 version of the same flow; here the image changes before the key is removed, as in
	 * slots 5 and 6.
	 */
	private View.OnClickListener clickListener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences share = getSharedPreferences("share_blueLight",
					BaseActivity.MODE_PRIVATE);
			share.edit()
					.putString("light_name4", getString(R.string.light4))
					.commit();
			if (share.getString("light_address4", null) != null) {
				share.edit()
						.putString("connect_mac",
								share.getString("light_address4", null))
						.commit();
				UnclockActivity.this
						.sendBroadcast(new Intent("disconnecting.device"));
				imageView4.setBackgroundResource(R.drawable.remove_2x);
				share.edit().remove("light_address4").commit();
				textView4.setText(getString(R.string.un_bound));
				SetCheckStatus(3, false);
			}
		}
	};
	private View.OnClickListener clickListener5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences share = getSharedPreferences("share_blueLight",
					BaseActivity.MODE_PRIVATE);
			share.edit()
					.putString("light_name5", getString(R.string.light5))
					.commit();
			if (share.getString("light_address5", null) != null) {
				share.edit()
						.putString("connect_mac",
								share.getString("light_address5", null))
						.commit();
				UnclockActivity.this
						.sendBroadcast(new Intent("disconnecting.device"));
				imageView5.setBackgroundResource(R.drawable.remove_2x);
				share.edit().remove("light_address5").commit();
				textView5.setText(getString(R.string.un_bound));
				SetCheckStatus(4, false);
			}
		}
	};
	private View.OnClickListener clickListener6 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences share = getSharedPreferences("share_blueLight",
					BaseActivity.MODE_PRIVATE);
			share.edit()
					.putString("light_name6", getString(R.string.light6))
					.commit();
			if (share.getString("light_address6", null) != null) {
				share.edit()
						.putString("connect_mac",
								share.getString("light_address6", null))
						.commit();
				UnclockActivity.this
						.sendBroadcast(new Intent("disconnecting.device"));
				imageView6.setBackgroundResource(R.drawable.remove_2x);
				share.edit().remove("light_address6").commit();
				textView6.setText(getString(R.string.un_bound));
				SetCheckStatus(5, false);
			}
		}
	};

	/**
	 * Positions outside 1 to 6 match no case and attach nothing.
	 */
	private void setListener(int position) {
		switch (position) {
		case 1:
			deleteimageView1.setOnClickListener(clickListener1);
			break;
		case 2:
			deleteimageView2.setOnClickListener(clickListener2);
			break;
		case 3:
			deleteimageView3.setOnClickListener(clickListener3);
			break;
		case 4:
			deleteimageView4.setOnClickListener(clickListener4);
			break;
		case 5:
			deleteimageView5.setOnClickListener(clickListener5);
			break;
		case 6:
			deleteimageView6.setOnClickListener(clickListener6);
			break;
		}
	}

	/**
	 * Returns null for any position outside 1 to 6; initAddress only passes 1 to 6.
	 */
	private ImageView getImageView(int position) {
		ImageView view;
		switch (position) {
		case 1:
			view = imageView1;
			break;
		case 2:
			view = imageView2;
			break;
		case 3:
			view = imageView3;
			break;
		case 4:
			view = imageView4;
			break;
		case 5:
			view = imageView5;
			break;
		case 6:
			view = imageView6;
			break;
		default:
			view = null;
			break;
		}
		return view;
	}

	private TextView getTextView(int position) {
		TextView view;
		switch (position) {
		case 1:
			view = textView1;
			break;
		case 2:
			view = textView2;
			break;
		case 3:
			view = textView3;
			break;
		case 4:
			view = textView4;
			break;
		case 5:
			view = textView5;
			break;
		case 6:
			view = textView6;
			break;
		default:
			view = null;
			break;
		}
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs BaseActivity's check with 2 on every resume.
		check(2);

	}

	// Sets the character at the given position of the six-character "light_id" flag string
	private void SetCheckStatus(int position, boolean check) {
		String group_Mac;
		// light_id must hold at least six characters, or the substring calls below throw
		// StringIndexOutOfBoundsException.
		group_Mac = share.getString("light_id", "000000");
		if (position == 0) {
			if (check) {
				group_Mac = "1" + group_Mac.substring(1, 6);
			} else {
				group_Mac = "0" + group_Mac.substring(1, 6);
			}
		} else if (position == 5) {
			if (check) {
				group_Mac = group_Mac.substring(0, 5) + "1";
			} else {
				group_Mac = group_Mac.substring(0, 5) + "0";
			}
		} else {
			// Middle positions splice around the index: position 2 with check false turns "111111"
			// into "11" + "0" + "111", which is "110111".
			if (check) {
				group_Mac = group_Mac.substring(0, position) + "1"
						+ group_Mac.substring(position + 1, 6);
			} else {
				group_Mac = group_Mac.substring(0, position) + "0"
						+ group_Mac.substring(position + 1, 6);
			}
		}
		// Callers in this class only pass false, so deleting a slot always deselects it.
		share.edit().putString("light_id", group_Mac).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences share = getSharedPreferences("share_blueLight",
				BaseActivity.MODE_PRIVATE);
		boolean hasAddress = false;
		// Scans all six slots with no early exit; any non-null address keeps hasAddress true.
		for (int i = 1; i < 7; i++) {
			if (share.getString("light_address" + i, null) != null) {
				hasAddress = true;
			}
		}
		// The broadcast goes out only when every slot is empty, as happens after the last bound
		// light is deleted.
		if (!hasAddress) {
			sendBroadcast(new Intent("light_all_disconnect"));
		}
	}
}
