/*
 * Signs in a customer, puts two Blus at 70000 in the cart and opens CheckoutActivity with window
 * focus. It then checks the form's validation, the kecamatan suggestion that sets the shipping
 * price, and what an order sends to ShopApiStub. fill and order build on open step by step, so
 * each test starts from the state it needs.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanraria.shop.db.CartDb;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiStub;

public class CheckoutActivityTest extends ShopTestCase {

	private CheckoutActivity open(String customer) {
		// customer is a constant such as RESELLER, or a lenient JSON customer as in
		// refusedOrderKeepsTheCart.
		signIn(customer);
		CartDb.getInstance(context).insertItem(101, "Blus Melati Wanita Atasan", "", 1011, "M", 70000, 2);
		// The suggestions show only in a focused window, as on a device.
		return Robolectric.buildActivity(CheckoutActivity.class).setup().windowFocusChanged(true).get();
	}

	private static EditText field(CheckoutActivity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	@Test
	public void emptyFormMarksEveryMissingFieldAndSendsNothing() {
		CheckoutActivity activity = open(RESELLER);
		// Counted before the click to prove nothing reaches the shop.
		int orders = ShopApiStub.orders.size();
		activity.findViewById(R.id.btn_submit).performClick();
		for (int id : new int[] { R.id.inp_fullname, R.id.inp_address, R.id.inp_phone, R.id.inp_kecamatan }) {
			assertEquals(activity.getString(R.string.txt_required), field(activity, id).getError());
		}
		// No payment is picked, so its error shows too.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_err_pay).getVisibility());
		assertEquals(activity.getString(R.string.txt_error_validate), ShadowToast.getTextOfLatestToast());
		// The confirm dialog never opens.
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(orders, ShopApiStub.orders.size());
	}

	/** Fills the form and picks the Coblong suggestion and BCA. */
	private CheckoutActivity fill(String customer) {
		CheckoutActivity activity = open(customer);
		// 70000 × 2 = 140000.
		assertEquals("Rp 140,000", ((TextView) activity.findViewById(R.id.tv_subtotal)).getText().toString());
		field(activity, R.id.inp_fullname).setText("Rina");
		field(activity, R.id.inp_address).setText("Jl. Dago 1");
		field(activity, R.id.inp_phone).setText("0811");

		AutoCompleteTextView kecamatan = (AutoCompleteTextView) field(activity, R.id.inp_kecamatan);
		kecamatan.requestFocus();
		// Typing part of the name loads suggestions; "Cobl" matches one.
		kecamatan.setText("Cobl");
		until(() -> kecamatan.getAdapter().getCount() == 1);
		// Robolectric keeps the window's visibility GONE, so the suggestions are shown by hand.
		kecamatan.showDropDown();
		android.widget.ListView suggestions = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Picking the suggestion fills the field and sets the shipping: 140000 + 8000 = 148000.
		suggestions.performItemClick(kecamatan.getAdapter().getView(0, null, suggestions), 0, kecamatan.getAdapter().getItemId(0));
		assertEquals("Coblong, Bandung", kecamatan.getText().toString());
		assertEquals("Rp 8,000", ((TextView) activity.findViewById(R.id.tv_shipping)).getText().toString());
		assertEquals("Rp 148,000", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());

		((RadioGroup) activity.findViewById(R.id.rg_pay)).check(R.id.rb_pay_bca);
		return activity;
	}

	/** Fills the form as fill() does and confirms the order. */
	private CheckoutActivity order(String customer) {
		CheckoutActivity activity = fill(customer);
		activity.findViewById(R.id.btn_submit).performClick();
		// Confirms in the dialog that the submit button opens.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	@Test
	public void kecamatanEditedAfterThePickNeedsAnotherPick() {
		CheckoutActivity activity = fill(RESELLER);
		// Typing over the picked kecamatan drops the pick: the field is required again and the
		// shipping leaves the total, which falls back to the 140000 subtotal.
		field(activity, R.id.inp_kecamatan).setText("Cibeunying");
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(activity.getString(R.string.txt_required), field(activity, R.id.inp_kecamatan).getError());
		assertEquals("Rp 140,000", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void orderWithKecamatanAndPaymentReachesTheShop() {
		int orders = ShopApiStub.orders.size();
		CheckoutActivity activity = order(RESELLER);
		// Waits until the order reaches the stub and the cart is emptied.
		until(() -> ShopApiStub.orders.size() > orders && CartDb.getInstance(context).getTotalCart() == 0);

		// The stub's orders list grows by one, so the new order sits at the old size.
		JsonObject order = ShopApiStub.orders.get(orders);
		// RESELLER signs in as customer 1.
		assertEquals(1, order.getAsJsonObject("customer").get("customer_id").getAsInt());
		assertEquals("Coblong, Bandung", order.get("order_ship_kecamatan").getAsString());
		assertEquals(140000, order.get("order_subtotal").getAsInt());
		assertEquals(8000, order.get("order_courier_price").getAsInt());
		// BCA is sent as method 2.
		assertEquals(2, order.get("payment_method_id").getAsInt());
		JsonObject line = order.getAsJsonArray("products").get(0).getAsJsonObject();
		assertEquals("Blus Melati", line.get("product_name").getAsString());
		assertEquals(2, line.get("qty").getAsInt());
		// The catalog comes back (CLEAR_TOP) and the order list opens over it; the last one pops first.
		next(activity, OrderListActivity.class);
		Intent catalog = shadowOf(activity).getNextStartedActivity();
		assertEquals(CatalogCategoryActivity.class.getName(), catalog.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, catalog.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void refusedOrderKeepsTheCart() {
		// Customer 999 is unknown to the stub, which refuses the order.
		CheckoutActivity activity = order("{customer_id:999}");
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Pelanggan tidak dikenal", ShadowToast.getTextOfLatestToast());
		// The refused order leaves the cart at 140000 and opens no screen.
		assertEquals(140000, CartDb.getInstance(context).getTotalCart());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
