/*
 * Sends a subscriber's name, email and phone as form fields in a POST and reports the parsed
 * outcome to a listener. callApi stores the URL and field list in fields, cancels any task still
 * running and starts a new AsyncTask. The task reads those fields on a background thread and
 * parses the response with Gson into a wrapper whose result is a SubscriberDao. On the UI thread
 * it hands that object, or an error message, to the listener. onApiPreCall fires before each
 * request.
 */
package com.lanraria.shop.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.SubscriberDao;
import com.lanraria.shop.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubscribeApi extends BaseApi {
	
	private ApiResultListener resultListener;
	private String URL;
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	private TheAsyncTask theAsyncTask;
	
	public SubscribeApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(SubscriberDao subscriber);
	}
	
	private class SubscribeApiDao extends BaseApiDao {
		@SuppressWarnings("unused")
		private SubscriberDao result;

		public SubscriberDao getResult() {
			return result;
		}
	}
	
	public void callApi(String subscriberName, String subscriberEmail, String subscriberPhone) {
		URL = "http://api.shop.example/index.php/subscriber/subscribe";
		nameValuePairs = new ArrayList<NameValuePair>(2);
		
		nameValuePairs.add(new BasicNameValuePair("subscriber_name", subscriberName));
		nameValuePairs.add(new BasicNameValuePair("subscriber_email", subscriberEmail));
		nameValuePairs.add(new BasicNameValuePair("subscriber_phone", subscriberPhone));
		
		// Cancelling the earlier task makes Android skip its onPostExecute, so only the latest
		// call reports a result to the listener.
		if (theAsyncTask != null) {
			theAsyncTask.cancel(true);
		}
		theAsyncTask = new TheAsyncTask();
		theAsyncTask.execute();
	}
	
	private class TheAsyncTask extends AsyncTask<String, Void, BaseApiDao> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		};
		
		@Override
		protected BaseApiDao doInBackground(String... params) {
			BaseApiDao dao;
			try {
				String jsonText = Utils.postToHTTP(URL, nameValuePairs);
				// Gson fills SubscribeApiDao's private result field reflectively; the params
				// argument is not used, since the request data comes from the outer fields.
				dao = gson.fromJson(jsonText, SubscribeApiDao.class);
			} catch (Exception e) {
				// Any failure, network or parse, becomes a dao built from "error" and the
				// exception message, so onPostExecute never receives an exception.
				dao = new BaseApiDao("error", e.getMessage());
			}
			return dao;
		}
		
		@Override
		protected void onPostExecute(BaseApiDao result) {
			// Gson returns null for empty text, so result can be null; the listener then gets a
			// null message.
			if (result != null && result.getStatus().equals("success")) {
				SubscribeApiDao apiDao = (SubscribeApiDao) result;
				resultListener.onApiResultOk(apiDao.getResult());
			} else {
				resultListener.onApiResultError(result != null ? result.getErrorMessage() : null);
			}
		}
		
	}
}
