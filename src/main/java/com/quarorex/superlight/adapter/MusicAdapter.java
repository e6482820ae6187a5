/*
 * Shows every scanned song as a row with a name label and a checkbox, and keeps the checkbox state
 * and the play list in step. The constructor takes the song list, the play list and the checked
 * map straight from the application object, so toggles made here are visible wherever the
 * application's same objects are read. getView defaults a position it has not seen to checked, and
 * a row click flips that position's flag, adds or removes the song from the play list, then
 * redraws.
 */
package com.quarorex.superlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarorex.magiclamp.R;
import com.quarorex.superlight.appication.BaseApplication;
import com.quarorex.superlight.bean.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicAdapter extends BaseAdapter {

	public List<MusicInfo> musicList;//音乐列表
	public List<MusicInfo> playList;//播放列表
	public Context context;
	public MusicAdapter(Context context){
		this.context=context;
		musicList=BaseApplication.getInstense().musicList;
		playList=BaseApplication.getInstense().getPlayList();
		hashMap=BaseApplication.getInstense().getCheckMap();
	}
	
	

	/**
	 * Keys are list positions, not the songs' own index numbers; a true value means the song at
	 * that position is in the play list.
	 */
	public HashMap<Integer, Boolean> hashMap;//存储音乐播放状态（播放或者未播放），hashmap key是音乐标号，value是播放（播放的时候是true,未播放是false）

	public HashMap<Integer, Boolean> getHashMap() {
		return hashMap;
	}



	public List<MusicInfo> getPlayList() {
		return playList;
	}
	
	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is stored in the row's tag, so a reused row skips the findViewById lookups.
		Hander hander=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.musiclist, null);
			hander=new Hander();
			hander.textView=(TextView) convertView.findViewById(R.id.listName);
			hander.box=(CheckBox) convertView.findViewById(R.id.music_checkbox);
			convertView.setTag(hander);
		}else {
			hander=(Hander) convertView.getTag();
		}
		// The checkbox ignores taps, so every toggle goes through the row click below, which
		// updates the map and the play list together.
		hander.box.setClickable(false);
		// A position with no entry defaults to checked, which matches startup, where the
		// application puts every scanned song into the play list.
		if (hashMap.containsKey(position)) {  
            hander.box.setChecked(BaseApplication.getInstense().getCheckMap()  
                    .get(position));  
        } else {  
            hashMap.put(position, true);  
            hander.box.setChecked(true);  
        }  
		// The label is the song's scan index plus its name, e.g. "3. Song".
		int mid=musicList.get(position).getMusicIndex();
		String musicName=musicList.get(position).getMusicName();
		hander.textView.setText(mid+". "+musicName);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (playList==null) {//播放列表为空时，重新实例化对象
					playList=new ArrayList<MusicInfo>();
				}
				//如果是已经被选中的话，就把它从播放列表中移除并把hashmap对应的值改为false.否则，添加到播放列表，并把hashmap的值改为true
				if (hashMap.get(position)) {
					hashMap.put(position, false);
					playList.remove(musicList.get(position));
				}else {
					hashMap.put(position, true);
					playList.add(musicList.get(position));
				}
				// Redraws so the checkbox shows the new flag from the map.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class Hander{
		TextView textView;
		CheckBox box;
	}
}
