package com.ixdenix.bean;

/**
 * One wallpaper: wPath is its path on the server, name its saved file name, and check whether it
 * is selected on the saved wallpapers screen.
 */
public class SinglePaper {

	private String wPath;
	private String name;
	private boolean check;

	public String getwPath() {
		return wPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
