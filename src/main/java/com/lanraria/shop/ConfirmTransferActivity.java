/*
 * Confirms a bank transfer for one order. The order arrives as a Gson JSON string in the "order"
 * extra; startThisActivity writes it, and onCreate parses it to prefill the order number and
 * amount. Pressing send posts the order id and the trimmed transfer fields through PaymentApi.
 * Success returns to the catalog and opens the order list, and an error shows a toast.
 */
package com.lanraria.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanraria.shop.apis.PaymentApi;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.daos.PaymentDao;
import com.lanraria.shop.utils.Utils;
import com.google.gson.Gson;

public class ConfirmTransferActivity extends Activity implements View.OnClickListener {
	EditText inpOrderId, inpTotal, inpAccName, inpBank, inpAccNo, inpDate, inpMessage;

	PaymentApi paymentApi;

	Context ctx = this;
	OrderDao orderData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_transfer);

		inpOrderId = (EditText) findViewById(R.id.inp_order_no);
		inpTotal = (EditText) findViewById(R.id.inp_total);

		inpAccName = (EditText) findViewById(R.id.inp_acc_name);
		inpBank = (EditText) findViewById(R.id.inp_bank);
		inpAccNo = (EditText) findViewById(R.id.inp_acc_no);
		inpDate = (EditText) findViewById(R.id.inp_date);
		inpMessage = (EditText) findViewById(R.id.inp_message);

		findViewById(R.id.btn_send).setOnClickListener(this);

		Gson gson = new Gson();

		Intent i = getIntent();
		String order = i.getStringExtra("order");
		orderData = gson.fromJson(order, OrderDao.class);
		inpOrderId.setText(orderData.getOrder_id() + "");
		// The amount shown is subtotal plus courier price, e.g. 115000 + 18000 gives 133000. The
		// parentheses make the addition happen before concatenation with "" turns the sum into
		// text.
		inpTotal.setText((orderData.getOrder_subtotal() + orderData.getOrder_courier_price()) + "");

		paymentApi = new PaymentApi(this, paymentListener);
	}

	public static void startThisActivity(Context ctx, OrderDao order) {
		Intent i = new Intent(ctx, ConfirmTransferActivity.class);

		Gson gson = new Gson();
		// The order travels as a plain JSON string extra, so OrderDao needs no Parcelable or
		// Serializable support.
		String json = gson.toJson(order);

		i.putExtra("order", json);
		ctx.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Each field is sent as typed after trimming; this screen does no emptiness check.
			paymentApi.callApi(orderData.getOrder_id(), inpAccName.getText().toString().trim(), inpAccNo.getText().toString().trim(), inpBank.getText()
					.toString().trim(), inpDate.getText().toString().trim(), inpMessage.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	private PaymentApi.ApiResultListener paymentListener = new PaymentApi.ApiResultListener() {
		private ProgressDialog dialog;

		@Override
		public void onApiResultOk(PaymentDao obj) {
			dialog.cancel();
			Intent intent = new Intent(ctx, CatalogCategoryActivity.class);
			// CLEAR_TOP drops this screen and any others above an existing catalog activity before
			// the order list opens on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			OrderListActivity.startThisActivity(ctx);
		}

		@Override
		public void onApiResultError(String errorMessage) {
			dialog.cancel();
			Utils.showToast(ctx, errorMessage);
		}

		@Override
		public void onApiPreCall() {
			dialog = ProgressDialog.show(ctx, null, getString(R.string.txt_sending), true, true);
		}
	};
}
