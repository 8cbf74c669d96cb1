/*
 * List adapter for ringtones that shows each ring's name, a play-state button, and a clip drawable
 * that serves as both download button and progress bar. Tapping the drawable starts a background
 * thread that streams the file from the server into ConstantInfo.RING_DIR. Progress, completion
 * and failure come back as Handler messages that update the SingleRing and the drawable. current
 * and playing, set by callers, pick the one row that shows the ringing image.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.sms.ringtone.R;
import com.ixdenix.bean.SingleRing;
import com.ixdenix.constant.ConstantInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RingAdapter extends BaseAdapter {
	private Context context;
	private List<SingleRing> rings;
	private int current = -1;
	private boolean playing;
	/**
	 * Static, so the download-finished toast appears once per process across all adapters, not
	 * once per download.
	 */
	public static int times = 0;

	public RingAdapter(Context context, List<SingleRing> rings) {
		super();
		this.context = context;
		this.rings = rings;
	}

	@Override
	public int getCount() {
		return rings.size();
	}

	@Override
	public Object getItem(int position) {
		return rings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SingleRing ring = rings.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ring_item, null);
			holder = new ViewHolder();

			holder.ringBtn = (Button) convertView.findViewById(R.id.ring_btn);
			holder.ringNameText = (TextView) convertView
					.findViewById(R.id.ring_name);
			holder.ringCollImage = (ImageView) convertView
					.findViewById(R.id.ring_collection_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row matching current while playing is true shows the ringing image; every other
		// row shows the stop image, which also resets recycled rows.
		if (current == position && playing) {
			holder.ringBtn.setBackgroundResource(R.drawable.ringing);
		} else {
			holder.ringBtn.setBackgroundResource(R.drawable.ring_stop);
		}
		holder.ringNameText.setText(ring.getName());
		// The file name is the ring name plus the last four characters of wPath: name "Bell" with
		// "r/a1.mp3" gives "Bell.mp3".
		String type = ring.getwPath().substring(ring.getwPath().length() - 4);
		final String fileName = ring.getName() + type;
		final ClipDrawable drawable = (ClipDrawable) holder.ringCollImage
				.getDrawable();

		// downBz: 0 = not downloaded, 1 = downloading, 2 = downloaded
		if (ring.getDownBz() == 2) {
			// ClipDrawable levels run from 0 to 10000, so 10000 shows the image fully revealed.
			drawable.setLevel(10000);
			holder.ringCollImage.setClickable(false);
		} else if (ring.getDownBz() == 1) {
			drawable.setLevel(ring.getLevel());
			holder.ringCollImage.setClickable(false);
		} else {
			drawable.setLevel(0);
			holder.ringCollImage.setClickable(true);
		}

		// Created in getView on the UI thread, so handleMessage runs there and can change views
		// and call notifyDataSetChanged.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what=1 carries progress as an Integer level, and what=2 marks the download done.
				// what=3 marks failure and sets the ring back to not downloaded, so it can be
				// tapped again.
				case 1:
					int level = (Integer) msg.obj;
					ring.setLevel(level);
					ring.setDownBz(1);
					drawable.setLevel(level);
					notifyDataSetChanged();
					break;
				case 2:
					ring.setDownBz(2);
					if (times == 0) {
						Toast.makeText(context,
								R.string.download_finish, Toast.LENGTH_SHORT)
								.show();
						times += 1;
					}
					notifyDataSetChanged();
					break;
				case 3:
					drawable.setLevel(0);
					ring.setDownBz(0);
				}
			}
		};

		holder.ringCollImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Only a ring that is not downloaded and not downloading starts a download.
				if (ring.getDownBz() == 0) {
					// Set before the thread starts, so a second tap during the download starts no
					// second thread.
					ring.setDownBz(1);
					new Thread() {
						@Override
						public void run() {
							// A Looper lets the Toast in downFile's failure path be created on
							// this thread. The loop hands on what is queued, then ends the thread.
							Looper.prepare();
							downFile(ring, handler, fileName);
							Looper.myLooper().quitSafely();
							Looper.loop();
						}
					}.start();
				}

			}

		});

		return convertView;
	}

	private void downFile(SingleRing ring, Handler handler, String fileName) {
		int downLoadFileSize = 0;
		try {
			URL url = new URL("http://www.media-host.example:8080/"
					+ ring.getwPath());
			HttpURLConnection conection = (HttpURLConnection) url
					.openConnection();
			// Only the connect step is bounded, at 10 seconds; no read timeout is set.
			conection.setConnectTimeout(10 * 1000);
			int totalsize = conection.getContentLength();
			InputStream input = conection.getInputStream();
			File fileDir = new File(ConstantInfo.RING_DIR);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File ringFile = new File(fileDir, fileName);
			// Rejects names that resolve outside RING_DIR, such as one containing "../"; the
			// IOException falls to the catch and reports failure.
			if (!ringFile.getCanonicalPath().startsWith(
					fileDir.getCanonicalPath() + File.separator)) {
				input.close();
				throw new IOException("Invalid ring file name: " + fileName);
			}
			OutputStream outputstream = new FileOutputStream(ringFile);
			byte buffer[] = new byte[1024];
			while (true) {
				int temp = input.read(buffer);
				if (temp == -1) {
					break;
				}
				outputstream.write(buffer, 0, temp);
				downLoadFileSize += temp;
				Message message = new Message();
				// Scales progress to ClipDrawable's range: 512 of 2048 bytes gives 2500. One
				// message is posted for each read of up to 1024 bytes.
				message.obj = (int) (((double) downLoadFileSize / totalsize) * 10000);
				message.what = 1;
				handler.sendMessage(message);
			}
			// Completion is reported once the file is flushed and closed.
			outputstream.flush();
			outputstream.close();
			input.close();
			handler.sendEmptyMessage(2);// 已下载
		} catch (Exception e) {
			// Any failure, whether an HTTP error, a network fault or the path check, resets the
			// ring through message 3.
			handler.sendEmptyMessage(3);
			Toast.makeText(context, ring.getName()+context.getString(R.string.download_failed),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private class ViewHolder {
		private Button ringBtn;
		private TextView ringNameText;
		private ImageView ringCollImage;
	}

	/**
	 * current is -1 until set, which matches no row.
	 */
	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
