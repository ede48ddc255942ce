/*
 * Checks that each contact button of ContactActivity starts a chooser around the intent the test
 * expects. It also checks that the PIN button's first dialog item copies the PIN string to the
 * clipboard and shows a toast. Finally, submitting on ResellerActivity must open ContactActivity
 * and finish the reseller screen.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactActivityTest extends ShopTestCase {

	/**
	 * Clicks the button and unwraps the chooser: the next started intent must be ACTION_CHOOSER,
	 * and the intent it carries in EXTRA_INTENT is returned. Each call takes the next started
	 * intent, so clicks and checks must stay in the same order.
	 */
	private static Intent chosen(ContactActivity activity, int button) {
		activity.findViewById(button).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void eachButtonSendsItsIntentAndBbmCopiesThePin() {
		ContactActivity activity = start(ContactActivity.class, null);
		Intent email = chosen(activity, R.id.btn_email);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("contact@shop.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Intent.ACTION_DIAL, chosen(activity, R.id.btn_phone).getAction());
		Intent sms = chosen(activity, R.id.btn_sms);
		assertEquals("smsto:+6280000000000", sms.getDataString());
		assertEquals("com.whatsapp", chosen(activity, R.id.btn_whatsapp).getPackage());

		activity.findViewById(R.id.btn_bbm).performClick();
		// The PIN button opens a list dialog; the clipboard check below only holds if item 0 is
		// the copy action.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(activity.getString(R.string.contact_bbm_pin), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pin sudah dicopy"));
	}

	@Test
	public void resellerSubmitOpensContact() {
		ResellerActivity activity = start(ResellerActivity.class, null);
		activity.findViewById(R.id.btn_submit).performClick();
		next(activity, ContactActivity.class);
		// Submitting must also finish the reseller screen, not just start the contact one.
		assertTrue(activity.isFinishing());
	}
}
