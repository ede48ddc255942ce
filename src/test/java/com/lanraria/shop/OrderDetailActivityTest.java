/*
 * Places a real order on the local server and passes its JSON in the order extra to
 * OrderDetailActivity and ConfirmTransferActivity. The first test checks how each status sets the
 * pay button, the pay-to section and the tracking section, and that the total adds the shipping
 * price. The second checks that sending a transfer confirmation is recorded in ShopApiStub, moves
 * the order to PROCESSING_PAYMENT, and then opens the order list followed by the catalog.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import shopapi.ShopApiStub;

public class OrderDetailActivityTest extends ShopTestCase {

	/**
	 * Both screens read the order as a JSON string under the order extra.
	 */
	private static <T extends Activity> T open(Class<T> type, JsonObject order) {
		return start(type, new Intent().putExtra("order", order.toString()));
	}

	@Test
	public void eachStatusSetsThePayButton() throws Exception {
		JsonObject order = JsonParser.parseString(placeOrder(1)).getAsJsonObject();
		order.addProperty("order_courier_awb", "JNE123");
		// Each row holds the status, the button text, whether the button is enabled, and the
		// pay-to section's visibility as an Android View constant: 0 is VISIBLE, 8 is GONE. Only
		// ON_HOLD leaves the button enabled.
		String[][] cases = { { "ON_HOLD", "Konfirmasi Pembayaran", "true", "0" },
				{ "PROCESSING_PAYMENT", "Pembayaran Anda sedang diproses", "false", "0" },
				{ "COMPLETED", "Terima kasih telah memesan", "false", "8" },
				{ "NOT_SHIPPED", "Pengiriman sedang diproses", "false", "8" },
				{ "CANCELLED", "Pemesanan dibatalkan", "false", "8" } };
		for (String[] c : cases) {
			// The same JsonObject is reused, so only order_status differs between rows.
			order.addProperty("order_status", c[0]);
			OrderDetailActivity activity = open(OrderDetailActivity.class, order);
			Button pay = (Button) activity.findViewById(R.id.btn_confirm_pay);
			assertEquals(c[0], c[1], pay.getText().toString());
			assertEquals(c[0], Boolean.parseBoolean(c[2]), pay.isEnabled());
			assertEquals(c[0], Integer.parseInt(c[3]), activity.findViewById(R.id.layout_pay_to).getVisibility());
			assertEquals(c[0], c[0].equals("COMPLETED") ? View.VISIBLE : View.GONE, activity.findViewById(R.id.layout_awb).getVisibility());
		}
		// Two items at 85000 make the 170000 subtotal; adding the 8000 courier price gives 178000.
		assertEquals("Rp 178,000", ((TextView) open(OrderDetailActivity.class, order).findViewById(R.id.tv_total)).getText().toString());

		order.addProperty("order_status", "ON_HOLD");
		OrderDetailActivity activity = open(OrderDetailActivity.class, order);
		activity.findViewById(R.id.btn_confirm_pay).performClick();
		ConfirmTransferActivity confirm = next(activity, ConfirmTransferActivity.class);
		assertEquals(order.get("order_id").getAsString(), ((EditText) confirm.findViewById(R.id.inp_order_no)).getText().toString());
	}

	@Test
	public void confirmedTransferReachesTheShop() throws Exception {
		JsonObject order = JsonParser.parseString(placeOrder(1)).getAsJsonObject();
		ConfirmTransferActivity activity = open(ConfirmTransferActivity.class, order);
		assertEquals(order.get("order_id").getAsString(), ((EditText) activity.findViewById(R.id.inp_order_no)).getText().toString());
		assertEquals("178000", ((EditText) activity.findViewById(R.id.inp_total)).getText().toString());
		((EditText) activity.findViewById(R.id.inp_acc_name)).setText(" Budi ");
		((EditText) activity.findViewById(R.id.inp_bank)).setText("BCA");
		((EditText) activity.findViewById(R.id.inp_acc_no)).setText("123");
		((EditText) activity.findViewById(R.id.inp_date)).setText("2026-12-16");
		// payments is static and outlives each test, so the new entry is looked up at the size
		// taken before sending.
		int payments = ShopApiStub.payments.size();
		activity.findViewById(R.id.btn_send).performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);

		JsonObject payment = ShopApiStub.payments.get(payments);
		assertEquals(order.get("order_id"), payment.get("order_id"));
		// The name was typed with spaces around it; it must reach the server trimmed.
		assertEquals("Budi", payment.get("payment_acc_name").getAsString());
		// Order ids start at 1 and follow the list order, so id minus one is the index in orders.
		assertEquals("PROCESSING_PAYMENT", ShopApiStub.orders.get(order.get("order_id").getAsInt() - 1).get("order_status").getAsString());
		next(activity, OrderListActivity.class);
		assertEquals(CatalogCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
