/*
 * Shows the song picker in a window that closes on an outside touch, and stops playback on open by
 * clearing MusicActivity's flag, swapping its icon and broadcasting "pasue_auto". MusicAdapter
 * holds the checked-position map and the chosen playList, and select-all rewrites both. Save hands
 * both to the application object and returns result 1, which makes MusicActivity broadcast
 * "update_playlist". Back or an outside touch finishes without that result.
 */
package com.quarorex.superlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.adapter.MusicAdapter;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.bean.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description 歌曲选择界面
 * @File MusicListActivity.java
 * @Package com.quarorex.superlight.activity
 */
public class MusicListActivity extends Activity {

	private TextView back;
	private TextView save;
	private CheckBox checkBox;
	MusicAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An outside touch finishes the activity just like back, with no result set.
		setFinishOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.musiclist_activity);
		MusicActivity.isplaying = false;
		// Dereferences MusicActivity's static button, so MusicActivity must have been created
		// earlier in this process.
		MusicActivity.playBtn.setBackgroundResource(R.drawable.play_2x);
		sendBroadcast(new Intent("pasue_auto"));
		back = (TextView) findViewById(R.id.music_list_back);
		save = (TextView) findViewById(R.id.music_save);
		checkBox = (CheckBox) findViewById(R.id.select_all);
		ListView listView = (ListView) findViewById(R.id.music_list);
		adapter = new MusicAdapter(this);
		listView.setAdapter(adapter);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出当前窗口
				finish();
			}
		});
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 保存操作
				BaseApplication.getInstense().setPlayList(adapter.playList);
				BaseApplication.getInstense().setCheckHashMap(adapter.hashMap);
				// MusicActivity.onActivityResult acts only on this value.
				setResult(1);
				finish();
			}
		});
		
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//选中全部
				HashMap<Integer, Boolean> hashMap = adapter.hashMap;
				// Map keys are list positions 0 to size-1; checking makes playList a new list of
				// every song, while unchecking sets it to null, so saving then stores null.
				if (isChecked) {
					for(int i = 0 ; i < adapter.musicList.size() ; i++){
					    hashMap.put(i, true);
					}
					adapter.hashMap = hashMap;
					adapter.playList = new ArrayList<MusicInfo>(adapter.musicList);
				}else{
					for(int i = 0 ; i < adapter.musicList.size() ; i++){
					    hashMap.put(i, false);
					}
					adapter.hashMap = hashMap;
					adapter.playList = null ;
				}
				
				// Redraws the rows so each checkbox shows the rewritten map.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
