/*
 * Loads wallpaper or ringtone category lists from a server and shows them in a caller's
 * FrameLayout. When a row is tapped, it fetches that category's items and opens a detail activity
 * with the raw JSON. getInfoFromServer tries the in-memory result in ConstantInfo, then the copy
 * in SharedPreferences, and only then the network. Each network call runs one shared Runnable on a
 * new thread, which posts a status message to the handler. The handler dismisses the progress
 * dialog and passes successful text to the current Callback, while the static runBz flag makes it
 * drop stale or cancelled results.
 */
package com.ixdenix.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysazo.sms.ringtone.MainActivity;
import com.sysazo.sms.ringtone.R;
import com.sysazo.sms.ringtone.RingPopuActivity;
import com.sysazo.sms.ringtone.WallPaperActivity;
import com.ixdenix.adapter.PaperCateGoryAdapter;
import com.ixdenix.adapter.RingCateGoryAdapter;
import com.ixdenix.bean.RingBean;
import com.ixdenix.bean.WallPaper;
import com.ixdenix.constant.ConstantInfo;
import com.ixdenix.constant.ConstantUrl;
import com.ixdenix.manager.HttpConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * An instance tracks one pending request at a time, because callback, apiName and postParameters
 * are fields that each getData call overwrites.
 */
public class IxdenixService {
	/**
	 * Flow: getData sets 1 as it starts the worker, the handler accepts a message only at 1 and
	 * sets 0, and the callback acts only at 0 and sets -1. Cancelling sets -1, so a late result is
	 * dropped.
	 */
	public static int runBz = 0;// 0 运行结束 等待处理结果 1 后台线程运行中 -1 结果已处理或已取消
	private Handler handler;
	private Dialog progressDialog;
	private Context context;
	private BaseAdapter adapter;
	private LayoutInflater inflater;
	private Runnable thread;
	private boolean threadBZ = false;
	private List<RingBean> ringList;
	private List<WallPaper> paperList;
	/**
	 * The SHARD_ADMOB preferences file. The keys paperResult and ringResult hold the last category
	 * JSON of each kind.
	 */
	private SharedPreferences shared;
	private TextView titlTextView;

	
	
	public interface Callback {
		/**
		 * 调用回调方法传回信息
		 * 
		 * @param apiName 接口名称
		 * @param result 返回结果
		 */
		public void getResult(String apiName, String result);

	}

	private Callback callback;
	private View currentView;
	private View view;
	private String apiName;
	private ListView listView;
	private List<NameValuePair> postParameters;
	private String selectName;
	private Gson gson;

	public IxdenixService(Context context) {
		this.context = context;
		shared = context.getSharedPreferences(
				"SHARD_ADMOB", Context.MODE_PRIVATE);
		gson=new Gson();
		inflater = LayoutInflater.from(context);
		initService();
		// The handler and Runnable are built before the dialog, so every request path finds them
		// ready.
		initPopuBar();
	}

