/*
 * Plain holder for one song's fields, filled through its setters. Only index, name and path can be
 * read back here; the other fields are only ever set.
 */
package com.quarorex.superlight.bean;

/**
 * One song of the device's media store, as BaseApplication reads it.
 */
public class MusicInfo {
	private int musicIndex;//列表序号
	private String musicName;
	private String musicAlubm;
	private String musicSinger;
	private int musicTime;
	private int musicSize;
	private int musicId;
	private String musicPath;

	public int getMusicIndex() {
		return musicIndex;
	}

	public void setMusicIndex(int musicIndex) {
		this.musicIndex = musicIndex;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setMusicAlubm(String musicAlubm) {
		this.musicAlubm = musicAlubm;
	}

	public void setMusicSinger(String musicSinger) {
		this.musicSinger = musicSinger;
	}

	public void setMusicTime(int musicTime) {
		this.musicTime = musicTime;
	}

	public void setMusicSize(int musicSize) {
		this.musicSize = musicSize;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}
}
