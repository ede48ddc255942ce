package com.lanraria.shop;

import static org.junit.Assert.assertEquals;

import com.lanraria.shop.apis.CheckVersionApi;
import com.lanraria.shop.apis.SubscribeApi;
import com.lanraria.shop.apis.TestimonalsApi;
import com.lanraria.shop.daos.SubscriberDao;
import com.lanraria.shop.daos.TestimonialDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import shopapi.ShopApiStub;

/** The API classes that no screen of the app calls yet. */
public class ApiTest extends ShopTestCase {
	private final List<Object> results = new ArrayList<>();

	private abstract class Listener {
		public void onApiResultError(String message) {
			results.add("error: " + message);
		}

		public void onApiPreCall() {
		}
	}

	private boolean newerVersion(int latest) {
		ShopApiStub.latestVersionCode = latest;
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
		String email = "s" + System.nanoTime() + "@shop.example";
		for (int i = 0; i < 2; i++) {
			new SubscribeApi(context, new SubscribeListener()).callApi("Dewi", email, "0812");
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
}
