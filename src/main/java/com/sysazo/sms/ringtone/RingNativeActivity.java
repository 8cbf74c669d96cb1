/*
 * Lists the files in RING_DIR by name and previews them with one shared MediaPlayer. Row taps go
 * through playOrStop, which records the started path in prePath. The adapter compares each row's
 * path with prePath and the player's state to pick the playing or stopped icon, so every change to
 * the player or to prePath is followed by notifyDataSetChanged. The edit flag decides which row
 * layout is built, and currentSelectList, keyed by file name, decides what delete removes from
 * disk and from list.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rings saved in RING_DIR. Tapping a row plays it or stops it, and the row's set bar
 * makes it the call ringtone, the message sound or the alarm. The edit button swaps the rows for
 * checkboxes, and delete removes the checked files.
 */
public class RingNativeActivity extends Activity implements OnClickListener{
	private Button backBtn,editBtn,deleteBtn;
	private TextView titleText;
	private ListView listView;
	private RingListAdapter adapter;
	/**
	 * Holds the file names in RING_DIR, sorted. Rows and deletions work by name, and each full
	 * path is rebuilt as RING_DIR, a separator, then the name.
	 */
	private List<String> list;
	/**
	 * Holds the names checked while editing; it is cleared on each edit toggle and after a delete.
	 */
	private List<String> currentSelectList;
	private boolean edit;
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Holds the path of the last ring started. It starts empty, so at first no row counts as
	 * playing.
	 */
	private String prePath = "";
	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = FileTools.getImages(ConstantInfo.RING_DIR);
		currentSelectList = new ArrayList<String>();
		if (list.size() == 0) {
			initNoContent();
		} else {
			setContentView(R.layout.ring_edit_view);
			initHeader();
			editBtn.setVisibility(View.VISIBLE);
			editBtn.setOnClickListener(this);
			deleteBtn.setOnClickListener(this);
			listView = (ListView) findViewById(R.id.rings_eidt_list);
			adapter = new RingListAdapter();
			listView.setAdapter(adapter);
			initAd();
		}
	}

	private void initAd() {
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_ad);
		adLayout.addView(adview);
		adview.loadAd(new AdRequest());
	}

	private void initNoContent() {
		setContentView(R.layout.no_content);
		initHeader();
		initAd();
		((TextView) findViewById(R.id.no_col_text)).setText(R.string.no_ring);
	}

	private void initHeader() {
		backBtn = (Button) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.title_center);
		editBtn = (Button) findViewById(R.id.btn_edit);
		deleteBtn = (Button) findViewById(R.id.btn_delete);
		backBtn.setText(getString(R.string.back));
		titleText.setText(getString(R.string.my_ring));
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_edit:
			// Clearing the selection keeps checks from an earlier edit session out of the next
			// delete. The refresh rebuilds every row in the new mode.
			edit = !edit;
			deleteBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
			currentSelectList.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_delete:
			for (String fileName : currentSelectList) {
				FileTools.deleteFile(ConstantInfo.RING_DIR + File.separator + fileName);
			}
			// removeAll drops every entry equal to a deleted name, so the list matches the folder
			// without reading it again.
			list.removeAll(currentSelectList);
			currentSelectList.clear();
			Toast.makeText(this, R.string.delete_ok, Toast.LENGTH_SHORT).show();
			// Deleting the last ring swaps the screen to the no-content layout instead of
			// refreshing an empty list.
			if (list.size() == 0) {
				initNoContent();
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the ring at the given path, or stops it if it is the one already playing.
	 */
	private void playOrStop(String path) {
		// Stopping needs both checks: a ring that finished on its own has the same path but is no
		// longer playing, so tapping it starts it again.
		if (prePath.equals(path) && player.isPlaying()) {
			player.stop();
		} else {
			// prePath is set before the new player starts, so the refresh below marks this row as
			// playing.
			prePath = path;
			player.stop();
			player = MediaPlayer.create(this, Uri.parse(path));
			player.start();
			// Completion refreshes the rows so the finished ring's icon goes back to stopped.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					adapter.notifyDataSetChanged();
				}
			});
		}
		adapter.notifyDataSetChanged();
	}

	private void setRing(int type, String path, int message) {
		// Stores the file's URI as the system default for the given type, for example TYPE_ALARM
		// for the alarm button; message is the string resource the toast shows.
		RingtoneManager.setActualDefaultRingtoneUri(this, type, Uri.fromFile(new File(path)));
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.stop();
		player.release();
	}

	/**
	 * Rows with the set bar, or with checkboxes while editing.
	 */
	private class RingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String name = list.get(position);
			final String path = ConstantInfo.RING_DIR + File.separator + name;
			// A fresh row is inflated every time because a recycled convertView may carry the
			// other mode's layout.
			if (edit) {
				convertView = LayoutInflater.from(RingNativeActivity.this).inflate(R.layout.ring_edit_item, null);
				final CheckBox check = (CheckBox) convertView.findViewById(R.id.ring_check);
				// The box is restored from currentSelectList because rows are rebuilt on every
				// refresh.
				check.setChecked(currentSelectList.contains(name));
				check.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (check.isChecked()) {
							currentSelectList.add(name);
						} else {
							currentSelectList.remove(name);
						}
					}
				});
			} else {
				convertView = LayoutInflater.from(RingNativeActivity.this).inflate(R.layout.ring_set_item, null);
				convertView.findViewById(R.id.ring_btn).setBackgroundResource(
						path.equals(prePath) && player.isPlaying() ? R.drawable.ringing : R.drawable.ring_stop);
				convertView.findViewById(R.id.rl_ring).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						playOrStop(path);
					}
				});
				// One listener serves all three set buttons and picks the ringtone type from the
				// tapped view's id.
				OnClickListener setListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.set_call:
							setRing(RingtoneManager.TYPE_RINGTONE, path, R.string.come_ring);
							break;
						case R.id.set_message:
							setRing(RingtoneManager.TYPE_NOTIFICATION, path, R.string.message_ring);
							break;
						case R.id.set_alerm:
							setRing(RingtoneManager.TYPE_ALARM, path, R.string.alarm_ring);
							break;
						}
					}
				};
				convertView.findViewById(R.id.set_call).setOnClickListener(setListener);
				convertView.findViewById(R.id.set_message).setOnClickListener(setListener);
				convertView.findViewById(R.id.set_alerm).setOnClickListener(setListener);
			}
			((TextView) convertView.findViewById(R.id.ring_name)).setText(name);
			return convertView;
		}
	}
}
