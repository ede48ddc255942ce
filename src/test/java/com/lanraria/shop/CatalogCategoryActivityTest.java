/*
 * Starts the app's launcher activity and checks the stub's categories in the list, that a
 * subcategory tap opens its products, the cart item, and the sliding menu's login button. A second
 * test checks that the category database starts empty.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lanraria.shop.db.CategoryDb;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, launched as the launcher would: also the README's command to run the app. */
public class CatalogCategoryActivityTest extends ShopTestCase {

	@Test
	public void launcherShowsCategoriesAndOpensProductsCartAndMenu() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GITSApplication);
		// The package manager gives the intent of the manifest's launcher activity, which must be
		// this one.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		CatalogCategoryActivity activity = start(CatalogCategoryActivity.class, launch);
		assertEquals(CatalogCategoryActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("Lanraria Shop", activity.getSupportActionBar().getTitle());

		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_category);
		// The adapter is set only when the category answer arrives.
		until(() -> list.getExpandableListAdapter() != null);
		assertEquals("Wanita", ((Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("name"));
		assertEquals("Gamis", ((Map<?, ?>) list.getExpandableListAdapter().getChild(0, 1)).get("name"));
		assertEquals("Kemeja", ((Map<?, ?>) list.getExpandableListAdapter().getChild(1, 0)).get("name"));

		// Flat positions: Wanita, Atasan, Gamis, Pria, Kemeja.
		list.performItemClick(null, 2, 0);
		Intent products = shadowOf(activity).getNextStartedActivity();
		assertEquals(CatalogProductListActivity.class.getName(), products.getComponent().getClassName());
		// The stub's Gamis has id 12, which is passed on as catId along with its name.
		assertEquals(12, products.getIntExtra("catId", 0));
		assertEquals("Gamis", products.getStringExtra("catName"));

		shadowOf(activity).clickMenuItem(R.id.action_cart);
		next(activity, CartActivity.class);

		View menu = activity.findViewById(R.id.menu_frame);
		// While closed, the menu frame is invisible; the home item opens it.
		assertEquals(View.INVISIBLE, menu.getVisibility());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.findViewById(R.id.btn_login).performClick();
		// The menu's login button opens the login screen.
		next(activity, LoginActivity.class);
	}

	@Test
	public void categoryStoreReadsAFreshDatabase() {
		// Each test gets a fresh database, so no category is stored.
		assertEquals(0, CategoryDb.getInstance(context).getAllCategory().size());
	}
}
