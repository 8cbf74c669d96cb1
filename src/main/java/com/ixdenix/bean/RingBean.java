package com.ixdenix.bean;

/**
 * One ringtone category as the server lists it.
 */
public class RingBean {

	private int code;
	private String name;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
