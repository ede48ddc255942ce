/*
 * Loads the full category list with AQuery and hands it to the listener given at construction.
 * callApi signals onApiPreCall, cancels pending AQuery requests, then starts a cached GET whose
 * callback parses the JSON and reports either the list or an error message.
 */
package com.lanraria.shop.apis;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.CategoryDao;

import java.util.List;

public class CategoryApi extends BaseApi {
	
	private String URL;
	
	private ApiResultListener resultListener;

	public CategoryApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public void callApi() {
		URL = "http://api.shop.example/index.php/products/all_cat";
		
		resultListener.onApiPreCall();

		aq.ajaxCancel(); 
		// AQuery reads the expiry in milliseconds: 86400000 is 24 hours, so a cached answer
		// younger than a day can be used instead of a new request.
		aq.ajax(URL, String.class, 86400000L, callback);
	}
	
	private AjaxCallback<String> callback = new AjaxCallback<String>() {
		@Override
		public void callback(String url, String result, AjaxStatus status) {
			// A null result means the request failed, so AQuery's status message is reported; a
			// malformed body or null status throws inside the try and reports the exception
			// message.
			if (result != null) {
				try {
					CategoriesApiDao apiDao = gson.fromJson(result, CategoriesApiDao.class);
					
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
	
	private class CategoriesApiDao extends BaseApiDao {
		private List<CategoryDao> result;

		public List<CategoryDao> getResult() {
			return result;
		}
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(List<CategoryDao> result);
	}

}
