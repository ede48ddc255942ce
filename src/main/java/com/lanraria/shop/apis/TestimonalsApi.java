/*
 * Fetches a list of testimonials and passes them, or an error message, to a listener. callApi
 * notifies the listener first, then starts the request with one shared callback field. The
 * callback parses the body with Gson into a wrapper, and its status string decides between
 * onApiResultOk and onApiResultError.
 */
package com.lanraria.shop.apis;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.TestimonialDao;

import java.util.List;

public class TestimonalsApi extends BaseApi {

	private ApiResultListener resultListener;
	private String URL;

	public TestimonalsApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(List<TestimonialDao> testimonials);
	}

	private class ApiDao extends BaseApiDao {
		private List<TestimonialDao> result;

		public List<TestimonialDao> getResult() {
			return result;
		}
	}

	public void callApi() {
		URL = "http://api.shop.example/index.php/testimonial/random";

		resultListener.onApiPreCall();
		aq.ajaxCancel();
		aq.ajax(URL, String.class, callback);
	}

	private AjaxCallback<String> callback = new AjaxCallback<String>() {
		@Override
		public void callback(String url, String result, AjaxStatus status) {
			// A null body means the request failed, so the status message is reported; parse
			// errors, including a null parsed object, report the exception's message instead.
			if (result != null) {
				try {
					ApiDao apiDao = gson.fromJson(result, ApiDao.class);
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
		};
	};
}
