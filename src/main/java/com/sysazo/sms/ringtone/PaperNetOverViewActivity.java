/*
 * Shows a swipeable gallery of remote wallpapers and lets the user save, share or set the one on
 * screen. onCreate builds the image URL list from the shared ConstantInfo.paperList and hands it
 * to a NetAdapter on a GalleryViewPager. It also adds a banner ad and sets the save checkbox
 * state. The position field is shared by the page listener and the arrow buttons; it picks the URL
 * whose file name is used for saving and sharing, while the pixels come from the pager's current
 * view bitmap. Share and wallpaper work runs on new threads, which report back through handler so
 * that buttons and toasts change on the UI thread.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixdenix.adapter.GalleryViewPager;
import com.ixdenix.adapter.NetAdapter;
import com.ixdenix.bean.SinglePaper;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PaperNetOverViewActivity extends Activity implements View.OnClickListener{
	private NetAdapter adapter;
	private AdView adview;
	private GalleryViewPager pager;
	/**
	 * Index into list of the page on screen, updated by onPageSelected and the arrow buttons and
	 * read by save, share and the arrow bounds checks.
	 */
	private int position;
	private Button backBtn;
	private Button shareBtn;
	private CheckBox collectionBtn;
	private ImageView purImage;
	private ImageView nextImage;
	private TextView paperImage;

	/**
	 * Full image URLs, one per non-null entry of paperList and in the same order; this is what the
	 * adapter pages through.
	 */
	private List<String> list;
	private List<SinglePaper> paperList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_options);
		paperList = ConstantInfo.paperList;
		// Index of the wallpaper to open first, defaulting to 0; it must lie within list, or
		// list.get in initCollection throws.
		position = getIntent().getIntExtra("position", 0);
		// Order matters: initView needs list for the adapter, and initCollection needs both list
		// and collectionBtn.
		initList();
		initView();
		initAd();
		initCollection();
	}
	private void initList(){
		list = new ArrayList<String>();
		for (SinglePaper paper : paperList) {
			// Null entries are skipped, so after any null an index into list no longer matches the
			// same index in paperList.
			if(paper != null){
				String path = paper.getwPath();
				// The stored path is relative; prefixing the fixed server base gives the URL that
				// NetAdapter loads.
				path = "http://www.wallpapers.example:8080/" + path;
				list.add(path);
			}
		}
	}
	private void initAd() {
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		 // 获得内容布局
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_ad);
        // 将adView添加到内容布局下
        layout.addView(adview);
        // 发起广告请求，加载广告
        adview.loadAd(new AdRequest());
	}
	private void initView(){
		backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setText(R.string.back);
		shareBtn = (Button)findViewById(R.id.btn_share);
		collectionBtn = (CheckBox)findViewById(R.id.btn_collection);
		backBtn.setVisibility(View.VISIBLE);
		shareBtn.setVisibility(Button.VISIBLE);
		collectionBtn.setVisibility(View.VISIBLE);
		
		purImage = (ImageView)findViewById(R.id.pur_image);
		nextImage = (ImageView)findViewById(R.id.next_image);
		paperImage = (TextView)findViewById(R.id.paper_setting);
		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		collectionBtn.setOnClickListener(this);
		purImage.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		paperImage.setOnClickListener(this);
		
		pager = (GalleryViewPager)findViewById(R.id.pager);
		pager.setOffscreenPageLimit(0);
		adapter = new NetAdapter(this,list);
		pager.setAdapter(adapter);
		// The change listener is attached after this call, so the first page's checkbox is set by
		// the explicit initCollection call in onCreate.
		pager.setCurrentItem(position);
		pager.setPageMargin(40);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keep the shared index in step with swipes, and re-enable sharing, which a SHARE
				// message may have disabled while an earlier share was running.
				PaperNetOverViewActivity.this.position = position;
				shareBtn.setClickable(true);
				initCollection();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * Looks for a file named after the URL's last path segment in PAPER_DIR, so a URL ending in
	 * /abc.jpg checks PAPER_DIR/abc.jpg; if it exists, the checkbox shows the saved drawable and
	 * is made non-clickable so the page can't be saved again.
	 */
	private void initCollection(){
		String fileName = list.get(position).substring(list.get(position).lastIndexOf("/")+1);
		if(FileTools.fileExist(ConstantInfo.PAPER_DIR + File.separator + fileName)){
			collectionBtn.setClickable(false);
			collectionBtn.setButtonDrawable(R.drawable.collection_down);
		}else{
			collectionBtn.setButtonDrawable(R.drawable.collection);
			collectionBtn.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back :
				finish();
				break;
			case R.id.btn_collection :
				Toast.makeText(PaperNetOverViewActivity.this, R.string.downing, Toast.LENGTH_SHORT).show();
				// Saving needs mounted external storage; otherwise only the no_sdcard toast is
				// shown.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Toast.makeText(PaperNetOverViewActivity.this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                }else{
                	File path = new File(ConstantInfo.PAPER_DIR);
                	// Create the folder tree when it is missing so the FileOutputStream below can
                	// open the file.
                	if(!path.exists()){
                		path.mkdirs();
                    }else{
                    	if(!path.isDirectory()){
                    		path.mkdir();
                    	}
                    }
                	String fileName = list.get(position).substring(list.get(position).lastIndexOf("/")+1 );
                	File file = new File(ConstantInfo.PAPER_DIR, fileName);
                	try {
                		FileOutputStream outFile = new FileOutputStream(file);
                		// PNG is lossless, so the quality value 0 is ignored; if paperBitmap is
                		// still null, this throws and the catch below runs.
                		pager.mCurrentView.paperBitmap.compress(Bitmap.CompressFormat.PNG, 0, outFile);
                		outFile.close();
                		Toast.makeText(PaperNetOverViewActivity.this, R.string.download_ok, Toast.LENGTH_SHORT).show();
                		// The file now exists, so this refresh makes the checkbox non-clickable.
                		initCollection();
                	} catch (Exception e) {
                		// Remove the empty or partial file so initCollection won't treat this page
                		// as saved.
                		file.delete();
                		Toast.makeText(PaperNetOverViewActivity.this, R.string.wait, Toast.LENGTH_SHORT).show();
                	} 
                }
				break;
			case R.id.btn_share :
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Sent first so the share button is disabled before the file is written.
						handler.sendEmptyMessage(ConstantInfo.SHARE);
						// The copy goes in the app's external cache dir under the same file name,
						// so sharing the same wallpaper again overwrites it.
						File pathshare = getExternalCacheDir();
						File shareFile = new File(pathshare, list.get(position).substring(list.get(position).lastIndexOf("/")+1 ));
						try {
							FileOutputStream outFileShare = new FileOutputStream(shareFile);
							pager.mCurrentView.paperBitmap.compress(Bitmap.CompressFormat.PNG, 100, outFileShare);
							outFileShare.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(ConstantInfo.LOADING_ERROR);
							return;
						}catch (Exception e) {
							handler.sendEmptyMessage(ConstantInfo.LOADING);
							return;
						}
						// The chooser gets a file URI to the cached PNG, plus a subject and a text
						// line built from the share_subject string and this app's package name.
						Uri picUri = Uri.fromFile(shareFile);
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, picUri);
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
						intent.putExtra(Intent.EXTRA_TEXT,
								getString(R.string.share_subject) + "https://play.google.com/store/apps/details?id="
										+ getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, PaperNetOverViewActivity.this.getTitle()));
						// Re-enables the share button once the chooser has been started.
						handler.sendEmptyMessage(ConstantInfo.SHARING);
					}
				}).start();
				break;
			case R.id.paper_setting :
				Toast.makeText(PaperNetOverViewActivity.this, R.string.set_paper_ing, Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Disable the wallpaper button until PAPER_SETTING_ERROR, _OK or LOADING arrives.
							handler.sendEmptyMessage(ConstantInfo.PAPER_SETTING);
							// An IOException from setWallpaper posts PAPER_SETTING_ERROR; any
							// other exception posts LOADING, and either way the button becomes
							// clickable again.
							setWallpaper(pager.mCurrentView.paperBitmap);
							handler.sendEmptyMessage(ConstantInfo.PAPER_SETTING_OK);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(ConstantInfo.PAPER_SETTING_ERROR);
						} catch (Exception e){
							handler.sendEmptyMessage(ConstantInfo.LOADING);
						}
					}
				}).start();
				break;
			case R.id.pur_image :
				// Stop at the first page; return skips the index change and the checkbox refresh.
				if(position == 0){
					Toast.makeText(PaperNetOverViewActivity.this, R.string.first_paper, Toast.LENGTH_SHORT).show();
					return;
				}
				position--;
				pager.setCurrentItem(position);
				initCollection();
				break;
			case R.id.next_image :
				// The last valid index is list.size()-1, for example 9 for 10 wallpapers.
				if(position == list.size()-1){
					Toast.makeText(PaperNetOverViewActivity.this, R.string.last_paper, Toast.LENGTH_SHORT).show();
					return;
				}
				position++;
				pager.setCurrentItem(position);
				initCollection();
				break;
		}
	}
	/**
	 * Worker threads post these codes so that the views are only changed on the thread that owns
	 * this handler. The PAPER_SETTING codes cover setting the wallpaper, and SHARE, SHARING and
	 * LOADING_ERROR cover sharing. LOADING is a general failure that re-enables both buttons.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantInfo.PAPER_SETTING_ERROR:
				paperImage.setClickable(true);
				Toast.makeText(PaperNetOverViewActivity.this, R.string.set_paper_error, Toast.LENGTH_SHORT).show();
				break;
			case ConstantInfo.PAPER_SETTING_OK:
				paperImage.setClickable(true);
				Toast.makeText(PaperNetOverViewActivity.this, R.string.set_paper_ok, Toast.LENGTH_SHORT).show();
				break;
			case ConstantInfo.PAPER_SETTING:
				paperImage.setClickable(false);
				break;
			// SHARE is the only code that disables the share button, so repeated taps are blocked
			// until SHARING, LOADING, LOADING_ERROR or a page change arrives.
			case ConstantInfo.SHARE:
				Toast.makeText(PaperNetOverViewActivity.this, R.string.sharing, Toast.LENGTH_SHORT).show();
				shareBtn.setClickable(false);
				break;
			case ConstantInfo.SHARING:
				shareBtn.setClickable(true);
				break;
			case ConstantInfo.LOADING:
				shareBtn.setClickable(true);
				paperImage.setClickable(true);
				Toast.makeText(PaperNetOverViewActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
				break;
			case ConstantInfo.LOADING_ERROR:
				shareBtn.setClickable(true);
				Toast.makeText(PaperNetOverViewActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
