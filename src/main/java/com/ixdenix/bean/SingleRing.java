/*
 * Plain data holder for one ringtone entry. Each field has a getter and setter that store or
 * return the value unchanged, with no checks and no defaults beyond Java's 0, null and false.
 */
package com.ixdenix.bean;

public class SingleRing {

	/**
	 * id 铃声的id
	 * Wpath 铃声的网络路径
	 * name 铃声的名称
	 * downBz 是否下载 0-- 未下载  1--已下载
	 * isPlaying 是否正在播放
	 */
	
	private int id;
	private int downBz;
	private int level;
	private String wPath;
	private String name;
	private boolean isPlaying;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getwPath() {
		return wPath;
	}

	public void setwPath(String wPath) {
		this.wPath = wPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDownBz() {
		return downBz;
	}

	public void setDownBz(int downBz) {
		this.downBz = downBz;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * The flag is only stored here; whoever plays the tone must set and clear it.
	 */
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
