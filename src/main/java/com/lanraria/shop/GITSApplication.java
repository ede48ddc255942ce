/*
 * Sets global AQuery limits when the app starts: at most 8 concurrent network requests, plus size
 * bounds for its icon and bitmap memory caches. Those caches are emptied whenever the system
 * reports low memory.
 */
package com.lanraria.shop;

import android.app.Application;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;

public class GITSApplication extends Application {
	@Override
	public void onCreate() {
		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(40);
		BitmapAjaxCallback.setPixelLimit(400 * 400);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		BitmapAjaxCallback.clearCache();
	}
}
