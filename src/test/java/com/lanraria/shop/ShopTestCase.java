package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanraria.shop.daos.CustomerDao;
import com.lanraria.shop.db.CartDb;
import com.lanraria.shop.db.CategoryDb;
import com.lanraria.shop.db.DataHelper;
import com.lanraria.shop.utils.Utils;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopapi.ShopApiStub;

/** Starts the shop API stand-in and gives each test a fresh cart database. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	protected Context context;

	@Before
	public void startShop() throws Exception {
		ShopApiStub.start();
		context = RuntimeEnvironment.getApplication();
		// The app keeps its databases in singletons; each test has a new application.
		for (Class<?> type : new Class<?>[] { CartDb.class, CategoryDb.class, DataHelper.class }) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Clicks a button of the dialog shown last; its handler runs on the main looper. */
	protected static void clickDialogButton(int which) {
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The activity that {@code from} started, checked to be of the given class and brought up. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String post(String path, String... pairs) throws Exception {
		java.util.List<org.apache.http.NameValuePair> form = new java.util.ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			form.add(new org.apache.http.message.BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		String json = Utils.postToHTTP(ShopApiStub.BASE_URL + "index.php/" + path, form);
		return com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("result").toString();
	}

	/** Registers a new customer with the stand-in and keeps the session, as RegisterApi does. */
	protected CustomerDao signInNewCustomer() throws Exception {
		return signIn(post("users/register", "fullname", "Budi", "phone", "0811", "username",
				"c" + System.nanoTime() + "@shop.example", "password", Utils.md5("rahasia")));
	}

	/** Places an order of two Blus Melati M with the stand-in, as OrderApi does; returns its JSON. */
	protected static String placeOrder(int customerId) throws Exception {
		return post("orders/order", "customer_id", "" + customerId, "products", "[{attr_id:1011,qty:2,price:85000}]",
				"order_ship_name", "Budi", "order_ship_address", "Jl. Dago 1", "order_ship_kecamatan", "Coblong, Bandung",
				"order_ship_phone", "0811", "order_subtotal", "170000", "order_courier_method", "JNE REG",
				"order_courier_price", "8000", "payment_method_id", "2", "order_message", "");
	}

	protected CustomerDao signIn(String customerJson) {
		CustomerDao customer = new Gson().fromJson(customerJson, CustomerDao.class);
		Utils.login(context, customer);
		return customer;
	}

	protected static final String RESELLER = "{customer_id:1,customer_name:'Rina Reseller',customer_email:'reseller@shop.example',customer_role:'reseller'}";
}
