/*
 * Loads the logged-in customer's orders with a cached AQuery GET and reports the list or an error
 * message. callApi appends the id from Utils.getLoggedUserId, signals onApiPreCall, cancels
 * pending AQuery requests and starts the request; the callback parses the JSON.
 */
package com.lanraria.shop.apis;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.utils.Utils;

import java.util.List;

public class OrderListApi extends BaseApi {
	
	private String URL;
	
	private ApiResultListener resultListener;

	public OrderListApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public void callApi() {
		URL = "http://api.shop.example/index.php/orders/all_by_customer";
		URL += "?cus_id=" + Utils.getLoggedUserId(context);
		
		resultListener.onApiPreCall();

		aq.ajaxCancel(); 
		// The expiry is 60000 ms, one minute, so an answer served from AQuery's cache can be up to
		// a minute old.
		aq.ajax(URL, String.class, 60000L, callback);
	}
	
	private AjaxCallback<String> callback = new AjaxCallback<String>() {
		@Override
		public void callback(String url, String result, AjaxStatus status) {
			// A null result means failure and reports AQuery's status message; a bad body or
			// missing status throws inside the try and reports the exception message.
			if (result != null) {
				try {
					OrderListApiDao apiDao = gson.fromJson(result, OrderListApiDao.class);
					
					if (apiDao.getStatus().equals("success")) {
						resultListener.onApiResultOk(apiDao.getResult());
					} else {
						resultListener.onApiResultError(apiDao.getErrorMessage());
					}
				} catch (Exception e) {
					resultListener.onApiResultError(e.getMessage());
				}
			} else {
				resultListener.onApiResultError(status.getMessage());
			}
		}

	};
	
	private class OrderListApiDao extends BaseApiDao {
		private List<OrderDao> result;

		public List<OrderDao> getResult() {
			return result;
		}
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(List<OrderDao> result);
	}

}
