/*
 * Home screen for six light slots whose state lives in the "share_blueLight" preferences.
 * "light_address"+slot holds a slot's device address, and that address plus "connect_state" or
 * "light_color" holds its link state and last colour. "light_id" is a six-character string of
 * '0'/'1' marking which slots are selected. Tapping a slot pairs it through DeviceListActivity,
 * toggles its selection, or asks for a connection; the start button opens FinancialActivity once a
 * slot is selected, and the switch broadcasts all-on or all-off. Refreshes go through checkStatus,
 * which repaints selection frames, link icons and colour-tinted lamp images on create, resume, the
 * registered broadcasts and a result code of 1.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.util.Constants;

public class ConnectActivity extends Activity{
	private Button startBtn;
	private Button switchBtn;
	/**
	 * True after the switch has turned everything off; onRestart and the next switch tap read it.
	 */
	private boolean isClose;
	private RelativeLayout light1,light2,light3,light4,light5,light6;
	private TextView textView1,textView2,textView3,textView4,textView5,textView6;
	private SharedPreferences share;
	private ImageView imageView1,imageView1a,imageView1b,imageView1c,imageView1d,imageView1e,imageView21,imageView22,imageView23,imageView24,imageView25,imageView26;
	/**
	 * Size and row-major pixel copy of the lit-lamp image, filled once in init; checkStatus uses
	 * the size and mBitmap's pixels as the mask for tinting.
	 */
	int mBitmapWidth = 0;
	int mBitmapHeight = 0;
	private Bitmap mBitmap;
	private int[] mArrayColor;
	private Canvas canvas;
	private Paint mPaint;
	private int mArrayColorLengh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_home_layout);
		init();
		checkStatus();
		initListener();
		registerBoradcastReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The broadcast is fire-and-forget; the screen is redrawn now from stored values and again
		// whenever a "light_color" broadcast arrives.
		sendBroadcast(new Intent("get_color"));
		checkStatus();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate; the receiver stays registered while the
		// activity is stopped, so updates still repaint hidden views.
		unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume runs after this and calls checkStatus, which repaints lamps from stored state.
		if(isClose){
			for(int i=1;i<7;i++){
				getLightView(i).setBackgroundResource(R.drawable.lampoff_2x);
			}
		}
		
	}
	/**
	 * 注册广播接收者
	 */
	public void registerBoradcastReceiver() {
			// All three actions lead to the same full refresh; registration happens in onCreate
			// after init, since checkStatus needs the views and bitmap.
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction(Constants.BROADCAST_ACTION_USER_CONNECTION);
			myIntentFilter.addAction(Constants.BROADCAST_ACTION_USER_DISCONNECTION);
			myIntentFilter.addAction("light_color");
			registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * 接受广播，更新主界面状态
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constants.BROADCAST_ACTION_USER_CONNECTION.equals(action)) {
				checkStatus();
			} else if (Constants.BROADCAST_ACTION_USER_DISCONNECTION.equals(action)) {
				checkStatus();
			}else if("light_color".equals(action)){
				checkStatus();
			}
		}
	};
	private void init(){
		share = getSharedPreferences("share_blueLight", MODE_PRIVATE);
		startBtn=(Button) findViewById(R.id.button_start_connect);
		switchBtn=(Button) findViewById(R.id.switch_button);
		imageView1=(ImageView) findViewById(R.id.imageView1);
		// Slot order is reversed against the id suffixes: slot 2 uses imageView1e and slot 6 uses
		// imageView1a. The label and link-icon views below follow the same order, so slot n's
		// lamp, label and icon line up.
		imageView1a=(ImageView) findViewById(R.id.imageView1e);
		imageView1b=(ImageView) findViewById(R.id.imageView1d);
		imageView1c=(ImageView) findViewById(R.id.imageView1c);
		imageView1d=(ImageView) findViewById(R.id.imageView1b);
		imageView1e=(ImageView) findViewById(R.id.imageView1a);
		imageView21=(ImageView) findViewById(R.id.imageView2);
		imageView26=(ImageView) findViewById(R.id.imageView2a);
		imageView25=(ImageView) findViewById(R.id.imageView2b);
		imageView24=(ImageView) findViewById(R.id.imageView2c);
		imageView23=(ImageView) findViewById(R.id.imageView2d);
		imageView22=(ImageView) findViewById(R.id.imageView2e);
		light1=(RelativeLayout) findViewById(R.id.light_1);
		light2=(RelativeLayout) findViewById(R.id.light_2);
		light3=(RelativeLayout) findViewById(R.id.light_3);
		light4=(RelativeLayout) findViewById(R.id.light_4);
		light5=(RelativeLayout) findViewById(R.id.light_5);
		light6=(RelativeLayout) findViewById(R.id.light_6);
		textView1=(TextView) findViewById(R.id.textView1);
		textView2=(TextView) findViewById(R.id.textView1e);
		textView3=(TextView) findViewById(R.id.textView1d);
		textView4=(TextView) findViewById(R.id.textView1c);
		textView5=(TextView) findViewById(R.id.textView1b);
		textView6=(TextView) findViewById(R.id.textView1a);
		// Custom names stored as "light_name"+slot override the default string resources.
		textView1.setText(share.getString("light_name1", getString(R.string.light1)));
		textView2.setText(share.getString("light_name2", getString(R.string.light2)));
		textView3.setText(share.getString("light_name3", getString(R.string.light3)));
		textView4.setText(share.getString("light_name4", getString(R.string.light4)));
		textView5.setText(share.getString("light_name5", getString(R.string.light5)));
		textView6.setText(share.getString("light_name6", getString(R.string.light6)));
		mBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.lampon_2x);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		
		mArrayColorLengh = mBitmapWidth * mBitmapHeight;
		mArrayColor = new int[mArrayColorLengh];
		// Pixels are stored row by row, so pixel (x, y) lands at index y*width + x; in a
		// 100-pixel-wide image, (3, 2) is at 203.
		int count = 0;
		for (int i = 0; i < mBitmapHeight; ++i) {
			for (int j = 0; j < mBitmapWidth; ++j) {
				int color = mBitmap.getPixel(j, i);
				mArrayColor[count] = color;
				count++;
			}
		}
	}
	/**
	 * i is the 1-based slot. No saved address opens the device list, and a connected device
	 * toggles selection. A saved but unconnected device has its selection cleared if set, becomes
	 * "connect_mac" and triggers a "connecting.device" broadcast.
	 */
	private void click(int i,View view){
		if(share.getString("light_address"+i, null)==null){
			startDeviceList(i);
		}else if(share.getBoolean(share.getString("light_address"+i, null)+"connect_state", false)){
			selectLight(i,view);
		}else{
			// Here the character is '1', so selectLight toggles the slot off; an unconnected slot
			// never becomes selected through this branch.
			if(share.getString("light_id", "000000").charAt(i-1)=='1'){
				selectLight(i,view);
			}
			share.edit().putString("connect_mac", share.getString("light_address"+i, null)).commit();
			sendBroadcast(new Intent("connecting.device"));
		}
	}
	private void initListener(){
		light1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click(1, v);
			}
		});
		light2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click(2, v);
			}
		});
		light3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click(3, v);
			}
		});
		light4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click(4, v);
			}
		});
		light5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click(5, v);
			}
		});
		light6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				click(6, v);
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All zeros means no slot is selected, so the user is told to pick one instead of
				// FinancialActivity being started.
				if(share.getString("light_id", "000000").equals("000000")){
					AlertDialog.Builder builder = new AlertDialog.Builder(ConnectActivity.this);
					builder.setMessage(getString(R.string.slect_light)).setCancelable(false).setPositiveButton(getString(R.string.back), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					}).show();
					builder.create();
				}else{
					startColorSelect();
				}
				
			}
		});
		switchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning on hands the repaint to checkStatus; turning off paints all six lamps
				// off directly without touching stored colours.
				if(isClose){
					isClose=false;
					sendBroadcast(new Intent("all_open"));
					checkStatus();
				}else{
					isClose=true;
					sendBroadcast(new Intent("all_close"));
					for(int i=1;i<7;i++){
						getLightView(i).setBackgroundResource(R.drawable.lampoff_2x);
					}
				}
			}
		});
		
	}
	private void startColorSelect(){
		Intent intent = new Intent(this, FinancialActivity.class);
		startActivityForResult(intent, 0);
	}
	/**
	 * id is 1-based; the stored flag is flipped and the slot's frame repainted. Example: id 3 with
	 * "000000" stores "001000" and shows the highlighted frame.
	 */
	private void selectLight(int id,View v){
		String status = share.getString("light_id", "000000");
		if (status.charAt(id - 1) == '0') {
			SetCheckStatus(id - 1, true);
			setViewSelectBackground(id, v);
		} else {
			SetCheckStatus(id - 1, false);
			setViewUnSelectBackground(id, v);
		}
	}
	private void setLightStatus(){
		String str = share.getString("light_id", "000000");
		// Character i belongs to slot i+1; the string is assumed to be six characters, since
		// getLayout has views only for slots 1 to 6.
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '0') {
				setViewUnSelectBackground(i+1, getLayout(i+1));
			} else {
				setViewSelectBackground(i+1, getLayout(i+1));
			}
		}
	}
	private RelativeLayout getLayout(int i){
		RelativeLayout layout=null;
		switch (i) {
		case 1:
			layout=light1;
			break;
		case 2:
			layout=light2;
			break;
		case 3:
			layout=light3;
			break;
		case 4:
			layout=light4;
			break;
		case 5:
			layout=light5;
			break;
		case 6:
			layout=light6;
			break;
		default:
			break;
		}
		return layout;
	}
	/**
	 * i is 0-based, and the stored string must be six characters long because every branch cuts at
	 * index 6. Example: i=2, selecting, "100000" becomes "10"+"1"+"000" = "101000".
	 */
	private void SetCheckStatus(int i,boolean isSelect){
		String strStatus = share.getString("light_id", "000000");
		if (i == 0) {
			if (isSelect) {
				strStatus = "1" + strStatus.substring(1, 6);
			} else {
				strStatus = "0" + strStatus.substring(1, 6);
			}
		} else if (i == 5) {
			if (isSelect) {
				strStatus = strStatus.substring(0, 5)+"1";
			} else {
				strStatus = strStatus.substring(0, 5)+"0";
			}
		} else if (isSelect) {
			strStatus = strStatus.substring(0, i) + "1"
					+ strStatus.substring(i + 1, 6);
		} else {
			strStatus = strStatus.substring(0, i) + "0"
					+ strStatus.substring(i + 1, 6);
		}
		share.edit().putString("light_id", strStatus).commit();
	}
	private void setViewSelectBackground(int id,View view){
		switch (id) {
		case 1:
			view.setBackgroundResource(R.drawable.hlamp1_2x);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.hlamp2_2x);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.hlamp3_2x);
			break;
		case 4:
			view.setBackgroundResource(R.drawable.hlamp4_2x);
			break;
		case 5:
			view.setBackgroundResource(R.drawable.hlamp5_2x);
			break;
		case 6:
			view.setBackgroundResource(R.drawable.hlamp6_2x);
			break;
		default:
			break;
		}
		view.invalidate();
	}
	private void setViewUnSelectBackground(int id,View view){
		switch (id) {
		case 1:
			view.setBackgroundResource(R.drawable.lamp1_2x);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.lamp2_2x);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.lamp3_2x);
			break;
		case 4:
			view.setBackgroundResource(R.drawable.lamp4_2x);
			break;
		case 5:
			view.setBackgroundResource(R.drawable.lamp5_2x);
			break;
		case 6:
			view.setBackgroundResource(R.drawable.lamp6_2x);
			break;
		default:
			break;
		}
	}
	/**
	 * The slot number goes out as both the extra and the request code.
	 */
	private void startDeviceList(int id){
		Intent intent = new Intent(this, DeviceListActivity.class);
		intent.putExtra("light_id", id);
		startActivityForResult(intent, id);
	}
	private void checkStatus(){
		// Selection frames are drawn first; later steps paint the lamp and icon views, and a
		// disconnected slot is deselected and the frames redrawn.
		setLightStatus();
		for(int i=1;i<7;i++){
			// A slot without a saved address gets its link icon hidden; one with an address shows
			// the icon as connected or not.
			if(share.getString("light_address"+i, null)!=null){
				getImageView(i).setVisibility(View.VISIBLE);
				
				if(share.getBoolean(share.getString("light_address"+i, null)+"connect_state", false)){
					// A connected slot with no stored colour keeps its current lamp image.
					if(share.getString(share.getString("light_address"+i, null)+"light_color", null)!=null){
						Bitmap bitmapbg = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
						String colorStr = share.getString(share.getString("light_address"+i, null)+"light_color", null);
						int newColor = 0;
						if(colorStr!=null&&colorStr.length()>6){
							// Characters 2-3, 4-5 and 6-7 are read as hex red, green and blue; for
							// "00FF8000" that is red 255, green 128, blue 0.
							newColor=Color.rgb(Integer.parseInt(colorStr.substring(2, 4), 16),Integer.parseInt(colorStr.substring(4, 6), 16),Integer.parseInt(colorStr.substring(6, 8), 16));
							// Pure black is drawn as the off lamp rather than a black tint.
							if(newColor!=Color.BLACK){
								// tint every non-transparent pixel of the lamp image with the light's colour
								for (int j = 0; j < mBitmapHeight; ++j) {
									for (int k = 0; k < mBitmapWidth; ++k) {
										int color = mBitmap.getPixel(k, j);
										int a =  Color.alpha(color);
										int n = Color.argb(a, Color.red(newColor), Color.green(newColor),Color.blue(newColor));
										// Each painted pixel takes the new colour with its
										// original alpha, so the lamp's outline and soft edges are
										// kept; fully transparent pixels stay transparent in the
										// freshly created bitmap.
										if(color!=Color.TRANSPARENT){
											bitmapbg.setPixel(k, j, n);
										}
									}
								}
								BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapbg);
								getLightView(i).setBackground(bitmapDrawable);
							}else{
								getLightView(i).setBackgroundResource(R.drawable.lampoff_2x);
							}
						}else{
							getLightView(i).setBackgroundResource(R.drawable.lampoff_2x);
						}
					}
					getImageView(i).setBackgroundResource(R.drawable.bth_2x);
				}else{
					getLightView(i).setBackgroundResource(R.drawable.lampoff_2x);
					getImageView(i).setBackgroundResource(R.drawable.btn_2x);
					// A slot that is not connected cannot stay selected, so its flag is cleared
					// and all frames redrawn.
					SetCheckStatus(i-1, false);
					setLightStatus();
				}
			}else{
				getImageView(i).setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Maps slot 1-6 to its link icon; any other value returns null.
	 */
	private ImageView getImageView(int i){
		ImageView imageView=null;
		switch (i) {
		case 1:
			imageView=imageView21;
			break;
		case 2:
			imageView=imageView22;
			break;
		case 3:
			imageView=imageView23;
			break;
		case 4:
			imageView=imageView24;
			break;
		case 5:
			imageView=imageView25;
			break;
		case 6:
			imageView=imageView26;
			break;
		default:
			break;
		}
		return imageView;
	}
	/**
	 * Maps slot 1-6 to its lamp image; any other value returns null.
	 */
	private ImageView getLightView(int i){
		ImageView imageView=null;
		switch (i) {
		case 1:
			imageView=imageView1;
			break;
		case 2:
			imageView=imageView1a;
			break;
		case 3:
			imageView=imageView1b;
			break;
		case 4:
			imageView=imageView1c;
			break;
		case 5:
			imageView=imageView1d;
			break;
		case 6:
			imageView=imageView1e;
			break;
		default:
			break;
		}
		return imageView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 refreshes; the request code is not checked, so a result from
		// either started screen counts.
		if (resultCode == 1) {
			checkStatus();
		}
	}
}
