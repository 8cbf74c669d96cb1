/*
 * Builds the personal-center screen on the shared category_view layout, listing two local-content
 * entries and opening the matching native activity when one is tapped, as long as external storage
 * is mounted. getView inflates a new layout through initView on each call, and the rows from
 * getData feed a SimpleAdapter with this object as the item click listener.
 */
package com.ixdenix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.sms.ringtone.PaperNativeActivity;
import com.sysazo.sms.ringtone.R;
import com.sysazo.sms.ringtone.RingNativeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心视图, 提供对本地桌面壁纸、铃声的管理入口
 */
public class CenterCategoryView implements AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private TextView centerText;
	private ListView listView;
	private List<Map<String, Object>> list;

	public CenterCategoryView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public View getView() {
		initView();
		return view;
	}

	public void initView() {
		view = inflater.inflate(R.layout.category_view, null);
		centerText = (TextView) view.findViewById(R.id.title_center);
		centerText.setText(R.string.personal_center);

		listView = (ListView) view.findViewById(R.id.category_list);
		// Keys "image" and "cate_name" map by index onto cate_img and cate_name in each row.
		SimpleAdapter adapter = new SimpleAdapter(context, getData(),
				R.layout.category_item, new String[] { "image", "cate_name" },
				new int[] { R.id.cate_img, R.id.cate_name });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Row order fixes the positions that onItemClick tests: 0 opens the wallpaper activity and 1
	 * opens the ringtone activity.
	 */
	private List<Map<String, Object>> getData() {
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.category_wallpager);
		map.put("cate_name", context.getString(R.string.my_papaer));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("image", R.drawable.categorysound);
		map.put("cate_name", context.getString(R.string.my_ring));
		list.add(map);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();

		// The storage check runs before the position is read, so with no mounted card every tap
		// only shows the no_sdcard toast and nothing starts; positions beyond 1 start nothing
		// either.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
		}else{
			if (position == 0) {
				intent.setClass(context, PaperNativeActivity.class);
				context.startActivity(intent);
			} else if (position == 1) {
				intent.setClass(context, RingNativeActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
