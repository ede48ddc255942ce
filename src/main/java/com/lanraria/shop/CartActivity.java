/*
 * Lists the cart rows read from CartDb, where each row is a SlidingMenu with plus, minus and
 * delete controls. Each change writes to CartDb, requeries the shared cursor and recomputes the
 * total label and the checkout button state. The cursor is opened in onCreate, handed to
 * CartAdapter, and closed in onDestroy. The adapter registers a content observer, so
 * onContentChanged also refreshes the total. Checkout opens CheckoutActivity when the user is
 * logged in and LoginActivity otherwise.
 */
package com.lanraria.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.lanraria.shop.db.CartDb;
import com.lanraria.shop.utils.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.NumberFormat;
import java.util.Locale;

public class CartActivity extends SherlockListActivity implements View.OnClickListener {

	CartDb mCartDb;
	/**
	 * Opened once in onCreate and used as the adapter's cursor, so the row listeners that requery
	 * it act on this same cursor.
	 */
	Cursor mCursorCart;
	CartAdapter mAdapter;
	TextView tvTotal;
	Button btnCheckout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cart);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		tvTotal = (TextView) findViewById(R.id.tv_total);
		btnCheckout = (Button) findViewById(R.id.btn_checkout);
		btnCheckout.setOnClickListener(this);

		mCartDb = CartDb.getInstance(this);
		// The cursor must exist before CartAdapter is built, because its constructor passes
		// mCursorCart to the superclass.
		mCursorCart = mCartDb.getAllItems();
		mAdapter = new CartAdapter(this);
		setListAdapter(mAdapter);
		// Sets the first total and checkout state; the row buttons and onContentChanged refresh
		// both later.
		updateTotal();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCursorCart.close();
	}

	private void updateTotal() {
		// The sum comes from CartDb, not from the cursor, so it already counts a write made just
		// before this call.
		int total = mCartDb.getTotalCart();
		// Checkout is disabled only when the total is exactly 0; a total of 150000 enables it.
		if (total == 0) {
			btnCheckout.setEnabled(false);
		} else {
			btnCheckout.setEnabled(true);
		}
		// Uses the default locale's grouping, so 150000 shows as "Rp 150,000" in an English
		// locale.
		tvTotal.setText(("Rp " + NumberFormat.getInstance().format(total)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retVal = true;
			break;

		default:
			// Any item other than home is passed to the superclass, and its answer is returned.
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_checkout:
			// Login state alone chooses the next screen; this button is enabled only while the
			// cart total is non-zero.
			if (Utils.isLoggedIn(this)) {
				CheckoutActivity.startThisActivity(this);
			} else {
				LoginActivity.startThisActivity(this);
			}
			break;

		default:
			break;
		}

	}

	private class CartAdapter extends ResourceCursorAdapter {

		public CartAdapter(Context context) {
			// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor's content, and a
			// change reaches onContentChanged below.
			super(context, R.layout.row_cart_sliding, mCursorCart, ResourceCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
		}

		@Override
		public void bindView(View v, final Context context, final Cursor cursor) {
			// The row layout's root is cast to SlidingMenu, and btn_menu toggles its open state.
			final SlidingMenu view = (SlidingMenu) v;
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvAttr = (TextView) view.findViewById(R.id.tv_attr);
			TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
			final TextView tvQty = (TextView) view.findViewById(R.id.inp_quantity);
			ImageView ivImage = (ImageView) view.findViewById(R.id.iv_image);
			// The listeners capture these as finals, so they act on this row's values even after
			// the cursor moves to other rows. id keys deletion and attrId keys the quantity
			// update.
			final int id = cursor.getInt(cursor.getColumnIndex(CartDb.CartCol.id));
			final int attrId = cursor.getInt(cursor.getColumnIndex(CartDb.CartCol.attr_id));

			view.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view.toggle();
				}
			});

			view.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The next quantity is read from the shown label, not from the cursor. A label
					// of "3" becomes 4, which is stored and then displayed.
					int nextQty = Integer.parseInt(tvQty.getText().toString()) + 1;
					mCartDb.updateQty(attrId, nextQty);
					// Requery, so that a row bound again shows the stored quantity.
					cursor.requery();
					tvQty.setText("" + nextQty);
					updateTotal();
				}
			});

			view.findViewById(R.id.btn_min).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int nextQty = Integer.parseInt(tvQty.getText().toString()) - 1;
					// Stepping down from 1 stores nothing and asks to delete the row instead; if
					// the dialog is dismissed, the label stays at 1.
					if (nextQty > 0) {
						mCartDb.updateQty(attrId, nextQty);
						cursor.requery();
						tvQty.setText("" + nextQty);
						updateTotal();
					} else {
						deleteItem(context, cursor, id);
					}
				}
			});

			view.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteItem(context, cursor, id);
				}
			});

			tvName.setText(cursor.getString(cursor.getColumnIndex(CartDb.CartCol.product_name)));
			// The attribute value is upper-cased with the default locale and shown after a fixed
			// prefix.
			tvAttr.setText("PILIHAN: " + cursor.getString(cursor.getColumnIndex(CartDb.CartCol.attr_value)).toUpperCase(Locale.getDefault()));
			tvPrice.setText("Rp " + NumberFormat.getInstance().format(cursor.getInt(cursor.getColumnIndex(CartDb.CartCol.product_price))));
			tvQty.setText("" + cursor.getInt(cursor.getColumnIndex(CartDb.CartCol.quantity)));
			AQuery aq = new AQuery(context);
			// AQuery loads the image asynchronously from the URL in the product_image column.
			aq.id(ivImage).image(cursor.getString(cursor.getColumnIndex(CartDb.CartCol.product_image)));
		}

		/**
		 * Nothing is removed until the positive button is pressed; the negative button only closes
		 * the dialog.
		 */
		private void deleteItem(final Context context, final Cursor cursor, final int id) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Konfirmasi");
			builder.setMessage("Hapus dari keranjang?");

			builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mCartDb.deleteItem(id);
					updateTotal();
					// Requerying rebinds the list so the deleted row disappears.
					cursor.requery();
				}
			});

			builder.setNegativeButton("Tidak Jadi", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}

		/**
		 * Runs when the registered observer reports a change to the cursor's data, keeping the
		 * total in step with it.
		 */
		@Override
		protected void onContentChanged() {
			super.onContentChanged();
			updateTotal();
		}

	}

	/**
	 * No extras are needed, because the cart screen reads everything from CartDb.
	 */
	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx, CartActivity.class);
		ctx.startActivity(intent);
	}

}
