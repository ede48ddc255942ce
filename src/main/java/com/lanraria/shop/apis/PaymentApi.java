/*
 * Submits a payment confirmation for an order and returns the server's payment record to the
 * listener. Here callApi builds the form pairs itself on the calling thread and keeps them in a
 * field; the AsyncTask then posts that list, parses the reply and reports a payment or an error
 * message. A repeat call cancels the earlier task.
 */
package com.lanraria.shop.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.PaymentDao;
import com.lanraria.shop.utils.Constants;
import com.lanraria.shop.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaymentApi extends BaseApi {
	
	public static final int PAYMENT_BALANCE = 1;
	public static final int PAYMENT_BCA = 2;
	public static final int PAYMENT_BNI = 3;
	public static final int PAYMENT_MANDIRI = 4;
	
	private String URL;
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	
	private ApiResultListener resultListener;
	
	private TheAsyncTask theAsyncTask;

	public PaymentApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public void callApi(int orderId, String paymentAccName,
			String paymentAccNumber, String paymentBankFrom,
			String paymentDate, String paymentMessage) {
		URL = "http://api.shop.example/index.php/orders/pay";
		// A fresh list replaces the field rather than clearing it, so a task that already read the
		// old list keeps its own pairs.
		nameValuePairs = new ArrayList<NameValuePair>(2);
	    // Gson writes an int as plain decimal text, so order 42 is sent as "42".
	    nameValuePairs.add(new BasicNameValuePair("order_id", gson.toJson(orderId)));
	    // Concatenation sends a null account name as "null"; the other strings go as given.
	    nameValuePairs.add(new BasicNameValuePair("payment_acc_name", paymentAccName + ""));
	    nameValuePairs.add(new BasicNameValuePair("payment_acc_number", paymentAccNumber));
	    nameValuePairs.add(new BasicNameValuePair("payment_bank_from", paymentBankFrom));
	    nameValuePairs.add(new BasicNameValuePair("payment_date", paymentDate));
	    nameValuePairs.add(new BasicNameValuePair("payment_message", paymentMessage));
		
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
			
			try {
				String jsonText = Utils.postToHTTP(URL, nameValuePairs);
				resDao = gson.fromJson(jsonText, PaymentApiDao.class);
			} catch (Exception e) {
				resDao = new BaseApiDao("error", e.getMessage());
			}
			
			return resDao;
		}
		
		@Override
		protected void onPostExecute(BaseApiDao result) {
			// The cast holds because only a parsed PaymentApiDao can carry "success"; the catch
			// branch sets "error", and a null result reports Constants.ERROR_NO_ANSWER.
			if (result != null && result.getStatus().equals("success")) {
				PaymentApiDao apiDao = (PaymentApiDao) result;
				resultListener.onApiResultOk(apiDao.getResult());
			} else {
				resultListener.onApiResultError(result != null ? result.getErrorMessage() : Constants.ERROR_NO_ANSWER);
			}
		}
		
	}
	
	private class PaymentApiDao extends BaseApiDao {
		private PaymentDao result;
		
		public PaymentDao getResult() {
			return result;
		}
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(PaymentDao result);
	}

}
