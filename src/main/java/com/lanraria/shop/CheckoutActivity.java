/*
 * Shows the cart as an order summary, collects the buyer's delivery details, and places the order
 * through OrderApi. initMyOrder reads every cart row once at creation: it adds a line view and an
 * order item for each row and sums the subtotal. The kecamatan field suggests rows from
 * JNEDatabase. Picking one looks up its shipping cost by row id, and the total shown is always
 * subtotal plus that cost. Submitting validates the form and asks for confirmation before sending;
 * on success the cart is emptied and the user goes to the catalog and then the order list.
 */
package com.lanraria.shop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.apis.OrderApi;
import com.lanraria.shop.apis.PaymentApi;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.daos.OrderProductPostDao;
import com.lanraria.shop.db.CartDb;
import com.lanraria.shop.db.JNEDatabase;
import com.lanraria.shop.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CheckoutActivity extends SherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	EditText inpFullname, inpPhone, inpAddress;
	EditText inpMessage;
	AutoCompleteTextView inpKecamatan;
	TextView tvSubtotal, tvTotal, tvShipping;
	LinearLayout layoutProducts;
	RadioGroup rgPay;
	Context context = this;

	private CartDb cartDb;
	private Cursor cursorCart;

	/**
	 * Amounts are whole numbers shown after "Rp ". totalCost is set to subtotalCost once in
	 * initMyOrder and not changed afterwards, so the displayed total is totalCost + shippingCost,
	 * and shippingCost is 0 whenever no suggestion is currently picked.
	 */
	int shippingCost, subtotalCost, totalCost;

	/**
	 * Holds one entry per cart row, filled by initMyOrder and sent unchanged as the order's items.
	 */
	List<OrderProductPostDao> products = new ArrayList<OrderProductPostDao>();

	private JNEDatabase jneDatabase;
	OrderApi orderApi;
	/**
	 * Adapter for the kecamatan suggestions; it is kept in a field so onDestroy can release its
	 * cursor.
	 */
	private TarifListAdapter adapter;
	public static final String[] JNE_PROJECTION = new String[] { "_id", "city_name" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		layoutProducts = (LinearLayout) findViewById(R.id.layout_products);
		tvShipping = (TextView) findViewById(R.id.tv_shipping);
		tvSubtotal = (TextView) findViewById(R.id.tv_subtotal);
		tvTotal = (TextView) findViewById(R.id.tv_total);

		inpKecamatan = (AutoCompleteTextView) findViewById(R.id.inp_kecamatan);
		inpFullname = (EditText) findViewById(R.id.inp_fullname);
		inpPhone = (EditText) findViewById(R.id.inp_phone);
		inpAddress = (EditText) findViewById(R.id.inp_address);
		inpMessage = (EditText) findViewById(R.id.inp_message);

		inpKecamatan.setOnItemClickListener(this);
		// Picking a suggestion puts its text in before onItemClick sets the cost. Any later edit may
		// name another kecamatan, so the cost is dropped until a suggestion is picked again.
		inpKecamatan.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				shippingCost = 0;
				tvShipping.setText("");
				initTotal();
			}
		});

		rgPay = (RadioGroup) findViewById(R.id.rg_pay);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		jneDatabase = new JNEDatabase(this);
		// An empty constraint gives the starting suggestion cursor; typing later swaps it through
		// TarifListAdapter.runQueryOnBackgroundThread.
		Cursor c = jneDatabase.getTarifByCity("");
		adapter = new TarifListAdapter(this, c);
		inpKecamatan.setAdapter(adapter);

		initMyOrder();
		orderApi = new OrderApi(this, orderApiListener);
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
		// cartDb is kept in a field because the order success callback empties the cart through
		// it.
		cartDb = CartDb.getInstance(this);
		cursorCart = cartDb.getAllItems();
		// An empty cart skips the loop, leaving subtotalCost at 0 and products empty.
		if (cursorCart.moveToFirst()) {
			do {
				View addedview = getLayoutInflater().inflate(R.layout.view_checkout_product, null);
				TextView tvProduct = (TextView) addedview.findViewById(R.id.tv_product);
				TextView tvPrice = (TextView) addedview.findViewById(R.id.tv_price);

				String name = cursorCart.getString(cursorCart.getColumnIndex(CartDb.CartCol.product_name));
				int attrId = cursorCart.getInt(cursorCart.getColumnIndex(CartDb.CartCol.attr_id));
				String attr = cursorCart.getString(cursorCart.getColumnIndex(CartDb.CartCol.attr_value));
				int qty = cursorCart.getInt(cursorCart.getColumnIndex(CartDb.CartCol.quantity));
				int price = cursorCart.getInt(cursorCart.getColumnIndex(CartDb.CartCol.product_price));

				tvProduct.setText(name + " x " + qty + " (" + attr + ")");
				// The line price is unit price times quantity, e.g. 25000 x 3 gives 75000,
				// formatted with the default locale's digit grouping.
				tvPrice.setText("Rp " + NumberFormat.getInstance().format(price * qty));

				layoutProducts.addView(addedview);

				// Summed across rows: lines of 75000 and 40000 give a subtotal of 115000.
				subtotalCost += (price * qty);
				products.add(new OrderProductPostDao(attrId, qty, price));
			} while (cursorCart.moveToNext());
		}
		cursorCart.close();
		tvSubtotal.setText("Rp " + NumberFormat.getInstance().format(subtotalCost));
		totalCost = subtotalCost;
		initTotal();
	}

	private void initTotal() {
		// Called after every change to shippingCost. With subtotal 115000 and shipping 18000, this
		// shows Rp 133,000 in a locale that groups digits with commas.
		tvTotal.setText("Rp " + NumberFormat.getInstance().format(totalCost + shippingCost));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Every check runs even after one fails, so all empty fields get their error at once;
			// isValid only records the combined result.
			boolean isValid = true;
			if (inpFullname.getText().toString().trim().length() <= 0) {
				inpFullname.setError(getString(R.string.txt_required));
				isValid = false;
			}
			if (inpAddress.getText().toString().trim().length() <= 0) {
				inpAddress.setError(getString(R.string.txt_required));
				isValid = false;
			}
			if (inpPhone.getText().toString().trim().length() <= 0) {
				inpPhone.setError(getString(R.string.txt_required));
				isValid = false;
			}
			// Only picking a suggestion sets shippingCost. Typed text alone, or text edited after a
			// pick, leaves it at 0 and fails here.
			if (shippingCost == 0) {
				inpKecamatan.setError(getString(R.string.txt_required));
				isValid = false;
			}
			// -1 means no radio button is checked. The error label is hidden again once a method
			// is chosen, because only this handler changes it.
			if (rgPay.getCheckedRadioButtonId() == -1) {
				findViewById(R.id.tv_err_pay).setVisibility(View.VISIBLE);
				isValid = false;
			} else {
				findViewById(R.id.tv_err_pay).setVisibility(View.GONE);
			}

			if (!isValid) {
				Utils.showToast(context, getString(R.string.txt_error_validate));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Apakah Anda yakin data yang diisi sudah benar?");
				builder.setPositiveButton("Ya, Pesan Sekarang", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value sent to the server is PaymentApi's id of the method. Any other
						// checked id leaves 0.
						int paymentId = 0;

						if (rgPay.getCheckedRadioButtonId() == R.id.rb_pay_bca)
							paymentId = PaymentApi.PAYMENT_BCA;
						else if (rgPay.getCheckedRadioButtonId() == R.id.rb_pay_bni)
							paymentId = PaymentApi.PAYMENT_BNI;
						else if (rgPay.getCheckedRadioButtonId() == R.id.rb_pay_mandiri)
							paymentId = PaymentApi.PAYMENT_MANDIRI;
						else if (rgPay.getCheckedRadioButtonId() == R.id.rb_pay_balance)
							paymentId = PaymentApi.PAYMENT_BALANCE;

						// Subtotal and shipping go to the server as separate values rather than as
						// the summed total, the courier service is fixed to "JNE REG", and
						// products is the list built by initMyOrder.
						orderApi.callApi(Utils.getLoggedUserId(context), inpFullname.getText().toString(), inpAddress.getText().toString(),
								inpKecamatan.getText().toString(), inpPhone.getText().toString(), subtotalCost, "JNE REG", shippingCost, products,
								paymentId, inpMessage.getText().toString());
					}
				});
				builder.setNegativeButton("Periksa Lagi", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only closes the dialog and leaves the form as filled in.
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the suggestions' cursor also drops the observer that the adapter registered on it.
		adapter.changeCursor(null);
		// The database is closed after the adapter's cursor is released, since that cursor was
		// read from it.
		jneDatabase.close();
	}

	public static void startThisActivity(Context ctx) {
		Intent i = new Intent(ctx, CheckoutActivity.class);
		ctx.startActivity(i);
	}

	/**
	 * Feeds the kecamatan suggestions from JNEDatabase cursors and shows each row by its city_name
	 * column. CursorAdapter also needs an _id column, and that value is the id onItemClick passes
	 * to updateShippingCost. The true passed to the super constructor turns on auto-requery when
	 * the cursor's data changes.
	 */
	private class TarifListAdapter extends CursorAdapter implements Filterable {
		public TarifListAdapter(Context context, Cursor c) {
			super(context, c, true);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			// Uses the platform's single-line dialog item layout; it is inflated with parent's
			// layout params but not attached to it.
			final TextView view = (TextView) inflater.inflate(android.R.layout.select_dialog_item, parent, false);
			view.setText(cursor.getString(cursor.getColumnIndex("city_name")));
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view).setText(cursor.getString(cursor.getColumnIndex("city_name")));
		}

		@Override
		public String convertToString(Cursor cursor) {
			return cursor.getString(cursor.getColumnIndex("city_name"));
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			FilterQueryProvider filter = getFilterQueryProvider();
			if (filter != null) {
				return filter.runQuery(constraint);
			}

			return jneDatabase.getTarifByCity(constraint.toString());
		}
	}

	private void updateShippingCost(long cityId) {
		// getTarifById maps the picked row's _id to its shipping cost, and the label and total are
		// refreshed from it right after.
		shippingCost = jneDatabase.getTarifById(cityId);
		tvShipping.setText("Rp " + NumberFormat.getInstance().format(shippingCost));
		initTotal();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		updateShippingCost(id);
		// Closes the soft keyboard once a suggestion is picked.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inpKecamatan.getWindowToken(), 0);
	}

	/**
	 * onApiPreCall must run before either result callback, because both cancel the dialog it
	 * creates.
	 */
	private OrderApi.ApiResultListener orderApiListener = new OrderApi.ApiResultListener() {
		private ProgressDialog dialog;

		@Override
		public void onApiResultOk(OrderDao obj) {
			dialog.cancel();
			// The cart is cleared only after the order is accepted; on error the cart and the form
			// stay as they are.
			cartDb.deleteAll();

			Intent intent = new Intent(context, CatalogCategoryActivity.class);
			// CLEAR_TOP returns to an existing catalog activity in the task and closes the
			// activities above it, this one included; the order list is then opened on top of it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			OrderListActivity.startThisActivity(context);
		}

		@Override
		public void onApiResultError(String errorMessage) {
			dialog.cancel();
			Utils.showToast(context, errorMessage);
		}

		@Override
		public void onApiPreCall() {
			// The dialog is indeterminate and the user can cancel it; the reference is kept for
			// the result callbacks.
			dialog = ProgressDialog.show(context, null, "Processing...", true, true);
		}
	};
}
