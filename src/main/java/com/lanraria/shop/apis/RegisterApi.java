/*
 * Registers a new customer by posting full name, phone, email and hashed password, then saves the
 * returned customer through Utils.login and passes it to the listener. callApi stores the inputs
 * in fields before starting an AsyncTask that reads them off the main thread; a repeat call
 * cancels the earlier task first.
 */
package com.lanraria.shop.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.CustomerDao;
import com.lanraria.shop.utils.Constants;
import com.lanraria.shop.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterApi extends BaseApi {
	
	private String URL;
	private String email;
	private String password;
	private String fullname;
	private String phone;
	
	private ApiResultListener resultListener;
	
	private TheAsyncTask theAsyncTask;

	public RegisterApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public void callApi(String fullname, String email, String password, String phone) {
		URL = "http://api.shop.example/index.php/users/register";
		this.email = email;
		this.password = password;
		this.fullname = fullname;
		this.phone = phone;
		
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
		}
		
		@Override
		protected BaseApiDao doInBackground(String... params) {
			BaseApiDao resDao;
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    // Concatenation sends a null fullname, phone or email as the text "null"; the email
		    // goes under the key username.
		    nameValuePairs.add(new BasicNameValuePair("fullname", fullname + ""));
		    nameValuePairs.add(new BasicNameValuePair("phone", phone + ""));
		    nameValuePairs.add(new BasicNameValuePair("username", email + ""));
		    // Only the Utils.md5 digest of the password is sent.
		    nameValuePairs.add(new BasicNameValuePair("password", Utils.md5(password)));
		    
			try {
				String jsonText = Utils.postToHTTP(URL, nameValuePairs);
				resDao = gson.fromJson(jsonText, ApiDao.class);
			} catch (Exception e) {
				// Network or parse failures become a status "error" result, taking the error
				// branch in onPostExecute.
				resDao = new BaseApiDao("error", e.getMessage());
			}
			
			return resDao;
		}
		
		@Override
		protected void onPostExecute(BaseApiDao result) {
			// The cast holds because "success" can only come from a Gson-parsed ApiDao; a null
			// result, as from an empty body, reports Constants.ERROR_NO_ANSWER.
			if (result != null && result.getStatus().equals("success")) {
				ApiDao apiDao = (ApiDao) result;
				
				CustomerDao customerDao = apiDao.getResult();
				// Utils.login runs before the listener, so whatever it records is in place when
				// onApiResultOk fires.
				Utils.login(context, customerDao);
				resultListener.onApiResultOk(apiDao.getResult());
			} else {
				resultListener.onApiResultError(result != null ? result.getErrorMessage() : Constants.ERROR_NO_ANSWER);
			}
		}
		
	}
	
	private class ApiDao extends BaseApiDao {
		private CustomerDao result;

		public CustomerDao getResult() {
			return result;
		}
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(CustomerDao result);
	}

}
