/*
 * Opens the account menu through the home button of CatalogCategoryActivity and checks which
 * entries it shows to a signed-out user, a new customer and a reseller, and where each entry
 * leads. Cancelling the logout dialog must keep the session. Confirming it must sign out, show
 * login again and hide the whole menu.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.lanraria.shop.utils.Utils;

import org.junit.Test;

/** The account menu as the launcher hosts it. */
public class MenuFragmentTest extends ShopTestCase {

	/**
	 * The menu frame of the activity that openMenu started last; assertShown looks up entries
	 * inside it.
	 */
	private View menu;

	private CatalogCategoryActivity openMenu() {
		CatalogCategoryActivity activity = start(CatalogCategoryActivity.class, null);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		menu = activity.findViewById(R.id.menu_frame);
		return activity;
	}

	private void assertShown(int id, boolean shown) {
		// An entry must be exactly VISIBLE or GONE; INVISIBLE fails either way.
		assertEquals(shown ? View.VISIBLE : View.GONE, menu.findViewById(id).getVisibility());
	}

	@Test
	public void signedOutShowsLogin() {
		CatalogCategoryActivity activity = openMenu();
		assertShown(R.id.btn_login, true);
		assertShown(R.id.layout_menu_loggedin, false);
		assertShown(R.id.btn_reseller, true);
		menu.findViewById(R.id.btn_reseller).performClick();
		next(activity, ResellerActivity.class);
		menu.findViewById(R.id.btn_contact).performClick();
		next(activity, ContactActivity.class);
	}

	@Test
	public void signedInShowsOrdersAndLogoutAfterConfirmingSignsOut() throws Exception {
		signInNewCustomer();
		CatalogCategoryActivity activity = openMenu();
		assertShown(R.id.btn_login, false);
		assertShown(R.id.layout_menu_loggedin, true);
		assertShown(R.id.btn_reseller, true);
		menu.findViewById(R.id.btn_my_order).performClick();
		next(activity, OrderListActivity.class);

		menu.findViewById(R.id.btn_logout).performClick();
		// The negative button cancels the logout, so the signed-in entries must stay shown.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertShown(R.id.layout_menu_loggedin, true);
		menu.findViewById(R.id.btn_logout).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(Utils.isLoggedIn(activity));
		assertShown(R.id.btn_login, true);
		// After logout the menu frame ends INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void resellerDoesNotSeeResellerButton() {
		signIn(RESELLER);
		openMenu();
		assertShown(R.id.btn_reseller, false);
	}
}
