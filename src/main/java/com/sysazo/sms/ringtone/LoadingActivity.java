/*
 * Splash screen that fetches two category listings and an ad unit id on three parallel worker
 * threads. Each successful reply is cached in the SHARD_ADMOB preferences, and the cached copy is
 * read back when a request throws. The results land in static ConstantInfo fields that other
 * screens read. Only the ad thread posts to the handler, which opens MainActivity and finishes
 * this activity, so the category threads may still be running when the main screen appears.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.manager.HttpConnectionManager;
import com.ixdenix.utils.NetTool;

import java.util.ArrayList;

public class LoadingActivity extends Activity{
	private SharedPreferences shared;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared first so each field holds only what this launch fetches or reads from the cache.
		ConstantInfo.paperResult=null;
		ConstantInfo.ringResult=null;
		shared =getSharedPreferences("SHARD_ADMOB", Activity.MODE_PRIVATE);
		init();
	}
	private void init() {
		new Thread(new Runnable() {
			public void run() {
				try {
					ConstantInfo.paperResult=HttpConnectionManager.getDataFromHttp("http://www.app-server.example:8080/walltone/getCategoryInfo", new ArrayList<>());
					shared.edit().putString("paperResult", ConstantInfo.paperResult).commit();
				} catch (Exception e) {
					ConstantInfo.paperResult=shared.getString("paperResult", null);
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					ConstantInfo.ringResult=HttpConnectionManager.getDataFromHttp("http://www.app-server.example:8080/walltone/getToneCategoryInfo", new ArrayList<>());
					shared.edit().putString("ringResult", ConstantInfo.ringResult).commit();
				} catch (Exception e) {
					ConstantInfo.ringResult=shared.getString("ringResult", null);
					e.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {
			public void run() {
				try {
					String result=HttpConnectionManager.getDataFromHttp(ConstantInfo.getAdmob, new ArrayList<>());
					// The id is cut from the reply, from two characters after the last ':' up to
					// three before the end. With a 40-character reply whose last ':' is at index
					// 20, characters 22 through 36 are kept.
					ConstantInfo.ADMOB=result.substring(result.lastIndexOf(":")+2,result.length()-3);
					shared.edit().putString("admob", ConstantInfo.ADMOB).commit();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					ConstantInfo.ADMOB=shared.getString("admob", "");
					// With no network the fallback waits three seconds before leaving; with a
					// network but a failed request it leaves at once. Every path ends by posting
					// message 0.
					if (!new NetTool(LoadingActivity.this).checkNetIsAvailable()) {
						try {
							Thread.sleep(3000);
							if (ConstantInfo.ADMOB==null) {
								ConstantInfo.ADMOB=shared.getString("admob", "");
							}
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e1) {
							ConstantInfo.ADMOB=shared.getString("admob", "");
							handler.sendEmptyMessage(0);
						}						
					}else {
						ConstantInfo.ADMOB=shared.getString("admob", "");
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	/**
	 * Created on the main thread with the activity; any message starts MainActivity and finishes
	 * this screen, so back does not return to it.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			Intent intent=new Intent(LoadingActivity.this,MainActivity.class);
			startActivity(intent);
			finish();
		};
	};
}
