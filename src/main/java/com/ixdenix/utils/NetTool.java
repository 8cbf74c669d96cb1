/*
 * Reports whether the device has an available active network, warning the user with a toast when a
 * network exists but is unavailable.
 */
package com.ixdenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetTool {
	private Context context;

	public NetTool(Context context) {
		this.context = context;
	}

	public boolean checkNetIsAvailable() {
		boolean bz = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// With no active network it returns false silently; the toast appears only when a network
		// is present but unavailable.
		if (networkInfo != null) {
			bz = networkInfo.isAvailable();
			if (bz) {
				bz = true;
			} else {
				Toast.makeText(context, "网络连接异常 请检查您的网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		return bz;
	}
}
