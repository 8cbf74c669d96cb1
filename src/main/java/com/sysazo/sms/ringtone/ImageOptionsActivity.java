/*
 * Shows the full-size images from the bigimages asset folder in a swipeable pager, starting at the
 * index passed as the "position" extra. The current page drives the shared fields position and
 * fileName. The page listener, the prev/next buttons and the collection checkbox all update these
 * fields and then call initCollection to refresh the checkbox. Saving copies the asset bitmap into
 * PAPER_DIR through FileTools. Sharing writes the shown bitmap to the external cache and opens a
 * send chooser, and wallpaper setting decodes the asset and applies it. Sharing and wallpaper work
 * run on worker threads that report back through handler messages.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixdenix.adapter.GalleryViewPager;
import com.ixdenix.adapter.PagerAdapter;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageOptionsActivity extends Activity{
	private Button backBtn;
	private Button shareBtn;
	private CheckBox collectionBtn;
	private ImageView purImage;
	private ImageView nextImage;
	private TextView paperImage;
	private GalleryViewPager pager;
	private String[] imgs;
	private AssetManager assets;
	private PagerAdapter pagerAdapter;
	/**
	 * Last decoded bitmap; getImageFromAssetsFile writes it here as well as returning it, and the
	 * checkbox and wallpaper paths read it back.
	 */
	private Bitmap bitMap;
	private String fileName;
	/**
	 * Filled from the same asset listing as imgs, so an index means the same image in both; the
	 * pager adapter is built from imgs while lookups by position use imgNames.
	 */
	private String[] imgNames;
	/**
	 * Index of the page in view; the page listener, the prev/next buttons and the worker threads
	 * all write it.
	 */
	private int position;
	private AdView adview;
	/**
	 * The handler is created with the activity, so it runs on the main thread. Background threads
	 * post these codes so that button and toast changes happen on the UI thread. PAPER_SETTING
	 * locks the wallpaper button until PAPER_SETTING_ERROR or PAPER_SETTING_OK unlocks it.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantInfo.PAPER_SETTING:
				paperImage.setClickable(false);
				break;

			case ConstantInfo.PAPER_SETTING_ERROR:
				paperImage.setClickable(true);
				Toast.makeText(ImageOptionsActivity.this, R.string.set_paper_error, Toast.LENGTH_SHORT).show();
				break;
			case ConstantInfo.PAPER_SETTING_OK:
				paperImage.setClickable(true);
				Toast.makeText(ImageOptionsActivity.this, R.string.set_paper_ok, Toast.LENGTH_SHORT).show();
				break;
			case ConstantInfo.SHARE:
				Toast.makeText(ImageOptionsActivity.this,R.string.sharing, Toast.LENGTH_SHORT).show();
				shareBtn.setClickable(false);
				break;
			case ConstantInfo.SHARING:
				shareBtn.setClickable(true);
			case ConstantInfo.LOADING:
				shareBtn.setClickable(true);
				Toast.makeText(ImageOptionsActivity.this, R.string.loading, Toast.LENGTH_SHORT).show();
				break;
			case ConstantInfo.LOADING_ERROR:
				shareBtn.setClickable(true);
				Toast.makeText(ImageOptionsActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assets = getAssets();
		try {
			imgNames = assets.list("bigimages");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		setContentView(R.layout.image_options);
		// The extra picks the start page and defaults to 0; for example position 3 selects the
		// fourth name of the listing, and setting the pager to the same index later shows that
		// image.
		position = getIntent().getIntExtra("position", 0);
		fileName=imgNames[position];
		assets = getAssets();
		try {
			imgs = assets.list("bigimages");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// initView must run after imgs and fileName are set, because it builds the pager adapter
		// from imgs and initCollection reads fileName.
		initView();
		initAd();
	}
	/**
	 * Adds a smart banner to the ll_ad container using the unit id held in ConstantInfo.ADMOB,
	 * which LoadingActivity sets.
	 */
	private void initAd() {
		// 创建 AdView，并将其置于线性版式中
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_ad);
		layout.addView(adview);
		adview.loadAd(new AdRequest());
	}
	/**
	 * Decodes one image from assets/bigimages by name. The result is also kept in bitMap, so if
	 * opening the asset throws IOException the method returns whatever bitmap was decoded before,
	 * or null if none was.
	 */
	private Bitmap getImageFromAssetsFile(String fileName){
		AssetManager am=getResources().getAssets();
		try {
			InputStream is = am.open("bigimages/"+fileName);
			bitMap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitMap;
	}
	/**
	 * Every button gets a Listener, which dispatches on the clicked view id. The checkbox state is
	 * set from the current file before its change listener is attached.
	 */
	private void initView(){
		backBtn=(Button) findViewById(R.id.btn_back);
		shareBtn=(Button) findViewById(R.id.btn_share);
		collectionBtn=(CheckBox) findViewById(R.id.btn_collection);
		backBtn.setOnClickListener(new Listener());
		shareBtn.setOnClickListener(new Listener());
		initCollection();
		collectionBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Without mounted external storage only a toast is shown; an unchecked state does
				// nothing either, since only a checked state copies the file.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(ImageOptionsActivity.this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
				}else {
					if (isChecked) {
						// The page is read from the pager rather than taken from position. The
						// asset bitmap is then stored in PAPER_DIR under its asset name, so
						// initCollection finds that file and locks the checkbox.
						position=pager.getCurrentItem();
						fileName=imgNames[position];
						bitMap=getImageFromAssetsFile(fileName);
						FileTools.storeInSD(bitMap, ConstantInfo.PAPER_DIR, fileName);
						initCollection();
						Toast.makeText(ImageOptionsActivity.this, R.string.download_ok, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		backBtn.setText(R.string.back);
		backBtn.setVisibility(View.VISIBLE);
		shareBtn.setVisibility(View.VISIBLE);
		collectionBtn.setVisibility(View.VISIBLE);
		purImage=(ImageView) findViewById(R.id.pur_image);
		nextImage=(ImageView) findViewById(R.id.next_image);
		purImage.setOnClickListener(new Listener());
		nextImage.setOnClickListener(new Listener());
		paperImage=(TextView) findViewById(R.id.paper_setting);
		paperImage.setOnClickListener(new Listener());
		pager=(GalleryViewPager) findViewById(R.id.pager);
		pagerAdapter = new PagerAdapter(this,imgs);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(position);
		// Any page change re-enables the share and prev/next buttons that an earlier action or
		// bound may have disabled. It also moves position and fileName to the new page, so the
		// checkbox matches it.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {				
				shareBtn.setClickable(true);
				purImage.setClickable(true);
				nextImage.setClickable(true);
				position=arg0;
				fileName=imgNames[position];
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
	 * The checkbox reflects whether PAPER_DIR/fileName exists: an existing file locks it with the
	 * collected drawable, so a saved image cannot be saved again from here.
	 */
	private void initCollection() {
		if (FileTools.fileExist(ConstantInfo.PAPER_DIR+File.separator+fileName)) {
			collectionBtn.setClickable(false);
			collectionBtn.setButtonDrawable(R.drawable.collection_down);
		}else {
			collectionBtn.setButtonDrawable(R.drawable.collection);
			collectionBtn.setClickable(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pagerAdapter=null;
	}
	/**
	 * One click handler serves back, share, wallpaper, prev and next; each view gets its own
	 * instance, but the behaviour depends only on the clicked id.
	 */
	private class Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_share:
				// SHARING re-enables the share button and falls through to the loading toast
				// before the worker starts.
				handler.sendEmptyMessage(ConstantInfo.SHARING);
				new Thread(new Runnable() {	
					public void run() {
						// The worker uses the pager's current view. Its paperBitmap is written as
						// a PNG at quality 100 into the external cache directory, named after the
						// asset, and that file's Uri is attached to an ACTION_SEND intent.
						position = pager.getCurrentItem();
						File file = getExternalCacheDir();
						FileOutputStream fileout = null;
						try {
							fileout = new FileOutputStream(new File(file,imgs[position]));
						} catch (FileNotFoundException e1) {
							// If the cache file cannot be opened, LOADING_ERROR re-enables sharing
							// with an error toast and nothing is sent.
							handler.sendEmptyMessage(ConstantInfo.LOADING_ERROR);
							return;
						}
						pager.mCurrentView.paperBitmap.compress(Bitmap.CompressFormat.PNG,
								 100, fileout); 
						try {
							fileout.close();
						} catch (IOException e) {
							handler.sendEmptyMessage(ConstantInfo.LOADING_ERROR);
							return;
						}
						Uri uri = Uri.fromFile(new File(file,imgs[position]));
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, uri); 
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));  
						// The text is the share message followed by a store link built from this
						// package's name.
						intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharemsg)+"https://play.google.com/store/apps/details?id="+getPackageName());					
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(Intent.createChooser(intent, getTitle()));
					}
				}).start();
				break;
			case R.id.paper_setting:
				Toast.makeText(ImageOptionsActivity.this,R.string.set_paper_ing, Toast.LENGTH_SHORT).show();
				// PAPER_SETTING makes the button unclickable before the worker starts, so further
				// taps are ignored until the OK or error message arrives.
				handler.sendEmptyMessage(ConstantInfo.PAPER_SETTING);
				new Thread(new Runnable() {
					public void run() {
						try {
							// Wallpaper decoding and setting run off the main thread. Afterwards
							// PAPER_SETTING_OK or _ERROR re-enables the button with a result toast.
							position=pager.getCurrentItem();
							fileName=imgNames[position];
							bitMap=getImageFromAssetsFile(fileName);
							setWallpaper(bitMap);
							handler.sendEmptyMessage(ConstantInfo.PAPER_SETTING_OK);
						} catch (IOException e) {
							handler.sendEmptyMessage(ConstantInfo.PAPER_SETTING_ERROR);
						}
					}
				}).start();
				break;
			case R.id.pur_image:
				initCollection();
				// At the first image the prev button is disabled, and the next page change
				// re-enables it. The next branch mirrors this at the last index.
				if (position==0) {
					purImage.setClickable(false);
					Toast.makeText(ImageOptionsActivity.this, R.string.first_paper, Toast.LENGTH_SHORT).show();
				}else {
					nextImage.setClickable(true);
					position=position-1;
					fileName=imgNames[position];
					pager.setCurrentItem(position);
					initCollection();
				}
				break;
			case R.id.next_image:
				initCollection();
				// With, say, 20 images the last index is 19: a tap there disables next and shows a
				// toast instead of moving.
				if (position==imgNames.length-1) {
					nextImage.setClickable(false);
					Toast.makeText(ImageOptionsActivity.this, R.string.last_paper, Toast.LENGTH_SHORT).show();
				}else {
					// Both buttons move the pager themselves; the onPageSelected call that follows
					// repeats the position and fileName update for the same index.
					position=position+1;
					purImage.setClickable(true);
					pager.setCurrentItem(position);
					fileName=imgNames[position];
					initCollection();
				}
				break;
			default:
				break;
			}
		}
	}
}
