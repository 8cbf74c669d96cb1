package com.ixdenix.constant;

public class ConstantUrl {

	public static final String SERVER_URL="http://www.wallpaper-api.example:8080/";
	
	/**
	 * IxdenixService joins this with File.separator and an API name, giving BASE_URL/getCategoryInfo
	 * for the wallpaper category call.
	 */
	public static final String BASE_URL="http://www.wallpaper-api.example:8080/walltone";
	
	//声音分类接口
	public static final String GET_TONE_CATEGORY_INFO=BASE_URL+"/getToneCategoryInfo";
	
	//图片分类接口
	
	public static final String GET_CATEGORY_INFO=BASE_URL+"/getCategoryInfo";
	
	//根据声音code查询接口
	
	public static final String GET_CATEGORY_TONES=BASE_URL+"/GetCategoryTones";
	
	//根据图片code查询接口
	public static final String GET_CATEGORY_IMAGES=BASE_URL+"/GetCategoryImages";
	
}
