/*
 * Shows the images from PaperNativeActivity in a swipeable pager, starting at the index passed in
 * the "bundle" extra. The position field tracks the visible page; it is updated by swipes and by
 * the previous/next buttons. The share, wallpaper and navigation actions all read it. Sharing
 * writes the pager's current bitmap to the app's external cache and hands that file to a chooser.
 * Setting the wallpaper reloads the file from PAPER_DIR.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixdenix.adapter.GalleryViewPager;
import com.ixdenix.adapter.NativePagerAdapter;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PaperNativeOverViewActivity extends Activity implements OnClickListener{
	
	private Button backBtn, shareBtn;
	private GalleryViewPager pager;
	private NativePagerAdapter adapter;
	private ImageView purImage, nextImage;
	private TextView paperImage;
	
	private List<String> list;
	/**
	 * Index into list of the image on screen. Every button handler relies on it matching the
	 * pager.
	 */
	private int position;
	
	private AdView adview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_options);
		// PaperNativeActivity puts the start index and the full name list into this nested bundle.
		Bundle bundle = getIntent().getBundleExtra("bundle");
        position = bundle.getInt("position");
        list = bundle.getStringArrayList("list");
        initView();
        initAd();
	}
	
	private void initAd() {
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad);
		adLayout.addView(adview);
		adview.loadAd(new AdRequest());
	}
	
	private void initView() {
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setText(R.string.back);
		shareBtn = (Button) findViewById(R.id.btn_share);
		
		backBtn.setVisibility(View.VISIBLE);
		shareBtn.setVisibility(View.VISIBLE);
		
		purImage = (ImageView) findViewById(R.id.pur_image);
		nextImage = (ImageView) findViewById(R.id.next_image);
		paperImage = (TextView) findViewById(R.id.paper_setting);
		
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		purImage.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		paperImage.setOnClickListener(this);
		
		
		pager = (GalleryViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(0);
		adapter = new NativePagerAdapter(this, list);
        pager.setAdapter(adapter);
        // The start page is set after the adapter is attached, so the requested index exists.
        pager.setCurrentItem(position);
        pager.setPageMargin(40);
        
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps position in sync after a swipe. Without this, share and wallpaper would
				// act on the image that was first opened.
				position = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// The current page's bitmap is saved as a full-quality PNG under the same file name in
			// the external cache dir, and that copy is shared by file Uri.
			File mPath = getExternalCacheDir();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(new File(mPath, list.get(position)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// If the cache file cannot be opened, the user sees an error and nothing is
				// shared.
				Toast.makeText(this, R.string.loading_error, Toast.LENGTH_SHORT).show();
				break;
			}	
			pager.mCurrentView.paperBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Uri uri = Uri.fromFile(new File(mPath, list.get(position)));
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_subject) + "https://play.google.com/store/apps/details?id=" + getPackageName());
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(share, getTitle()));
			
			break;
		case R.id.paper_setting:
			try {
				// Decodes the image again from PAPER_DIR by name instead of using the pager's
				// bitmap. An IOException from setWallpaper is shown as a failure toast.
				setWallpaper(FileTools.getBitmap(ConstantInfo.PAPER_DIR + File.separator + list.get(position)));
				Toast.makeText(this, R.string.set_paper_ok, Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this, R.string.set_paper_error, Toast.LENGTH_SHORT).show();
			} 
			break;
		case R.id.pur_image:
			// At either end of the list, a toast is shown and position is left unchanged.
			// Otherwise position moves one step and the pager follows, which also triggers
			// onPageSelected with the same value.
			if (position == 0) {
				Toast.makeText(this, R.string.first_paper, Toast.LENGTH_SHORT).show();
				return;
			}
			position = position - 1;
			pager.setCurrentItem(position);
			break;
		case R.id.next_image:
			if (position == list.size() - 1) {
				Toast.makeText(this, R.string.last_paper, Toast.LENGTH_SHORT).show();
				return;
			}
			position = position + 1;
			pager.setCurrentItem(position);
			break;
		default:
			break;
		}
	}
	
}
