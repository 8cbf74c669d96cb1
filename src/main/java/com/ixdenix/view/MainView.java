/*
 * Builds the home recommendation screen: setUpView inflates first_page, shows the recommond title,
 * and fills img_list through ImgListAdapter with the file names found in the smallimages asset
 * folder. Each getView call rebuilds the layout and reads the folder again.
 */
package com.ixdenix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.sms.ringtone.R;
import com.ixdenix.adapter.ImgListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐视图, 显示assets中smallimages目录下的图片列表
 */
@SuppressLint("ParserError")
public class MainView {
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private TextView tuijianText;
	private ListView listView;
	private ImgListAdapter listAdapter;
	public String[] imgNames;
	private List arrayList;
	
	public MainView(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public View getView(){
		setUpView();
		return view;
	}
	
	

	private void setUpView() {
		view = inflater.inflate(R.layout.first_page, null);
		tuijianText = (TextView)view.findViewById(R.id.title_center);
		tuijianText.setText(R.string.recommond);
		tuijianText.setVisibility(View.VISIBLE);
		
		listView = (ListView)view.findViewById(R.id.img_list);
		listView.setSelector(R.drawable.hide_listview_yellow_selector);
		initList();
		// initList must run first, since the adapter takes arrayList as it stands at this point.
		listAdapter = new ImgListAdapter(context, arrayList);
		listView.setAdapter(listAdapter);
	}



	/**
	 * AssetManager.list returns entry names inside the folder, not full paths; each is copied into
	 * arrayList in the same order, and the public imgNames keeps the same names.
	 */
	private void initList() {
		AssetManager assetManager = context.getAssets();
        try {
			imgNames = assetManager.list("smallimages");
		} catch (IOException e) {
			e.printStackTrace();
		}
        arrayList = new ArrayList();
        for ( int i = 0; i < imgNames.length; i++ )
        {
                arrayList.add(imgNames[i]);
        }
	}
	
}
