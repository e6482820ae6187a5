/*
 * Holds app-wide state that other code reaches through the static instance: the scanned songs, the
 * play list, the checked map and the registered activities. onCreate stores the instance first,
 * then queries the external media store for audio and keeps only display names ending in ".mp3".
 * Each kept song becomes a MusicInfo numbered from 1 in scan order, and the whole list is then
 * copied into the play list so every song starts selected. getInstense returns null until onCreate
 * has run. The play list and the checked map are static, so a setter replaces them for the whole
 * class.
 */
package com.quarorex.superlight.appication;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quarorex.superlight.bean.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseApplication extends Application {
	public static BaseApplication application=null;

	private static List<MusicInfo> playList;//播放列表
	private static HashMap<Integer, Boolean> checkMap;//当前选中的音乐
	public List<MusicInfo> musicList;
	public ContentResolver cr;
	private List<Activity> activities;
	public Cursor cur;
	public boolean isopen;

	public static BaseApplication getInstense() {
		return application;
	}

	public boolean isIsopen() {
		return isopen;
	}

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		isopen = true;
		cr = getContentResolver();
		activities = new ArrayList<Activity>();
		checkMap = new HashMap<Integer, Boolean>();
		playList = new ArrayList<MusicInfo>();
		musicList = new ArrayList<MusicInfo>();
		
		// 所选的列，最后读取到的的数据，与列对应。
		String[] str=new String[]{
				MediaStore.Audio.Media.DISPLAY_NAME,//音乐名称(包含后缀名，.mp3)  
				MediaStore.Audio.Media.ALBUM,//专辑名称  
				MediaStore.Audio.Media.ARTIST,//艺术家名  
				MediaStore.Audio.Media.DURATION,//播放时长(毫秒)  
				MediaStore.Audio.Media.SIZE,//大小(字节)  
				MediaStore.Audio.Media.ALBUM_ID,//专辑专用ID  
				MediaStore.Audio.Media.DATA,//音乐文件对应的路径 
		};
		// The columns are read below by index 0 to 6, so the order of str must match those
		// getString and getInt positions.
		cur = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, str, null, null, null);
		try {
			// i counts only the kept files, so the numbers have no gaps; a cursor holding mp3,
			// wav, mp3 gives the numbers 1 and 2.
			int i=1;
			if (cur != null) {
				cur.moveToFirst();
				// The loop ends once moveToNext has moved the position up to the row count.
				while (cur.getCount() > cur.getPosition()) {
					String musicName = null;
					// Display names are compared case-sensitively, so "a.MP3" is skipped.
					if (cur.getString(0) != null && cur.getString(0).endsWith(".mp3")) {
						MusicInfo mInfo=new MusicInfo();
						// 去掉文件名中的后缀“.mp3”
						musicName = cur.getString(0).substring(0,
								cur.getString(0).lastIndexOf(".mp3"));
						mInfo.setMusicIndex(i);
						mInfo.setMusicName(musicName);
						mInfo.setMusicAlubm(cur.getString(1));
						mInfo.setMusicSinger(cur.getString(2));
						mInfo.setMusicTime(cur.getInt(3));
						mInfo.setMusicSize(cur.getInt(4));
						mInfo.setMusicId(cur.getInt(5));
						mInfo.setMusicPath(cur.getString(6));
						musicList.add(mInfo);
						i++;
					}
					cur.moveToNext();
				}
				cur.close();
			}
		} catch (Exception e) {
			
		}
		// Runs even if the scan threw, so the play list holds whatever songs were read before the
		// exception.
		playList.addAll(musicList);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	

	public void setPlayList(List<MusicInfo> playList) {
		this.playList = playList;
	}

	public List<MusicInfo> getPlayList() {
		return playList;
	}
	
	public void setCheckHashMap(HashMap<Integer, Boolean> hashMap){
		checkMap=hashMap;
	}
	
	public HashMap<Integer, Boolean> getCheckMap(){
		return checkMap;
	}
	
	public void AddMusic(MusicInfo info){
		playList.add(info);
	}
	
	public void putHashMap(Integer postion,Boolean isCheck){
		checkMap.put(postion, isCheck);
	}
	
	/**
	 * Finishes each activity passed to addActivity; the list itself is left as it is.
	 */
	public void finishActivitys(){
		for (Activity activity : activities) {
			activity.finish();
		}
	}

}
