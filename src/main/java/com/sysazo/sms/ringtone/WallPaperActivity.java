/*
 * Shows a JSON list of wallpapers, passed in the "bundle" extra with a title cName, ten per page
 * with back and next buttons. The whole list is parsed once and also stored in the shared
 * ConstantInfo.paperList. Each page is copied into currentList, and each page change hands that
 * list to a new adapter. currentPage starts at 1, and the buttons never move it below 1 or past
 * totalPages.
 */
package com.sysazo.sms.ringtone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdenix.adapter.ImgOneTypeAdapter;
import com.ixdenix.bean.SinglePaper;
import com.ixdenix.constant.ConstantInfo;

import java.util.ArrayList;
import java.util.List;

public class WallPaperActivity extends Activity implements View.OnClickListener
{
	private Intent intent;
	private TextView titleText;
	private String cName;
	private Button backBtn;
	private Button nextBtn;
	private ListView imgList;
	private String result;
	private List<SinglePaper> papers;
	private ImgOneTypeAdapter adapter;
	private Gson gson;
	private List<SinglePaper> allList;
	private List<SinglePaper> currentList;
	private TextView currentText;
	private int currentPage;
	private final int pageCount = 10;
	private TextView allCountText;
	private int totalPages;
	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_type);
		intent = getIntent();
		// Must be set before initView, which builds the first page from it.
		currentPage = 1;
		Bundle bundle = intent.getBundleExtra("bundle");
		cName = bundle.getString("cName");
		result = bundle.getString("result");
		gson = new Gson();
		initView();
		initAd();
	}

	private void initView()
	{
		titleText = (TextView)findViewById(R.id.title_center);
		imgList = (ListView)findViewById(R.id.lv_img);
		currentText = (TextView)findViewById(R.id.tv_current);
		allCountText = (TextView)findViewById(R.id.tv_total);
		titleText.setText(cName);
		allList = gson.fromJson(result, new TypeToken<List<SinglePaper>>()
		{
		}.getType());
		ConstantInfo.paperList = allList;
		currentList = new ArrayList<SinglePaper>();
		initList();
		currentText.setText(currentPage + "");
		// Ceiling division: 23 papers give 23 / 10 + 1 = 3 pages, 20 give 2, and an empty list
		// gives 0.
		if(allList.size() % pageCount == 0)
		{
			totalPages = allList.size() / pageCount;
		}
		else
		{
			totalPages = allList.size() / pageCount + 1;
		}
		allCountText.setText(totalPages + "");
		backBtn = (Button)findViewById(R.id.iv_bk_btn);
		nextBtn = (Button)findViewById(R.id.iv_next_btn);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		adapter = new ImgOneTypeAdapter(this, currentList);
		adapter.setCurrentPage(currentPage);
		imgList.setAdapter(adapter);
	}

	private void initAd()
	{
		adview = new AdView(this, AdSize.SMART_BANNER, ConstantInfo.ADMOB);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_ad);
		layout.addView(adview);
		adview.loadAd(new AdRequest());
	}

	/**
	 * Fills currentList with the papers of the current page.
	 */
	private void initList()
	{
		currentList.clear();
		// For page 3 of 23 papers this takes indices 20 to 23; the entries are copied so the
		// adapter holds a list apart from allList.
		papers = allList.subList((currentPage - 1) * pageCount, getEnd());
		for(SinglePaper p : papers)
		{
			currentList.add(p);
		}
	}

	/**
	 * @return the exclusive end index of the current page in allList
	 */
	private int getEnd()
	{
		int end = allList.size();
		// end is the smaller of currentPage * pageCount and the list size, e.g. 30 capped to 23 on
		// page 3.
		if(currentPage * pageCount < end)
		{
			end = currentPage * pageCount;
		}
		return end;
	}

	@Override
	public void onClick(final View v)
	{
		switch(v.getId())
		{
			case R.id.iv_bk_btn:
				// Back does nothing on page 1.
				if(currentPage != 1)
				{
					currentPage--;
					currentText.setText(currentPage + "");
					initList();
					// Each page gets a new adapter built with the refilled list and its page
					// number.
					adapter = new ImgOneTypeAdapter(this, currentList);
					adapter.setCurrentPage(currentPage);
					imgList.setAdapter(adapter);
				}
				break;
			case R.id.iv_next_btn:
				// Next does nothing on the last page, or at all when there are no pages.
				if(currentPage < totalPages)
				{
					currentPage++;
					currentText.setText(currentPage + "");
					initList();
					adapter = new ImgOneTypeAdapter(this, currentList);
					adapter.setCurrentPage(currentPage);
					imgList.setAdapter(adapter);
				}
				break;
		}
	}
}
