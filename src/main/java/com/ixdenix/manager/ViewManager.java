/*
 * Keeps one lazily created ViewManager and turns a type key into a freshly built view from one of
 * three view classes.
 */
package com.ixdenix.manager;

import android.content.Context;
import android.view.View;

import com.ixdenix.view.CategoryView;
import com.ixdenix.view.CenterCategoryView;
import com.ixdenix.view.MainView;

/**
 * 用来管理Views的类
 * 
 * 
 */
public class ViewManager {

	private static ViewManager viewManager;

	private View view;

	private Context context;

	private ViewManager(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept for good; later calls ignore their argument and
	 * return the same instance.
	 */
	public static ViewManager getViewManager(Context context) {
		if (viewManager == null) {
			viewManager = new ViewManager(context);
		}
		return viewManager;
	}

	/**
	 * 通过类型返回不同的View对象
	 * 
	 * @param type
	 * @return view
	 */
	public View getViewByType(String type) {
		// A new view object is built on every call. Any key other than home, category or center,
		// including null, returns null.
		View view = null;
		if ("home".equals(type)) {

			view = new MainView(context).getView();

		} else if ("category".equals(type)) {

			view = new CategoryView(context).getView();

		} else if ("center".equals(type)) {

			view = new CenterCategoryView(context).getView();

		}
		return view;
	}

}
