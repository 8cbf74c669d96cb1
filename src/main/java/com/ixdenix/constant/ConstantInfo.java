package com.ixdenix.constant;

import android.app.Activity;
import android.os.Environment;

import com.ixdenix.bean.SinglePaper;

import java.util.ArrayList;
import java.util.List;

public class ConstantInfo {

	/**
	 * This is resolved once when the class loads, so a later change of storage directory is not
	 * picked up.
	 */
	public final static String RING_DIR = Environment
			.getExternalStorageDirectory() + "/ixdenix_hot/ring";
	public final static String TEMP_DIR = Environment
			.getExternalStorageDirectory() + "/ixdenix_hot/temp";
	public final static String PAPER_DIR = Environment
			.getExternalStorageDirectory() + "/ixdenix_hot/img";

	public final static int DOWN = 1000;
	public final static int DOWN_ERROR = 1001;
	public final static int DOWN_OK = 1002;

	public final static int PAPER_SETTING = 1003;
	public final static int PAPER_SETTING_ERROR = 1004;
	public final static int PAPER_SETTING_OK = 1005;

	public final static int SHARE = 1006;
	public final static int SHARING = 1007;
	public final static int SHARED = 1008;

	public final static int LOADING = 1009;
	public final static int LOADING_ERROR = 1010;

	public static List<SinglePaper> paperList = new ArrayList<SinglePaper>();
	
	/**
	 * When this is non-null, IxdenixService builds the wallpaper category list from it instead of
	 * the stored copy or the network.
	 */
	public static String paperResult;
	
	public static String ringResult;
	
	public static String getAdmob="http://www.ads-api.example:8080//walltone/getAds?aId=hot_wallpaper";

	public static String ADMOB="";
	
	
	/**
	 * IxdenixService shows its progress dialog on the last entry, so this list must hold at least
	 * one Activity before a IxdenixService is built.
	 */
	public static List<Activity> activities=new ArrayList<Activity>();
	
	/**
	 * These codes are offset from BASE_INFO so they stay apart from the 1000-range codes above:
	 * NET_ERROR is 10001 and GET_DATE_OK is 10004.
	 */
	public static final int BASE_INFO = 10000;
	public static final int NET_ERROR = BASE_INFO + 1;
	public static final int NO_NET = BASE_INFO + 2;
	public static final int GET_DATE_FAILED = BASE_INFO + 3;
	public static final int GET_DATE_OK = BASE_INFO + 4;
}
