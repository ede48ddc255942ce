/*
 * Seeds CartDb with two rows, opens CartActivity and checks its rows and total as quantities
 * change and rows are deleted. It then checks that checkout sends a guest to login first.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanraria.shop.db.CartDb;

import org.junit.Test;

public class CartActivityTest extends ShopTestCase {

	private CartActivity openWithTwoRows() {
		CartDb cart = CartDb.getInstance(context);
		// The total starts at 85000 × 1 + 150000 × 2 = 385000.
		cart.insertItem(101, "Blus Melati Wanita Atasan", "", 1011, "m", 85000, 1);
		cart.insertItem(301, "Kemeja Batik Pria Kemeja", "", 3012, "l", 150000, 2);
		return start(CartActivity.class, null);
	}

	private static String text(CartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsAndTotalFollowPlusMinusAndDelete() {
		CartActivity activity = openWithTwoRows();
		ListView list = activity.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Rp 385,000", text(activity, R.id.tv_total));
		View blus = list.getAdapter().getView(0, null, list);
		// The option was stored as lower-case m and shows upper-cased.
		assertEquals("PILIHAN: M", ((TextView) blus.findViewById(R.id.tv_attr)).getText().toString());

		blus.findViewById(R.id.btn_menu).performClick();
		// btn_menu reveals the panel holding the plus and minus buttons.
		assertEquals(View.VISIBLE, ((View) blus.findViewById(R.id.btn_plus).getParent()).getVisibility());
		blus.findViewById(R.id.btn_plus).performClick();
		// Bound again, as after scrolling off and back, the row shows the stored quantity.
		list.getAdapter().getView(0, blus, list);
		assertEquals("2", ((TextView) blus.findViewById(R.id.inp_quantity)).getText().toString());
		// 85000 × 2 + 300000 = 470000.
		assertEquals("Rp 470,000", text(activity, R.id.tv_total));
		blus.findViewById(R.id.btn_min).performClick();
		assertEquals("Rp 385,000", text(activity, R.id.tv_total));

		// At quantity 1, minus asks before it removes the row; so does delete.
		blus.findViewById(R.id.btn_min).performClick();
		assertEquals(1, CartDb.getInstance(context).getQtyByAttrId(1011));
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		// Only the batik row is left: 150000 × 2 = 300000.
		assertEquals("Rp 300,000", text(activity, R.id.tv_total));

		View batik = list.getAdapter().getView(0, null, list);
		batik.findViewById(R.id.btn_del).performClick();
		// Cancel keeps the row.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, list.getAdapter().getCount());
		batik.findViewById(R.id.btn_del).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		// An empty cart disables checkout.
		assertEquals(false, activity.findViewById(R.id.btn_checkout).isEnabled());
	}

	@Test
	public void checkoutNeedsLogin() {
		CartActivity activity = openWithTwoRows();
		activity.findViewById(R.id.btn_checkout).performClick();
		// No one is signed in yet, so checkout opens the login screen.
		next(activity, LoginActivity.class);
		signIn(RESELLER);
		// Once signed in, the same button opens checkout.
		activity.findViewById(R.id.btn_checkout).performClick();
		next(activity, CheckoutActivity.class);
	}
}
