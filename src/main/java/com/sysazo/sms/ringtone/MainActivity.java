/*
 * Main screen with four bottom tabs whose icons are swapped on selection, and a content area
 * filled with views that ViewManager returns by type key ("home", "category", "center"). The
 * static field current records the shown screen, and the value 21 is handled as a screen that back
 * replaces with category. selected remembers the last content tab so that onRestart can redraw the
 * icons. The activity registers itself in ConstantInfo.activities so the exit dialog can finish
 * every registered activity at once. A banner ad is added with the id from ConstantInfo.ADMOB.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.manager.ViewManager;
import com.ixdenix.utils.IxdenixService;

public class MainActivity extends Activity implements View.OnClickListener{
	private ImageView homeImage,categoryImage,centerImage,moreImage;
	private ViewManager viewManager;
	private RelativeLayout relativeLayout;
	/**
	 * Static, so the value is shared across instances: 1 to 3 are content tabs, 4 is the store
	 * tab, and 21 is a screen that back replaces with category.
	 */
	public static int current;
	/**
	 * Set only for tabs 1 to 3, so leaving for the store tab keeps the previous tab for onRestart.
	 */
	public int selected;
	private AdView adview;
	private SharedPreferences shared;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_main);
		// Registered so that the exit dialog can finish it along with the other activities in the
		// list.
		ConstantInfo.activities.add(this);
		current=1;
		selected=1;
		// The home view is added first, matching current and selected both starting at 1.
		viewManager=ViewManager.getViewManager(MainActivity.this);
		initView();
		initAd();
	}
	private void initView(){
		homeImage=(ImageView) findViewById(R.id.over_view_home);
		categoryImage=(ImageView) findViewById(R.id.over_view_category);
		centerImage=(ImageView) findViewById(R.id.over_view_center);
		moreImage=(ImageView) findViewById(R.id.over_view_more);
		relativeLayout=(RelativeLayout) findViewById(R.id.rl_over_view_center);
		relativeLayout.addView(viewManager.getViewByType("home"));
	}
	private void initAd() {
		// 创建 AdView，并将其置于线性版式中
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_ad);
		layout.addView(adview);
		adview.loadAd(new AdRequest());
	}
	/**
	 * Tab 4 neither updates selected nor swaps content. It highlights its icon and opens the store
	 * search, falling back to a web search when no app handles the market scheme.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.over_view_bottom_home:
			current=1;
			selected=current;
			initBottom(current);
			break;
		case R.id.over_view_bottom_category:
			current=2;
			selected=current;
			initBottom(current);
			break;
		case R.id.over_view_bottom_center:
			current=3;
			selected=current;
			initBottom(current);
			break;
		case R.id.over_view_bottom_more:
			current=4;
			initBottom(current);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			marketIntent.setData(Uri.parse("market://search?q=pub:Sample+Studio"));
			
			try {
			    startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse("http://market.android.com/search?q=pub:Sample+Studio"));
			    startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the tab icons from selected, because a visit to the store tab left the more icon
		// highlighted. For instance, after tapping category then more, selected is still 2, and
		// coming back restores the category icon.
		if (selected==1) {
			homeImage.setImageResource(R.drawable.tabmain);
			categoryImage.setImageResource(R.drawable.category_off);
			centerImage.setImageResource(R.drawable.personalcenter_off);
			moreImage.setImageResource(R.drawable.more_off);
		}else if (selected==2) {
			homeImage.setImageResource(R.drawable.tanmain_off);
			categoryImage.setImageResource(R.drawable.category);
			centerImage.setImageResource(R.drawable.personalcenter_off);
			moreImage.setImageResource(R.drawable.more_off);
		}else if (selected==3) {
			categoryImage.setImageResource(R.drawable.category_off);
			centerImage.setImageResource(R.drawable.personalcenter);
			moreImage.setImageResource(R.drawable.more_off);
		}
	}
	/**
	 * Each branch turns one icon on and the others off. Branches 1 to 3 also replace the whole
	 * content area with the matching ViewManager view, while 4 leaves the content as it is. Any
	 * other value changes nothing.
	 */
	public void initBottom(int currentSelected) {
		if (currentSelected==1) {
			homeImage.setImageResource(R.drawable.tabmain);
			categoryImage.setImageResource(R.drawable.category_off);
			centerImage.setImageResource(R.drawable.personalcenter_off);
			moreImage.setImageResource(R.drawable.more_off);
			relativeLayout.removeAllViews();
			relativeLayout.addView(viewManager.getViewByType("home"));
		}else if (currentSelected==2) {
			homeImage.setImageResource(R.drawable.tanmain_off);
			categoryImage.setImageResource(R.drawable.category);
			centerImage.setImageResource(R.drawable.personalcenter_off);
			moreImage.setImageResource(R.drawable.more_off);
			relativeLayout.removeAllViews();
			relativeLayout.addView(viewManager.getViewByType("category"));
		}else if (currentSelected==3) {
			homeImage.setImageResource(R.drawable.tanmain_off);
			categoryImage.setImageResource(R.drawable.category_off);
			centerImage.setImageResource(R.drawable.personalcenter);
			moreImage.setImageResource(R.drawable.more_off);
			relativeLayout.removeAllViews();
			relativeLayout.addView(viewManager.getViewByType("center"));
		}else if (currentSelected==4) {
			homeImage.setImageResource(R.drawable.tanmain_off);
			categoryImage.setImageResource(R.drawable.category_off);
			centerImage.setImageResource(R.drawable.personalcenter_off);
			moreImage.setImageResource(R.drawable.more);
		}
	}
	
	/**
	 * Back is always consumed here, so the activity closes only through the dialog's exit button.
	 * Other keys go on to the system.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (IxdenixService.runBz==1) {
				IxdenixService.runBz=-1;
			}
			// From the screen marked 21, back swaps the category view in and resets current to 2
			// instead of offering to exit.
			if (current==21) {
				relativeLayout.removeAllViews();
				relativeLayout.addView(viewManager.getViewByType("category"));
				relativeLayout.invalidate();
				current=2;
			}else {
				// From any other screen, back shows a dialog with a rate button and an exit
				// button.
				AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
				alertDialog.setTitle(R.string.hello_user);
				alertDialog.setMessage(R.string.say_to_user);//设置显示的内容
				alertDialog.setIcon(R.drawable.icon);//设置图标
				alertDialog.setNegativeButton(R.string.appraise, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens this app's store page; if no app handles the market scheme, it
						// retries with a web page through a chooser.
						intent.setData(Uri.parse("market://details?id=" + getPackageName()));
						try {
						startActivity(intent);
						} catch (ActivityNotFoundException e) {  
					        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
					        startActivity(Intent.createChooser(intent, getTitle()));
					    }  
						
					}
				});
				alertDialog.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishes every registered activity and empties the list so it holds no
						// finished activities. It then finishes itself and asks the system to kill
						// the background processes of a fixed package name.
						for (Activity ac : ConstantInfo.activities) {
							ac.finish();
						}
						ConstantInfo.activities.clear();
						MainActivity.this.finish();
						ActivityManager am = (ActivityManager) MainActivity.this.getSystemService(ACTIVITY_SERVICE);  
						am.killBackgroundProcesses("com.ixdenix.activity");
					}
				});
				alertDialog.create().show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
