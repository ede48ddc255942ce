/*
 * Places an order by posting shipping details, prices, payment method, a message and the product
 * list, and returns the created order to the listener. callApi copies every argument into fields
 * and starts an AsyncTask; doInBackground turns those fields into form pairs off the main thread,
 * and onPostExecute reports the parsed order or an error message. A repeat call cancels the
 * earlier task before starting a new one.
 */
package com.lanraria.shop.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.lanraria.shop.daos.BaseApiDao;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.daos.OrderProductPostDao;
import com.lanraria.shop.utils.Constants;
import com.lanraria.shop.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderApi extends BaseApi {
	
	private String URL;
	private int customerId;
	private String orderShipName;
	private String orderShipAddress;
	private String orderShipKecamatan;
	private String orderShipPhone;
	private int orderSubtotal;
	private String orderCourierMethod;
	private int orderCourierPrice;
	private int paymentMethodId;
	private String message;
	List<OrderProductPostDao> products = new ArrayList<OrderProductPostDao>();
	
	private ApiResultListener resultListener;
	
	private TheAsyncTask theAsyncTask;

	public OrderApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;
	}
	
	public void callApi(int customerId, String orderShipName,
			String orderShipAddress, String orderShipKecamatan,
			String orderShipPhone, int orderSubtotal, String orderCourierMethod,
			int orderCourierPrice, List<OrderProductPostDao> products,
			int paymentMethodId, String message) {
		URL = "http://api.shop.example/index.php/orders/order";
		this.customerId = customerId;
		this.orderShipName = orderShipName;
		this.orderShipAddress = orderShipAddress;
		this.orderShipKecamatan = orderShipKecamatan;
		this.orderShipPhone = orderShipPhone;
		this.orderSubtotal = orderSubtotal;
		this.orderCourierMethod = orderCourierMethod;
		this.orderCourierPrice = orderCourierPrice;
		this.paymentMethodId = paymentMethodId;
		
		// Keeps the caller's list itself, not a copy, so changes made before the background task
		// serializes it are sent too.
		this.products = products;
		
		this.message = message;
		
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
			
			// The capacity of 2 is only an initial size; the list grows to hold all 11 pairs.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    // The whole product list goes as one field whose value is Gson's JSON array text, one
		    // object per product.
		    nameValuePairs.add(new BasicNameValuePair("products", gson.toJson(products)));
		    // Int fields are sent as decimal text through concatenation, e.g. customer 42 becomes
		    // "42".
		    nameValuePairs.add(new BasicNameValuePair("customer_id", customerId + ""));
		    nameValuePairs.add(new BasicNameValuePair("order_ship_name", orderShipName));
		    nameValuePairs.add(new BasicNameValuePair("order_ship_address", orderShipAddress));
		    nameValuePairs.add(new BasicNameValuePair("order_ship_kecamatan", orderShipKecamatan));
		    nameValuePairs.add(new BasicNameValuePair("order_ship_phone", orderShipPhone));
		    nameValuePairs.add(new BasicNameValuePair("order_subtotal", orderSubtotal + ""));
		    nameValuePairs.add(new BasicNameValuePair("order_courier_method", orderCourierMethod));
		    nameValuePairs.add(new BasicNameValuePair("order_courier_price", orderCourierPrice + ""));
		    nameValuePairs.add(new BasicNameValuePair("payment_method_id", paymentMethodId + ""));
		    nameValuePairs.add(new BasicNameValuePair("order_message", message));
		    
			try {
				String jsonText = Utils.postToHTTP(URL, nameValuePairs);
				resDao = gson.fromJson(jsonText, OrderApiDao.class);
			} catch (Exception e) {
				// Network or parse failures become a status "error" result, which onPostExecute
				// reports through onApiResultError.
				resDao = new BaseApiDao("error", e.getMessage());
			}
			
			return resDao;
		}
		
		@Override
		protected void onPostExecute(BaseApiDao result) {
			// The cast holds because only a Gson-parsed OrderApiDao can carry "success"; a null
			// result, as from an empty body, reports Constants.ERROR_NO_ANSWER.
			if (result != null && result.getStatus().equals("success")) {
				OrderApiDao apiDao = (OrderApiDao) result;
				resultListener.onApiResultOk(apiDao.getResult());
			} else {
				resultListener.onApiResultError(result != null ? result.getErrorMessage() : Constants.ERROR_NO_ANSWER);
			}
		}
		
	}
	
	/**
	 * Gson fills result from the response's result field; status and error message are read
	 * through BaseApiDao.
	 */
	private class OrderApiDao extends BaseApiDao {
		private OrderDao result;
		
		public OrderDao getResult() {
			return result;
		}
	}
	
	public static interface ApiResultListener extends BaseApiResultListener {
		public abstract void onApiResultOk(OrderDao result);
	}

}
