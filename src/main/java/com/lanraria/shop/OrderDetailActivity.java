/*
 * Detail screen for one order, rebuilt from the JSON that startThisActivity puts in the intent
 * under "order" and that onCreate reads back with Gson. onCreate fills the customer, shipping and
 * payment texts. initMyOrder adds one row per product plus the shipping, subtotal and total lines.
 * The order status then decides the pay button's text, whether it is enabled and which sections
 * show. Tapping the enabled button hands the same order on to the transfer confirmation screen.
 */
package com.lanraria.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.daos.OrderDao;
import com.google.gson.Gson;

import java.text.NumberFormat;

public class OrderDetailActivity extends SherlockActivity implements
		View.OnClickListener {
	private OrderDao orderData;
	private LinearLayout layoutProducts;
	private TextView tvShipping, tvSubtotal, tvTotal, tvFullname, tvAddress,
			tvKecamatan, tvPhone, tvPayDesc, tvMessage, tvAwb;
	private TextView tvCustName, tvCustEmail, tvCustPhone;
	private Button btnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		layoutProducts = (LinearLayout) findViewById(R.id.layout_products);
		tvShipping = (TextView) findViewById(R.id.tv_shipping);
		tvSubtotal = (TextView) findViewById(R.id.tv_subtotal);
		tvTotal = (TextView) findViewById(R.id.tv_total);

		tvFullname = (TextView) findViewById(R.id.tv_fullname);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvKecamatan = (TextView) findViewById(R.id.tv_kecamatan);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPayDesc = (TextView) findViewById(R.id.tv_pay_description);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		tvAwb = (TextView) findViewById(R.id.tv_courier_awb);
		tvCustName = (TextView) findViewById(R.id.tv_cus_fullname);
		tvCustEmail = (TextView) findViewById(R.id.tv_cus_email);
		tvCustPhone = (TextView) findViewById(R.id.tv_cus_phone);

		btnPay = (Button) findViewById(R.id.btn_confirm_pay);
		btnPay.setOnClickListener(this);

		// The extra must be present and hold an OrderDao's JSON, because every field read below
		// depends on it.
		orderData = new Gson().fromJson(getIntent().getStringExtra("order"),
				OrderDao.class);

		setTitle("Pesanan: #" + orderData.getOrder_id());
		initMyOrder();
		tvCustName.setText(orderData.getCustomer().getCustomer_name());
		tvCustEmail.setText(orderData.getCustomer().getCustomer_email());
		tvCustPhone.setText(orderData.getCustomer().getCustomer_phone());

		tvFullname.setText(orderData.getOrder_ship_name());
		tvAddress.setText(orderData.getOrder_ship_address());
		tvKecamatan.setText(orderData.getOrder_ship_kecamatan());
		tvPhone.setText("Tel: " + orderData.getOrder_ship_phone());
		tvPayDesc.setText(orderData.getPay_method_description());
		// Null and empty messages both hide the view instead of leaving a blank line.
		if (orderData.getOrder_message() != null
				&& !orderData.getOrder_message().equals("")) {
			tvMessage.setText(orderData.getOrder_message());
		} else {
			tvMessage.setVisibility(View.GONE);
		}

		// Only these four statuses change the button. Any other status leaves it enabled with its
		// layout text and keeps the pay-to section visible, so the user can still confirm a
		// transfer.
		if (orderData.getOrder_status().equals("PROCESSING_PAYMENT")) {
			btnPay.setText("Pembayaran Anda sedang diproses");
			btnPay.setEnabled(false);
		} else if (orderData.getOrder_status().equals("COMPLETED")) {
			btnPay.setText("Terima kasih telah memesan");
			btnPay.setEnabled(false);
			// A completed order hides the pay-to section and shows the awb section with the
			// courier value.
			findViewById(R.id.layout_pay_to).setVisibility(View.GONE);
			findViewById(R.id.layout_awb).setVisibility(View.VISIBLE);
			tvAwb.setText(orderData.getOrder_courier_awb());
		} else if (orderData.getOrder_status().equals("NOT_SHIPPED")) {
			btnPay.setText("Pengiriman sedang diproses");
			btnPay.setEnabled(false);
			findViewById(R.id.layout_pay_to).setVisibility(View.GONE);
		} else if (orderData.getOrder_status().equals("CANCELLED")) {
			btnPay.setText("Pemesanan dibatalkan");
			btnPay.setEnabled(false);
			findViewById(R.id.layout_pay_to).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initMyOrder() {
		// Each product gets its own inflated row appended to layoutProducts. onCreate calls this
		// once, so existing rows aren't cleared first.
		for (int i = 0; i < orderData.getProducts().size(); i++) {
			OrderDao.ProductOrderDao data = orderData.getProducts().get(i);

			View view = getLayoutInflater().inflate(
					R.layout.view_checkout_product, null);
			TextView tvProduct = (TextView) view.findViewById(R.id.tv_product);
			TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);

			String product = data.getProduct_name();
			String productAttr = data.getProduct_attr_value();
			int qty = data.getQty();
			int price = data.getPrice();

			tvProduct.setText(product + " x " + qty + " (" + productAttr + ")");
			// The row price is quantity times unit price, e.g. 3 x 15000 gives 45000, grouped with
			// the device locale's separators.
			tvPrice.setText("Rp "
					+ NumberFormat.getInstance().format(qty * price));

			layoutProducts.addView(view);
		}

		tvShipping.setText("Rp "
				+ NumberFormat.getInstance().format(
						orderData.getOrder_courier_price()));
		tvSubtotal.setText("Rp "
				+ NumberFormat.getInstance().format(
						orderData.getOrder_subtotal()));
		// The total is computed here as subtotal plus courier price, e.g. 100000 + 9000 = 109000;
		// no total field of the order is read.
		tvTotal.setText("Rp "
				+ NumberFormat.getInstance().format(
						orderData.getOrder_subtotal()
								+ orderData.getOrder_courier_price()));
	}

	/**
	 * Serializes the whole order to JSON so it travels as a single string extra; onCreate parses
	 * it back into a new OrderDao.
	 */
	public static void startThisActivity(Context ctx, OrderDao order) {
		Intent intent = new Intent(ctx, OrderDetailActivity.class);
		Gson gson = new Gson();
		String jsonOrder = gson.toJson(order);
		intent.putExtra("order", jsonOrder);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_pay:
			// Reached only while the button is enabled, that is, for statuses other than the four
			// handled in onCreate.
			ConfirmTransferActivity.startThisActivity(this, orderData);
			break;
		}
	}
}
