/*
 * Serves as the music hub screen: it opens the song list, the recording screen and three
 * light-setting screens, and toggles playback. Playback state is kept in the static isplaying flag
 * and the static playBtn view, which MusicListActivity and RecordingActivity reset when they open.
 * Toggling swaps the button image and broadcasts "control_auto" or "pasue_auto". Resuming re-sends
 * "control_auto" while the flag is set. A result of 1 from the list screen triggers an
 * "update_playlist" broadcast.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.bean.MusicInfo;

import java.util.List;

/**
 * 
 * @Description music
 * @File MusicActivity.java
 * @Package com.quarorex.superlight.activity
 */
public class MusicActivity extends Activity {

	public Cursor cur;
	public ContentResolver cr;

	private Button colormodeBtn;//change color model
	private Button changeruleBtn;//change rule
	private Button lightcolorBtn;//change light color
	private Button micButton;
	public List<MusicInfo> musicList;
	private Button playlistBtn;
	/**
	 * Static so other screens can set it to false directly; it outlives this activity within the
	 * process and is read again in init and onResume.
	 */
	public static boolean isplaying = false ;
	/**
	 * Static view reference that other screens reset to the play image, so they require this
	 * activity to have run init first in the same process.
	 */
	public static ImageView playBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_layout);
		init();
		initListener();

	}

	private void init() {
		colormodeBtn=(Button) findViewById(R.id.color_mode);
		lightcolorBtn=(Button) findViewById(R.id.light_color);
		playlistBtn =(Button) findViewById(R.id.play_list);
		changeruleBtn =(Button) findViewById(R.id.change_ruler);
		micButton = (Button) findViewById(R.id.addSubscription);
		playBtn = (ImageView) findViewById(R.id.button_play);
		// Only the playing case changes the image here; otherwise the image from the layout stays.
		if(isplaying){
			playBtn.setBackgroundResource(R.drawable.pause_2x);
		}
		// Takes the play list currently held by the application object.
		musicList = BaseApplication.getInstense().getPlayList();
	}

	private void initListener() {

		
		playlistBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//打开列表
				Intent intent = new Intent(MusicActivity.this ,MusicListActivity.class);
				// Request code 0; onActivityResult ignores it and checks only the result code.
				startActivityForResult(intent, 0);
			}
		});
		
		playBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				//设置播放按钮的点击事件
				if(isplaying){
					isplaying = false ;
					playBtn.setBackgroundResource(R.drawable.play_2x);
					sendBroadcast(new Intent("pasue_auto"));
				}else{
					isplaying = true;
					playBtn.setBackgroundResource(R.drawable.pause_2x);
					sendBroadcast(new Intent("control_auto"));
				}
				
				
			}
		});
		
		
		micButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(MusicActivity.this,
						RecordingActivity.class);
				startActivity(intent);
			}
		});
		
		colormodeBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Intent oIntent =new Intent(MusicActivity.this, ChangeColorActivity.class);
				startActivity(oIntent);
			}
		});
		lightcolorBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Intent oIntent =new Intent(MusicActivity.this, LightColorActivity.class);
				startActivity(oIntent);
			}
		});
		
		changeruleBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Intent oIntent =new Intent(MusicActivity.this, ChangeModeActivity.class);
				startActivity(oIntent);
			}
		});
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening the list or recording screen clears the flag, so returning from those sends
		// nothing here.
		if(isplaying){
			sendBroadcast(new Intent("control_auto"));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// MusicListActivity sets 1 only on save; back or touching outside finishes with the
		// default canceled result, so no broadcast.
		if(resultCode == 1){
			//需要从新打开歌曲
			sendBroadcast(new Intent("update_playlist"));
		}
	}
}