	private void initService() {

		// The no-argument Handler binds to the constructing thread's Looper, so IxdenixService must
		// be built on a thread that has one, such as the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// The dialog is dismissed for every message, even a stale one that the runBz check
				// below then drops.
				dismissPopuBar();

				// 线程运行控制
				if (runBz == 1) {
					runBz = 0;
				} else {
					return;
				}

				// 控制结果
				switch (msg.what) {
				case ConstantInfo.NET_ERROR:
					Toast.makeText(context, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					break;

				case ConstantInfo.NO_NET:
					Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT)
							.show();
					break;

				case ConstantInfo.GET_DATE_FAILED:
					Toast.makeText(context, R.string.get_data_failed,
							Toast.LENGTH_SHORT).show();
					break;

				case ConstantInfo.GET_DATE_OK:

					// apiName here is the field, that is, the name given to the most recent
					// getData call.
					callback.getResult(apiName, (String) msg.obj);

					break;
				}

			}

		};

		thread = new Runnable() {

			@Override
			public void run() {
				// apiName and postParameters are read from the fields when this runs, so getData
				// sets them, and runBz, before starting the thread.

				NetTool netTool = new NetTool(context);

				if (!netTool.checkNetIsAvailable()) {

					handler.sendEmptyMessage(ConstantInfo.NO_NET);

				} else {
					String result;
					try {

						// Item requests carry a query string inside apiName, so the URL becomes
						// BASE_URL/GetCategoryTones?categoryCode= followed by the bean's code.
						result = HttpConnectionManager
								.getDataFromHttp(ConstantUrl.BASE_URL
										+ File.separator + apiName,
										postParameters);

						Log.d("debug", ConstantUrl.BASE_URL + File.separator
								+ apiName);

						Log.d("debug", result);

					} catch (Exception e) {
						// Any exception from the HTTP call ends the run after a single NET_ERROR
						// message.
						Log.d("debug", e.toString());
						handler.sendEmptyMessage(ConstantInfo.NET_ERROR);
						return;
					}
					// A null or empty body counts as failure, so callbacks only receive non-empty
					// text.
					if (result == null || "".equals(result)) {
						handler.sendEmptyMessage(ConstantInfo.GET_DATE_FAILED);
					} else {
						Message message = new Message();
						message.what = ConstantInfo.GET_DATE_OK;
						message.obj = result;
						handler.sendMessage(message);
					}
				}
			}
		};
	}

	public void getInfoFromServer(final String apiName,
			final FrameLayout frameLayout, View itemView,
			List<NameValuePair> postParameters) {

		// In the four cache branches the list is drawn at once, without the dialog, itemView or
		// runBz. Only the final else branch goes to the network.
		if (apiName == "getCategoryInfo" && ConstantInfo.paperResult != null) {
			String result = ConstantInfo.paperResult;
			view = getView(apiName, result);
			frameLayout.removeAllViews();
			frameLayout.addView(view);
		} else if (apiName == "getCategoryInfo"
				&& shared.getString("paperResult", null) != null) {
			String result = shared.getString(
					"paperResult", null);
			view = getView(apiName, result);
			frameLayout.removeAllViews();
			frameLayout.addView(view);
		} else if (apiName == "getToneCategoryInfo"
				&& ConstantInfo.ringResult != null) {
			String result = ConstantInfo.ringResult;
			view = getView(apiName, result);
			frameLayout.removeAllViews();
			frameLayout.addView(view);
		} else if (apiName == "getToneCategoryInfo"
				&& shared.getString("ringResult", null) != null) {
			String result = shared.getString(
					"ringResult", null);
			view = getView(apiName, result);
			frameLayout.removeAllViews();
			frameLayout.addView(view);
		} else {
			// itemView stays highlighted while loading; dismissPopuBar and the cancel listener
			// reset it to transparent.
			this.currentView = itemView;
			currentView.setBackgroundResource(R.drawable.list_selector_background_pressed);

			showPopuBar();
			// A null parameter list is replaced with an empty one before the worker sends it.
			if (postParameters == null) {
				postParameters = new ArrayList<NameValuePair>();
			}

			// 回调方法
			callback = new Callback() {

				@Override
				public void getResult(String apiName, String result) {
					if (runBz == 0) {
						runBz = -1;

						MainActivity.current = 21;

						if (apiName.equals("getCategoryInfo")) {

						
							// The fresh JSON is stored under its key, so the next call takes the
							// stored branch instead of the network.
							shared.edit().putString("paperResult", result).commit();
							view = getView(apiName, result);
							frameLayout.removeAllViews();
							frameLayout.addView(view);
						} else if (apiName.equals("getToneCategoryInfo")) {
							shared.edit().putString("ringResult", result).commit();
							view = getView(apiName, result);
							frameLayout.removeAllViews();
							frameLayout.addView(view);

						}
					}
				}
			};

			// 从网络获取数据 显示分类
			getData(apiName, callback, postParameters, 0);

		}

	}

	@SuppressLint("NewApi")
	private View getView(final String apiName, String result) {
		// Each call inflates a new layout and replaces the view, list and adapter fields. The
		// click listener indexes paperList or ringList, so it relies on the list parsed in this
		// call.
		view = inflater.inflate(R.layout.img_category_view, null);
		titlTextView=(TextView) view.findViewById(R.id.title_center);
		listView = (ListView) view.findViewById(R.id.img_category_list);
		if (apiName.equals("getCategoryInfo")) {
			titlTextView.setText(context.getString(R.string.wallpaper));
			// Gson reads the text as a JSON array of WallPaper objects in array order, which the
			// click handler later uses by position.
			paperList = gson.fromJson(result,
					new TypeToken<List<WallPaper>>() {
					}.getType());
			adapter = new PaperCateGoryAdapter(context, paperList);
			listView.setAdapter(adapter);
		} else if (apiName.equals("getToneCategoryInfo")) {
			titlTextView.setText(context.getString(R.string.ring));

			ringList = gson.fromJson(result, new TypeToken<List<RingBean>>() {
			}.getType());
			adapter = new RingCateGoryAdapter(context, ringList);
			listView.setAdapter(adapter);
		}
		 // If apiName matches neither branch, no adapter is set, so the list has no rows and this
		 // listener never fires.
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 @SuppressLint("ResourceAsColor")
		@Override
		 public void onItemClick(AdapterView<?> parent, View view, int position,
		 long id) {
		 currentView = view;
		 currentView.setBackgroundResource(R.drawable.list_selector_background_pressed);
		
		 TextView textView=(TextView) view.findViewById(R.id.category_name);
		 // The row's trimmed visible text becomes the title sent to the next screen under cName or
		 // name.
		 final String txtName=textView.getText().toString().trim();
		 selectName=txtName;
		 if (apiName.equals("getCategoryInfo")) {
		 // Each tap replaces the callback; getData stores it, and the handler later calls it with
		 // the item JSON.
		 callback = new Callback() {
		 @Override
		 public void getResult(String apiName, String result) {
		 if (runBz == 0) {
		 runBz = -1;
		 Intent intent = new Intent();
		 intent.setClass(context, WallPaperActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("cName", txtName);
		 // The JSON goes in as a Serializable under result, while the ring branch uses putString
		 // for the same key.
		 bundle.putSerializable("result", result);
		 intent.putExtra("bundle", bundle);
		 context.startActivity(intent);
		 }
		 }
		 };
		 showPopuBar();
		 postParameters = new ArrayList<NameValuePair>();
		 // position indexes the list parsed in getView, which matches the adapter row.
		 WallPaper wallPaper = paperList.get(position);
		 getData("GetCategoryImages?categoryCode="
		 + wallPaper.getCode(), callback, postParameters, 0);
		 } else if (apiName.equals("getToneCategoryInfo")) {
		 callback = new Callback() {
		 @Override
		 public void getResult(String apiName, String result) {
		 if (runBz == 0) {
		 runBz = -1;
		 Intent intent = new Intent();
		 intent.setClass(context, RingPopuActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("name", txtName);
		 bundle.putString("result", result);
		 intent.putExtra("bundle", bundle);
		 context.startActivity(intent);
		 }
		 }
		 };
		 showPopuBar();
		 postParameters = new ArrayList<NameValuePair>();
		 RingBean ringBean = ringList.get(position);
		 getData("GetCategoryTones?categoryCode="
		 + ringBean.getCode(), callback, postParameters, 0);
		 }
		 }
		 });

		return view;
	}

	/**
	 * The fields are set before runBz and the thread start, so the worker and the handler see this
	 * request's values. A new Thread is created on every call around the single Runnable.
	 */
	private void getData(String apiName, Callback callback,
			List<NameValuePair> postParameters, int bz) {
		this.callback = callback;
		this.apiName = apiName;
		this.postParameters = postParameters;

		runBz = 1;
		new Thread(thread).start();
	}

	private void initPopuBar() {
		// The dialog is built on the newest entry of ConstantInfo.activities rather than on
		// context, so it belongs to that Activity.
		progressDialog = new ProgressDialog(ConstantInfo.activities.get(ConstantInfo.activities.size()-1), R.style.theme_dialog_alert);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Setting -1 makes the handler drop the worker's eventual message; the worker
				// thread itself keeps running.
				runBz = -1;
				if (currentView != null) {
					currentView.setBackgroundColor(context.getResources()
							.getColor(R.color.transparent));
				}
			}
		});
	}

	/**
	 * isShowing is checked first so the method can be called whether or not the dialog is up.
	 */
	public void dismissPopuBar() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (currentView != null) {
			currentView.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
		}
	}

	public void showPopuBar() {
		// A dialog already shown is closed and reopened. setContentView follows show so the custom
		// layout overrides the content the dialog sets up when first shown.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.show();
		progressDialog.setContentView(R.layout.window_layout);
	}

}
