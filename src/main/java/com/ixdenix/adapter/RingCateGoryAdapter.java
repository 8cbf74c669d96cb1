/*
 * Feeds a ListView one row per RingBean, reusing recycled rows and setting only the name text. Any
 * other field a row shows would need resetting here as well.
 */
package com.ixdenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.sms.ringtone.R;
import com.ixdenix.bean.RingBean;

import java.util.List;

/**
 * One row per ringtone category, with its name in category_name.
 */
public class RingCateGoryAdapter extends BaseAdapter {
	private Context context;
	private List<RingBean> ringList;

	public RingCateGoryAdapter(Context context, List<RingBean> ringList) {
		this.context = context;
		this.ringList = ringList;
	}

	@Override
	public int getCount() {
		return ringList.size();
	}

	@Override
	public Object getItem(int position) {
		return ringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id stays tied to a bean only while the list order holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the row is inflated without layout params from the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.ring_category_view_item, null);
		}
		((TextView) convertView.findViewById(R.id.category_name)).setText(ringList.get(position).getName());
		return convertView;
	}
}
