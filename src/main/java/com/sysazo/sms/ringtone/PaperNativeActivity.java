/*
 * Shows the saved wallpaper images in PAPER_DIR as a two-column list and lets the user tick images
 * and delete them. onCreate reads the file names once into list and mirrors them into paperList,
 * where each SinglePaper holds one image's check state. The adapter reads that same paperList, and
 * currentSelectList collects the ticked names. Deleting removes the files, prunes list, rebuilds
 * paperList and refreshes the adapter. When no images remain, the screen switches to the empty
 * layout, where the back button just closes the activity.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixdenix.bean.SinglePaper;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PaperNativeActivity extends Activity implements OnClickListener{
	//标题部分
	private Button backBtn,deleteBtn;
	private TextView titleText;
	//分页部分
	private GridViewAdapter adapter;
	private ListView listView;
	/**
	 * File names under PAPER_DIR, in the order FileTools.getImages returns them. Positions in this
	 * list match positions in paperList, and the whole list is handed to the overview screen.
	 */
	private List list;
	private AdView adview;
	
	/**
	 * Built from list by initPaperList at the same indices. The adapter keeps a reference to this
	 * same object, so it must be refilled in place rather than replaced.
	 */
	private List<SinglePaper> paperList;
	
	/**
	 * Names ticked for deletion. It can hold duplicates, because select-all appends every name;
	 * the delete handler removes them before use.
	 */
	private List<String> currentSelectList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		list = FileTools.getImages(ConstantInfo.PAPER_DIR);
		paperList = new ArrayList<SinglePaper>();
		currentSelectList = new ArrayList<String>();
		
		// With no images, the empty layout is used and the back button is rewired to finish, since
		// there is nothing to select or delete.
		if (list.size() == 0) {
			setContentView(R.layout.no_content);
			initHeader();
			initAd();
			deleteBtn.setVisibility(View.GONE);
			backBtn.setText(getString(R.string.back));
			backBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.first_page);
			initPaperList();
			initHeader();
			backBtn.setOnClickListener(this);
			deleteBtn.setOnClickListener(this);
			initView();
			initAd();
		}
		
		
	}
	
	/**
	 * Both layouts must contain an ll_ad container, because this is called on each of them.
	 */
	private void initAd() {
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad);
		adLayout.addView(adview);
		adview.loadAd(new AdRequest());
	}
	
	/**
	 * Clearing first lets this run again after a delete without doubling entries. Every rebuilt
	 * entry starts unchecked.
	 */
	private void initPaperList() {
		paperList.clear();
		for (int i = 0; i < list.size(); i++) {
			SinglePaper singlePaper = new SinglePaper();
			singlePaper.setName(String.valueOf(list.get(i)));
			singlePaper.setCheck(false);
			paperList.add(singlePaper);
		}
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.img_list);
		adapter = new GridViewAdapter(this, paperList);
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * This must run after setContentView, because the views are looked up in the layout that is
	 * currently set. The back button starts labelled select_all, and onClick uses that label as
	 * the toggle state.
	 */
	private void initHeader() {
		backBtn = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.title_center);
		deleteBtn = (Button) findViewById(R.id.btn_delete);
		
		backBtn.setText(getString(R.string.select_all));
		titleText.setText(getString(R.string.my_papaer));
		
		backBtn.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//全选
		case R.id.btn_back:
			// Whether this tap selects or clears everything depends only on the current button
			// label.
			if (backBtn.getText().toString().trim().equals(getString(R.string.select_all))) {
				// Names already ticked one by one are added a second time here; the HashSet step
				// in delete collapses them.
				currentSelectList.addAll(list);
				backBtn.setText(getString(R.string.cancel).trim());
				for (SinglePaper singlePaper : paperList) {
					singlePaper.setCheck(true);
				}
				adapter.notifyDataSetChanged();
			} else {
				backBtn.setText(getString(R.string.select_all).trim());
				currentSelectList.clear();
				for (SinglePaper singlePaper : paperList) {
					singlePaper.setCheck(false);
				}
				adapter.notifyDataSetChanged();
			}
			
			break;
		//删除
		case R.id.btn_delete:
			// Removes duplicates through a HashSet, which also discards the original order. Order
			// does not matter, because each name is only used for one delete and for removeAll.
			HashSet set = new HashSet();
			set.addAll(currentSelectList);
			currentSelectList.clear();
			currentSelectList.addAll(set);
			
			if (currentSelectList.size() == 0) {
				return;
			}
			
			for (Iterator iterator = currentSelectList.iterator(); iterator.hasNext();) {
				String fileName = (String) iterator.next();
				
				// Only names whose file still exists are deleted, so a file that has already gone
				// is skipped rather than passed to deleteFile.
				if (FileTools.fileExist(ConstantInfo.PAPER_DIR + File.separator + fileName)) {
					FileTools.deleteFile(ConstantInfo.PAPER_DIR + File.separator + fileName);
				}
			}
			
			// list must be pruned before initPaperList runs, because paperList is rebuilt from it.
			list.removeAll(currentSelectList);
			currentSelectList.clear();
			initPaperList();
			adapter.notifyDataSetChanged();
			
			// After the last image is deleted, the view is swapped to the empty layout. The header
			// is looked up again there, and the back button gets a listener that finishes the
			// activity.
			if (paperList.size() == 0) {
				
				setContentView(R.layout.no_content);
				initHeader();
				initAd();
				deleteBtn.setVisibility(View.GONE);
				backBtn.setText(getString(R.string.back));
				backBtn.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each row shows two images. Row r uses paperList index 2r on the left and 2r+1 on the right.
	 */
	private class GridViewAdapter extends BaseAdapter {
		
		private Context context;
		private List<SinglePaper> paperList;
		
		public GridViewAdapter(Context context, List<SinglePaper> paperList) {
			this.context = context;
			this.paperList = paperList;
		}

		/**
		 * The number of rows is the image count rounded up to pairs. For example, 5 images give
		 * 5/2+1 = 3 rows, and 4 images give 2 rows.
		 */
		@Override
		public int getCount() {
			int size = paperList.size();
			if (size % 2 == 0) {
				return size / 2;
			} else {
				return (size / 2 + 1);
			}
		}

		@Override
		public Object getItem(int position) {
			return paperList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.paper_nativie_item, null);
				holder = new ViewHolder();
				holder.leftRL = (RelativeLayout) convertView.findViewById(R.id.rl_left);
				holder.rightRL = (RelativeLayout) convertView.findViewById(R.id.rl_right);
				holder.leftImage = (ImageView) convertView.findViewById(R.id.image_left);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.image_right);
				holder.leftCheck = (CheckBox) convertView.findViewById(R.id.left_check);
				holder.rightCheck = (CheckBox) convertView.findViewById(R.id.right_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row gets fresh listeners every time, so the handlers always capture this
			// row's papers and position.
			final SinglePaper leftPaper = paperList.get(position * 2);
			holder.leftCheck.setChecked(leftPaper.isCheck());
			holder.leftImage.setImageBitmap(FileTools.getBitmap(ConstantInfo.PAPER_DIR + File.separator + leftPaper.getName()));
			holder.leftRL.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
	                intent.setClass(PaperNativeActivity.this, PaperNativeOverViewActivity.class);
	                Bundle bundle = new Bundle();
	                // The overview screen receives the absolute image index together with the full
	                // name list, so it can page through every image.
	                bundle.putInt("position", position * 2);
	                bundle.putStringArrayList("list", (ArrayList)list);
	                intent.putExtra("bundle", bundle);
	                startActivityForResult(intent, 0);
					
				}
			});
			holder.leftCheck.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The box state is copied into both the selection list and the SinglePaper, so
					// a redraw shows the same tick.
					if (holder.leftCheck.isChecked()) {
						currentSelectList.add(leftPaper.getName());
						leftPaper.setCheck(true);
					} else {
						currentSelectList.remove(leftPaper.getName());
						leftPaper.setCheck(false);
					}
					
					// The label becomes cancel only if no paper is unchecked after this tap.
					// Otherwise it falls back to select_all, which keeps the toggle in onClick
					// consistent.
					backBtn.setText(getString(R.string.cancel));
					for (int i = 0; i < paperList.size(); i++) {
						if (paperList.get(i).isCheck() == false) {
							backBtn.setText(getString(R.string.select_all));
						}
					}
					
					
				}
			});
			
			// With an odd count, the last row has no right image. For example, with 5 images row 2
			// has 2*2+1 = 5 = size, so the right half is hidden but still takes up its space.
			if (position * 2 + 1 == list.size()) {
				holder.rightRL.setVisibility(View.INVISIBLE);
			} else {
				final SinglePaper rightPaper = paperList.get(position * 2 + 1);
				holder.rightRL.setVisibility(View.VISIBLE);
				holder.rightImage.setImageBitmap(FileTools.getBitmap(ConstantInfo.PAPER_DIR + File.separator + rightPaper.getName()));
				holder.rightRL.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
		                intent.setClass(PaperNativeActivity.this, PaperNativeOverViewActivity.class);
		                Bundle bundle = new Bundle();
		                bundle.putInt("position", position * 2 +1);
		                bundle.putStringArrayList("list", (ArrayList)list);
		                intent.putExtra("bundle", bundle);
		                startActivityForResult(intent, 0);
					}
					
				});
				
				holder.rightCheck.setChecked(rightPaper.isCheck());
				holder.rightCheck.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View v) {
						if (holder.rightCheck.isChecked()) {
							rightPaper.setCheck(true);
							currentSelectList.add(rightPaper.getName());
						} else {
							rightPaper.setCheck(false);
							currentSelectList.remove(rightPaper.getName());
						}
						backBtn.setText(getString(R.string.cancel));
						for (int i = 0; i < paperList.size(); i++) {
							if (paperList.get(i).isCheck() == false) {
								backBtn.setText(getString(R.string.select_all));
							}
						}
					}
				});
			}
			
			return convertView;
		}
		
		/**
		 * Caches the six child views of a row so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private RelativeLayout leftRL, rightRL;
			private ImageView leftImage, rightImage;
			private CheckBox leftCheck, rightCheck;
		}
	}
	
	
}
