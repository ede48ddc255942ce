/*
 * Checks whether the server lists a newer app build than the installed one and reports true or
 * false. callApi cancels any earlier task; the AsyncTask signals onApiPreCall, reads the server
 * number off the main thread and delivers the comparison in onPostExecute. Failures never reach
 * onApiResultError; they yield false.
 */
package com.lanraria.shop.apis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.lanraria.shop.utils.Utils;

public class CheckVersionApi extends BaseApi {
	
	private String URL;
	
	private ApiResultListener resultListener;
	
	private TheAsyncTask theAsyncTask;

	public CheckVersionApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		this.resultListener = resListener;
	}
	
	public void callApi() {
		URL = "http://api.shop.example/lastandroidversioncode.txt";
		
		if (theAsyncTask != null) {
			// Cancelling keeps a stale earlier check from reporting, since AsyncTask skips
			// onPostExecute for cancelled tasks.
			theAsyncTask.cancel(true);
		}
		theAsyncTask = new TheAsyncTask();
		theAsyncTask.execute();
	}
	
	private class TheAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				String res = Utils.getJsonResult(URL);
				
				// Text that is not a plain integer throws NumberFormatException, caught below,
				// giving false. Example: server "12" with installed 11 gives true; "11" gives
				// false.
				int lastVer = Integer.parseInt(res);
				
				if (lastVer > getVersionCode()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			resultListener.onApiResultOk(result);
		}
		
		private int getVersionCode() { 
			// Stays 0 if the package lookup fails, so any positive server number then counts as
			// newer.
			int v = 0; 
			try { 
				v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; 
			} catch (PackageManager.NameNotFoundException e) { 
				// do nothing 
			} 
			return v; 
		}
		
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(boolean result);
	}

}
