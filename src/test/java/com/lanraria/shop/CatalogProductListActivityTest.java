/*
 * Opens the product grid for a subcategory with the extras CatalogCategoryActivity sends. It
 * checks names and prices, the reseller price after sign-in, opening a detail, and the progress
 * view's error-then-retry path.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import shopapi.ShopApiStub;

public class CatalogProductListActivityTest extends ShopTestCase {

	/**
	 * In the stub, category 11 holds two products and category 21 holds one.
	 */
	private CatalogProductListActivity open(int catId) {
		Intent intent = new Intent(context, CatalogProductListActivity.class);
		intent.putExtra("catId", catId);
		intent.putExtra("catName", "Sub");
		return start(CatalogProductListActivity.class, intent);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsProductsWithPricesAndOpensDetail() {
		CatalogProductListActivity activity = open(11);
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		until(() -> grid.getAdapter().getCount() == 2);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("Blus Melati", text(row, R.id.tv_name));
		assertEquals("Rp 85,000", text(row, R.id.tv_price));
		// A guest sees no reseller price.
		assertEquals(View.GONE, row.findViewById(R.id.tv_price_reseller).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressview).getVisibility());

		// Position 1 is the second product; its detail screen gets the product as a string extra.
		grid.performItemClick(row, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CatalogProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("product").contains("Tunik Kenanga"));
	}

	@Test
	public void resellerSeesResellerPrice() {
		signIn(RESELLER);
		GridView grid = (GridView) open(11).findViewById(R.id.gridView);
		until(() -> grid.getAdapter().getCount() == 2);
		View row = grid.getAdapter().getView(0, null, grid);
		// When signed in as a reseller, the row shows the second price.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_price_reseller).getVisibility());
		assertEquals("Rp 70,000", text(row, R.id.tv_price_reseller));
	}

	@Test
	public void serverErrorShowsInProgressViewAndRetryLoadsAgain() throws Exception {
		// With the stub down, the request fails; the progress view shows the message in child 1
		// and the retry button in child 2.
		ShopApiStub.stop();
		CatalogProductListActivity activity;
		try {
			activity = open(21);
			ViewGroup progress = (ViewGroup) activity.findViewById(R.id.progressview);
			until(() -> progress.getChildAt(1).getVisibility() == View.VISIBLE);
			assertEquals("network error", ((TextView) progress.getChildAt(1)).getText().toString());
			assertEquals(View.VISIBLE, progress.getChildAt(2).getVisibility());
		} finally {
			// Started again before the retry, even if an assert above fails.
			ShopApiStub.start();
		}
		ViewGroup progress = (ViewGroup) activity.findViewById(R.id.progressview);
		// Retry loads category 21 again, now with its one product, and hides the progress view.
		progress.getChildAt(2).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		until(() -> grid.getAdapter().getCount() == 1);
		assertEquals(View.GONE, progress.getVisibility());
	}
}
