/*
 * Loads the products of one category with a cached AQuery GET and reports the list or an error
 * message to the listener. When a user is logged in the request also carries their id; the
 * callback parses the JSON.
 */
package com.lanraria.shop.apis;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.ProductDao;
import com.lanraria.shop.utils.Utils;

import java.util.List;

public class ProductApi extends BaseApi {
	
	private String URL;
	
	private ApiResultListener resultListener;

	public ProductApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public void callApi(int catId) {
		if (Utils.isLoggedIn(context)) {
			// Example: category 5 with logged-in user 7 requests .../products/all/5?user_id=7;
			// logged out, only .../products/all/5.
			URL = "http://api.shop.example/index.php/products/all/" + catId + "?user_id=" + Utils.getLoggedUserId(context);
		} else {
			URL = "http://api.shop.example/index.php/products/all/" + catId;
		}
		
		resultListener.onApiPreCall();

		aq.ajaxCancel(); 
		// AQuery reads the expiry in milliseconds, so 86400 keeps a cached list for 86.4 seconds.
		aq.ajax(URL, String.class, 86400L, callback);
	}
	
	private AjaxCallback<String> callback = new AjaxCallback<String>() {
		@Override
		public void callback(String url, String result, AjaxStatus status) {
			// A null result reports AQuery's status message; parse failures or a missing status
			// throw inside the try and report the exception message.
			if (result != null) {
				try {
					ProductsApiDao apiDao = gson.fromJson(result, ProductsApiDao.class);
					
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
	
	private class ProductsApiDao extends BaseApiDao {
		private List<ProductDao> result;

		public List<ProductDao> getResult() {
			return result;
		}
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(List<ProductDao> result);
	}

}
