/*
 * Shows a list of rings parsed from a JSON string in the launching intent's "bundle" extra, and
 * plays or stops one on each tap. A tap plays a saved or cached copy through playOrStop. Otherwise
 * it starts a background thread that streams the file into TEMP_DIR while a cancellable progress
 * dialog is shown. The thread reports back through the handler, which plays the new copy on the
 * main thread. The player, the downBz flag, selectView and fileName are shared by the tap, the
 * download thread, the dialog's cancel listener and the handler.
 */
package com.sysazo.sms.ringtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdenix.adapter.RingAdapter;
import com.ixdenix.bean.SingleRing;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.utils.FileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RingPopuActivity extends Activity
{
	private String prePath = "/mnt/sdcard/ring";
	private View selectView;
	private boolean playing;
	private static int runBz = 0;
	private List<SingleRing> rings;
	private MediaPlayer player = new MediaPlayer();
	private RingAdapter adapter;
	private TextView titleText;
	private Button backBtn;
	private ListView listView;
	private String result;
	private Gson gson;
	private volatile boolean downBz;
	private ProgressDialog progressDialog;
	private String fileName;
	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ring_popu_view);
		gson = new Gson();
		// result must be read before initView parses it; the dialog built by initPopuBar is only
		// needed once a tap starts a download, so it can come last.
		result = getIntent().getBundleExtra("bundle").getString("result");
		initView();
		initAd();
		initPopuBar();
	}

	private void initAd()
	{
		// A smart banner is added to the ll_ad layout and loaded with a fresh request.
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_ad);
		layout.addView(adview);
		adview.loadAd(new AdRequest());
	}

	private void initView()
	{
		backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setText(R.string.back);
		titleText = (TextView)findViewById(R.id.title_center);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				RingPopuActivity.this.finish();
			}
		});
		titleText.setText(getString(R.string.popu_ring));
		titleText.setVisibility(View.VISIBLE);
		listView = (ListView)findViewById(R.id.rings_popu_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long location)
			{
				// Without mounted external storage a tap only shows a toast and leaves the
				// selection and player untouched.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					Toast.makeText(RingPopuActivity.this, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
				}
				else
				{
					adapter.setCurrent(position);
					String path = rings.get(position).getwPath();
					// fileName is the last path segment of wPath, e.g. "a/b/song.mp3" gives
					// "song.mp3"; it is kept in a field because the download thread and the
					// handler read it later.
					fileName = path.substring(path.lastIndexOf("/") + 1);
					// Lookup order: the saved copy in RING_DIR (name plus the extension, the last four
					// characters of wPath, as the list names it), then the cached copy in TEMP_DIR,
					// and only then a download.
					if(FileTools.fileExist(ConstantInfo.RING_DIR + File.separator + rings.get(position).getName() + path.substring(path.length() - 4)))
					{
						playOrStop(ConstantInfo.RING_DIR + File.separator + rings.get(position).getName() + path.substring(path.length() - 4));
					}
					else
					{
						if(FileTools.fileExist(ConstantInfo.TEMP_DIR + File.separator + fileName))
						{
							playOrStop(ConstantInfo.TEMP_DIR + File.separator + fileName);
						}
						else
						{
							// Kept so the handler or the cancel listener can clear this row's
							// pressed background when the download ends.
							selectView = view;
							if(player != null)
							{
								// Stopped so no earlier ring keeps sounding while the new one
								// downloads.
								player.stop();
							}
							selectView.setBackgroundResource(R.drawable.list_selector_background_pressed);
							// Set before the thread starts, so the copy loop in downFile runs
							// until the end of the stream or until a cancel clears it.
							downBz = true;
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									downFile("http://media.example:8080/" + rings.get(position).getwPath(), fileName);
								}
							}).start();
							showPopuBar();
						}
					}
				}
			}
		});
		// Marks each ring already saved in RING_DIR with downBz 2 before the adapter is built,
		// e.g. name "Bell" with wPath ending in ".mp3" is looked up as RING_DIR/Bell.mp3; the
		// extension is taken as the last four characters.
		rings = gson.fromJson(result, new TypeToken<List<SingleRing>>()
		{
		}.getType());
		String type;
		String fileNames;
		for(SingleRing ring : rings)
		{
			type = ring.getwPath().substring(ring.getwPath().length() - 4);
			fileNames = ring.getName() + type;
			if(FileTools.fileExist(ConstantInfo.RING_DIR + File.separator + fileNames))
			{
				ring.setDownBz(2);
			}
		}
		adapter = new RingAdapter(this, rings);
		listView.setAdapter(adapter);
	}

	/**
	 * Plays the ring at the given path, or stops it if it is the one already playing.
	 */
	private void playOrStop(String path)
	{
		// A matching prePath is not enough on its own: a ring that has already finished is not
		// playing, so tapping it again starts it anew.
		if(prePath.equals(path) && player.isPlaying())
		{
			player.stop();
			playing = false;
			adapter.setPlaying(false);
			adapter.notifyDataSetChanged();
		}
		else
		{
			playing = true;
			adapter.setPlaying(true);
			adapter.notifyDataSetChanged();
			Uri uri = Uri.parse(path);
			prePath = path;
			// The old player is stopped and released before create builds a new one, so only one
			// player is held at a time.
			player.stop();
			player.release();
			player = MediaPlayer.create(RingPopuActivity.this, uri);
			// null when the file cannot be played: an idle player stands in for the next tap.
			if(player == null)
			{
				player = new MediaPlayer();
				playing = false;
				adapter.setPlaying(false);
				adapter.notifyDataSetChanged();
				Toast.makeText(RingPopuActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
				return;
			}
			player.start();
			// On completion the flag is cleared and the list redrawn, so the row stops showing as
			// playing.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(final MediaPlayer mp)
				{
					playing = false;
					adapter.setPlaying(false);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void initPopuBar()
	{
		// Cancelling by back clears downBz, which ends downFile's loop at its next check;
		// selectView is set on the download path, the only path that shows this dialog.
		progressDialog = new ProgressDialog(this, R.style.theme_dialog_alert);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(final DialogInterface dialog)
			{
				playing = false;
				downBz = false;
				selectView.setBackgroundColor(Color.TRANSPARENT);
				adapter.setPlaying(playing);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void dismissPopuBar()
	{
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * A dialog already showing is dismissed first, then shown again with its content replaced by
	 * window_layout.
	 */
	public void showPopuBar()
	{
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog.show();
		progressDialog.setContentView(R.layout.window_layout);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// player is set to null here; the handler checks for null to drop results that arrive
		// after the activity is gone.
		RingAdapter.times = 0;
		player.stop();
		player.release();
		player = null;
	}

	public boolean isPlaying()
	{
		return playing;
	}

	public void setPlaying(final boolean playing)
	{
		this.playing = playing;
	}

	/**
	 * @return the runBz
	 */
	public static int getRunBz()
	{
		return runBz;
	}

	/**
	 * @param runBz
	 *           the runBz to set
	 */
	public static void setRunBz(final int runBz)
	{
		RingPopuActivity.runBz = runBz;
	}

	private void downFile(String path, String fileName)
	{
		try
		{
			URL url = new URL(path);
			HttpURLConnection conection = (HttpURLConnection)url.openConnection();
			// The connect timeout is 20000 ms, that is 20 seconds.
			conection.setConnectTimeout(20000);
			InputStream input = conection.getInputStream();
			// TEMP_DIR is created on the first download.
			File fileDir = new File(ConstantInfo.TEMP_DIR);
			if(!fileDir.exists())
			{
				fileDir.mkdirs();
			}
			File ringFile = new File(fileDir, fileName);
			OutputStream outputstream = new FileOutputStream(ringFile);
			// Copies in chunks of up to 1024 bytes, checking downBz before each read.
			byte[] data = new byte[1024];
			// downBz is cleared when the progress dialog is cancelled
			while(downBz)
			{
				int temp = input.read(data);
				if(temp == -1)
				{
					break;
				}
				outputstream.write(data, 0, temp);
			}
			outputstream.flush();
			outputstream.close();
			input.close();
			// A cancelled download is cut short: it is not played, nor kept in TEMP_DIR as whole.
			if(!downBz)
			{
				ringFile.delete();
				return;
			}
			// The result goes through the handler so the dialog, views and player are handled on
			// the main thread.
			handler.sendEmptyMessage(ConstantInfo.DOWN_OK);
		}
		catch(Exception e)
		{
			// Any failure, such as a connect timeout or an unwritable file, is reported as
			// LOADING_ERROR.
			handler.sendEmptyMessage(ConstantInfo.LOADING_ERROR);
		}
	}

	/**
	 * Created as a field while the activity is constructed, so its messages are handled on the
	 * main thread.
	 */
	private Handler handler = new Handler()
	{
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg)
		{
			// onDestroy has released the player: a late result has no screen left to show it.
			if(player == null)
			{
				return;
			}
			switch(msg.what)
			{
				case ConstantInfo.DOWN_OK:
					selectView.setBackgroundColor(Color.TRANSPARENT);
					dismissPopuBar();
					// Plays the file downFile has just written, found by the fileName field.
					playOrStop(ConstantInfo.TEMP_DIR + File.separator + fileName);
					break;
				case ConstantInfo.LOADING_ERROR:
					selectView.setBackgroundColor(Color.TRANSPARENT);
					Toast.makeText(RingPopuActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
					dismissPopuBar();
					break;
			}
		};
	};
}
