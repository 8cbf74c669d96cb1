/*
 * Shows a category screen with two fixed rows, wallpaper and ringtone, and on a tap asks
 * IxdenixService for that category's data. getView inflates a fresh layout through initView, which
 * binds the rows from getData to a SimpleAdapter and sets this object as the click listener. The
 * frameLayout found there is passed to the service on every tap, so getView must run before any
 * click arrives.
 */
package com.ixdenix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sysazo.sms.ringtone.R;
import com.ixdenix.utils.IxdenixService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类整体视图, 显示分类列表及相关分类列表如桌面壁纸分类列表, 铃声分类列表
 */
public class CategoryView implements AdapterView.OnItemClickListener {
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private TextView centerText;
	private FrameLayout frameLayout;
	private ListView listView;
	private List<Map<String, Object>> list;
	
	public CategoryView(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(){
		initView();
		return view;
	}
	
	public void initView(){
		view = inflater.inflate(R.layout.category_view, null);
		centerText = (TextView)view.findViewById(R.id.title_center);
		centerText.setText(context.getString(R.string.category));
		
		frameLayout = (FrameLayout)view.findViewById(R.id.category_frame);
		listView = (ListView)view.findViewById(R.id.category_list);
		// Keys and ids pair up by index: "image" puts a drawable id into cate_img, and "cate_name"
		// puts text into cate_name.
		SimpleAdapter adapter = new SimpleAdapter(context, getData(), R.layout.category_item,
				new String[]{"image","cate_name"}, 
				new int[]{R.id.cate_img, R.id.cate_name});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}
	
	/**
	 * Rebuilds the list field on each call; onItemClick relies on this order, with wallpaper at 0
	 * and ringtone at 1.
	 */
	private List<Map<String, Object>> getData(){
		list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.category_wallpager);
		map.put("cate_name", context.getString(R.string.wallpaper));
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("image", R.drawable.categorysound);
		map.put("cate_name", context.getString(R.string.ring));
		list.add(map);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Here view is the tapped row, not the root field; a new service object is made for each
		// tap, and other positions do nothing.
		if (position == 0){
			IxdenixService ixdenixService = new IxdenixService(context);
			ixdenixService.getInfoFromServer("getCategoryInfo", frameLayout, view, null);
		}else if (position == 1) {
			IxdenixService ixdenixService = new IxdenixService(context);
			ixdenixService.getInfoFromServer("getToneCategoryInfo", frameLayout, view, null);
		}
	}
}
