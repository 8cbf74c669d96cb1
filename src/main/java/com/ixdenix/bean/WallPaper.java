package com.ixdenix.bean;

/**
 * One wallpaper category as the server lists it: its code, its name and the path of its image.
 */
public class WallPaper {

	private int code;
	private String cName;
	private String cPath;

	public int getCode() {
		return code;
	}

	public String getcName() {
		return cName;
	}

	public String getcPath() {
		return cPath;
	}

}
