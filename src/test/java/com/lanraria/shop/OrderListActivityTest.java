/*
 * Checks that the signed-in customer's order list shows the latest order first, with its status,
 * total, items and date. Tapping a row must open the detail screen with that row's order. A second
 * test checks that order times are shifted to the device's time zone, while unparseable text is
 * left as it is.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanraria.shop.daos.CustomerDao;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.utils.Utils;
import com.google.gson.Gson;

import java.util.TimeZone;

import org.junit.Test;

public class OrderListActivityTest extends ShopTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCustomersOrdersNewestFirstAndOpensOne() throws Exception {
		CustomerDao customer = signInNewCustomer();
		placeOrder(customer.getCustomer_id());
		OrderDao newest = new Gson().fromJson(placeOrder(customer.getCustomer_id()), OrderDao.class);
		OrderListActivity activity = start(OrderListActivity.class, null);
		ListView list = activity.getListView();
		// This new customer placed exactly two orders, so a count of 2 means the list has loaded.
		until(() -> list.getAdapter().getCount() == 2);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ON HOLD", text(row, R.id.tv_status));
		assertEquals("TOTAL: Rp 178,000", text(row, R.id.tv_total));
		assertEquals("Blus Melati x 2 (M)", text(row, R.id.tv_product));
		assertTrue(text(row, R.id.tv_date).matches("\\d+ \\w+ \\d{4} \\d\\d:\\d\\d"));

		// Row 0 is the order placed second, because the server lists a customer's orders from last
		// to first.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest.getOrder_id(), new Gson().fromJson(detail.getStringExtra("order"), OrderDao.class).getOrder_id());
	}

	@Test
	public void orderDateIsShownInTheDevicesTimeZone() {
		TimeZone device = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"));
		try {
			// The input is read as UTC: 10:00 shows as 17:00 in a zone seven hours ahead.
			assertEquals("5 Jan 2026 17:00", Utils.formatDateWithTimezone("2026-01-05 10:00:00"));
			assertEquals("not a date", Utils.formatDateWithTimezone("not a date"));
		} finally {
			TimeZone.setDefault(device);
		}
	}
}
