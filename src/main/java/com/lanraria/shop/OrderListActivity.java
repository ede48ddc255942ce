/*
 * Lists the user's orders fetched through OrderListApi and opens the detail screen for a tapped
 * row. onCreate binds the adapter to listOrderData and starts the first call. The listener then
 * drives the progress view and, on success, replaces the list contents and notifies the adapter.
 * The progress view's retry button repeats the same call. The adapter renders each order's name,
 * status, date, total and product lines from listOrderData, the one list that both it and
 * onListItemClick index by position.
 */
package com.lanraria.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.apis.OrderListApi;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.utils.Utils;
import com.lanraria.shop.views.MyProgressView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends SherlockListActivity {
	private Context ctx = this;
	private List<OrderDao> listOrderData = new ArrayList<OrderDao>();
	MyAdapter mAdapter;

	MyProgressView progressView;

	private OrderListApi orderListApi;
	/**
	 * A pre-call starts the progress view, an error stops it and shows the message, and success
	 * hides it before the new data lands.
	 */
	OrderListApi.ApiResultListener orderListApiListener = new OrderListApi.ApiResultListener() {

		@Override
		public void onApiResultError(String errorMessage) {
			progressView.stopAndError(errorMessage, true);
		}

		@Override
		public void onApiPreCall() {
			progressView.startProgress();
		}

		@Override
		public void onApiResultOk(List<OrderDao> listOrderDao) {
			progressView.stopAndGone();
			// The list is cleared before adding, so a retry or a repeated call replaces the orders
			// instead of appending duplicates.
			listOrderData.clear();
			listOrderData.addAll(listOrderDao);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressView = (MyProgressView) findViewById(R.id.progressview);
		mAdapter = new MyAdapter();
		setListAdapter(mAdapter);

		orderListApi = new OrderListApi(ctx, orderListApiListener);
		orderListApi.callApi();
		progressView.setRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderListApi.callApi();
			}
		});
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

	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx, OrderListActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes listOrderData directly, matching getItem; getItemId is just the
		// position too.
		OrderDetailActivity.startThisActivity(OrderListActivity.this,
				listOrderData.get(position));
	}

	private class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		/**
		 * Rebuilds the product rows inside a possibly recycled row. Clearing first drops the rows
		 * of the order the view last showed, also when the list is null and no rows follow.
		 */
		private void initMyOrder(LinearLayout layout,
				List<OrderDao.ProductOrderDao> listProductOrder) {
			layout.removeAllViews();
			if (listProductOrder == null)
				return;
			for (int i = 0; i < listProductOrder.size(); i++) {
				OrderDao.ProductOrderDao data = listProductOrder.get(i);

				View view = getLayoutInflater().inflate(
						R.layout.view_orderlist_product, null);
				TextView tvProduct = (TextView) view
						.findViewById(R.id.tv_product);
				String product = data.getProduct_name();
				String productAttr = data.getProduct_attr_value();
				int qty = data.getQty();
				tvProduct.setText(product + " x " + qty + " (" + productAttr
						+ ")");

				layout.addView(view);
			}
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Rows are recycled: a reused view keeps its old texts and product rows until they are
			// set again below.
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.row_order, null);
			}
			TextView tvName = (TextView) v.findViewById(R.id.tv_name);
			TextView tvStatus = (TextView) v.findViewById(R.id.tv_status);
			TextView tvDate = (TextView) v.findViewById(R.id.tv_date);
			TextView tvTotal = (TextView) v.findViewById(R.id.tv_total);
			LinearLayout layoutProduct = (LinearLayout) v
					.findViewById(R.id.layout_product);

			OrderDao item = getItem(position);
			tvName.setText(item.getOrder_ship_name());

			try {
				// Underscores become spaces for display, e.g. NOT_SHIPPED reads NOT SHIPPED. A
				// null status throws inside the try and is swallowed, so the date, total and
				// products are still filled in.
				tvStatus.setText(item.getOrder_status().replace("_", " "));
				if (item.getOrder_status().equals("CANCELLED")) {
					// Each known status gets its own color; ON_HOLD and PROCESSING_PAYMENT share
					// one, and any other status keeps the color the view already had.
					tvStatus.setTextColor(Color.parseColor("#A7A7A7"));
				} else if (item.getOrder_status().equals("COMPLETED")) {
					tvStatus.setTextColor(Color.parseColor("#0B4989"));
				} else if (item.getOrder_status().equals("NOT_SHIPPED")) {
					tvStatus.setTextColor(Color.parseColor("#000000"));
				} else if (item.getOrder_status().equals("ON_HOLD")) {
					tvStatus.setTextColor(Color.parseColor("#FF0000"));
				} else if (item.getOrder_status().equals(
						"PROCESSING_PAYMENT")) {
					tvStatus.setTextColor(Color.parseColor("#FF0000"));
				}
			} catch (Exception e) {

			}
			tvDate.setText(Utils.formatDateWithTimezone(item.getOrder_datetime()));
			// This is the same total as the detail screen, subtotal plus courier price, e.g.
			// 100000 + 9000 gives "TOTAL: Rp 109000" with locale grouping.
			tvTotal.setText("TOTAL: Rp "
					+ NumberFormat.getInstance().format(
							item.getOrder_subtotal()
									+ item.getOrder_courier_price()));

			initMyOrder(layoutProduct, item.getProducts());

			return v;
		}

		@Override
		public final int getCount() {
			// The count is read live from listOrderData, so it follows each clear and addAll once
			// notifyDataSetChanged runs.
			return listOrderData.size();
		}

		@Override
		public final OrderDao getItem(int position) {
			return listOrderData.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

	}

}
