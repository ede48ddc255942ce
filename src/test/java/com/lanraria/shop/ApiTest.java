/*
 * Drives API classes against ShopApiStub and records each callback in results, waiting with until
 * because the answers arrive asynchronously. Every listener extends Listener, which turns an error
 * into an "error: " string, so successes and refusals can be told apart in one list. The last test
 * swaps the stub for a server that answers with an empty body.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;

import com.lanraria.shop.apis.CheckVersionApi;
import com.lanraria.shop.apis.LoginApi;
import com.lanraria.shop.apis.OrderApi;
import com.lanraria.shop.apis.PaymentApi;
import com.lanraria.shop.apis.RegisterApi;
import com.lanraria.shop.apis.SubscribeApi;
import com.lanraria.shop.apis.TestimonalsApi;
import com.lanraria.shop.daos.CustomerDao;
import com.lanraria.shop.daos.OrderDao;
import com.lanraria.shop.daos.PaymentDao;
import com.lanraria.shop.daos.SubscriberDao;
import com.lanraria.shop.daos.TestimonialDao;
import com.lanraria.shop.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import shopapi.ShopApiStub;

/** The API classes that no screen of the app calls yet, and answers that no screen test gets. */
public class ApiTest extends ShopTestCase {
	/**
	 * Filled in arrival order by the listeners. Each test clears it or starts from the empty list
	 * of its own test instance.
	 */
	private final List<Object> results = new ArrayList<>();

	private abstract class Listener {
		public void onApiResultError(String message) {
			results.add("error: " + message);
		}

		public void onApiPreCall() {
		}
	}

	/**
	 * Sets the stub's latest version code and returns the first answer; an error string there
	 * makes the Boolean cast fail.
	 */
	private boolean newerVersion(int latest) {
		ShopApiStub.latestVersionCode = latest;
		// Cleared because the test calls this twice and reads index 0 each time.
		results.clear();
		new CheckVersionApi(context, new CheckVersionApiListener()).callApi();
		until(() -> !results.isEmpty());
		return (Boolean) results.get(0);
	}

	private class CheckVersionApiListener extends Listener implements CheckVersionApi.ApiResultListener {
		public void onApiResultOk(boolean result) {
			results.add(result);
		}
	}

	@Test
	public void versionCheckIsTrueOnlyAboveTheAppsVersionCode() {
		assertEquals(true, newerVersion(2));
		assertEquals(false, newerVersion(1));
	}

	@Test
	public void testimonialsArrive() {
		new TestimonalsApi(context, new TestimonialsListener()).callApi();
		until(() -> !results.isEmpty());
		assertEquals(3, ((List<?>) results.get(0)).size());
		assertEquals(false, ((TestimonialDao) ((List<?>) results.get(0)).get(0)).getTesti_content().isEmpty());
	}

	private class TestimonialsListener extends Listener implements TestimonalsApi.ApiResultListener {
		public void onApiResultOk(List<TestimonialDao> testimonials) {
			results.add(testimonials);
		}
	}

	@Test
	public void subscribingStoresSubscriberOnceAndRefusesRepeatedEmail() {
		// A fresh address for each run, so the first subscription is not refused because of an
		// earlier run.
		String email = "s" + System.nanoTime() + "@shop.example";
		for (int i = 0; i < 2; i++) {
			new SubscribeApi(context, new SubscribeListener()).callApi("Dewi", email, "0812");
			// Copied into a final local because the lambda cannot capture the changing loop
			// variable. Waiting here keeps the first answer at index 0 before the repeat is sent.
			int count = i + 1;
			until(() -> results.size() == count);
		}
		assertEquals(email, ((SubscriberDao) results.get(0)).getSubscriber_email());
		assertEquals("error: Email sudah berlangganan", results.get(1));
	}

	private class SubscribeListener extends Listener implements SubscribeApi.ApiResultListener {
		public void onApiResultOk(SubscriberDao subscriber) {
			results.add(subscriber);
		}
	}

	@Test
	public void emptyAnswerIsAnErrorWithAMessage() throws Exception {
		// Stopped so the empty server can bind port 80 in its place.
		ShopApiStub.stop();
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		empty.createContext("/", exchange -> {
			// A length of -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			new LoginApi(context, new PostListener()).callApi("a@shop.example", "x");
			new RegisterApi(context, new PostListener()).callApi("A", "a@shop.example", "x", "0811");
			new OrderApi(context, new PostListener()).callApi(1, "A", "Jl", "Coblong", "0811", 1, "JNE REG", 1,
					new ArrayList<>(), 2, "");
			new PaymentApi(context, new PostListener()).callApi(1, "A", "1", "BCA", "2026-12-16", "");
			// The four calls run together, so their order is not known, but the expected list
			// holds four equal strings, so order does not matter.
			until(() -> results.size() == 4);
			assertEquals(Collections.nCopies(4, "error: " + Constants.ERROR_NO_ANSWER), results);
		} finally {
			empty.stop(0);
		}
	}

	/**
	 * One object serves all four calls, because each interface's onApiResultOk takes one of these
	 * three result types.
	 */
	private class PostListener extends Listener implements LoginApi.ApiResultListener, RegisterApi.ApiResultListener,
			OrderApi.ApiResultListener, PaymentApi.ApiResultListener {
		public void onApiResultOk(CustomerDao result) {
			results.add(result);
		}

		public void onApiResultOk(OrderDao result) {
			results.add(result);
		}

		public void onApiResultOk(PaymentDao result) {
			results.add(result);
		}
	}
}
