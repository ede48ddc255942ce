/*
 * Drives the sign-in and sign-up screens against the local shop server that ShopTestCase starts. A
 * blank or mismatched form must be flagged on the fields, with no toast. A wrong password must
 * show the server's error toast, and the right one stores the user's id and role. A new
 * registration must store the session and return RESULT_OK, which also finishes LoginActivity, and
 * the same email is then refused. Replies arrive later, so the tests poll with until.
 */
package com.lanraria.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lanraria.shop.utils.Constants;
import com.lanraria.shop.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ShopTestCase {

	/**
	 * The view with this id must be an EditText in the activity's layout, or the cast throws.
	 */
	static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Fills the sign-up form and sends it. */
	static void register(RegisterActivity activity, String email, String password2) {
		// The first password is always the same value, so passing it again as password2 gives a
		// matching pair and anything else a mismatch.
		fill(activity, R.id.inp_fullname, "Sinta");
		fill(activity, R.id.inp_email, email);
		fill(activity, R.id.inp_password, "rahasia");
		fill(activity, R.id.inp_password2, password2);
		activity.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void emptyFieldsAreMarked() {
		LoginActivity activity = start(LoginActivity.class, null);
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals(activity.getString(R.string.txt_required), ((EditText) activity.findViewById(R.id.inp_email)).getError());
		assertEquals(activity.getString(R.string.txt_required), ((EditText) activity.findViewById(R.id.inp_password)).getError());
		// No toast was shown: a blank form only sets the field errors.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndRightOneSignsIn() {
		LoginActivity activity = start(LoginActivity.class, null);
		fill(activity, R.id.inp_email, "reseller@shop.example");
		fill(activity, R.id.inp_password, "salah");
		activity.findViewById(R.id.btn_login).performClick();
		// The failed sign-in leaves a toast; until idles the main looper every 20 ms, for up to 15
		// s, until one appears.
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Email atau kata sandi salah", ShadowToast.getTextOfLatestToast());
		assertFalse(Utils.isLoggedIn(activity));

		fill(activity, R.id.inp_password, "reseller123");
		activity.findViewById(R.id.btn_login).performClick();
		until(activity::isFinishing);
		// Id 1 matches the reseller account that ShopTestCase's RESELLER JSON describes with the
		// same email.
		assertEquals(1, Utils.getLoggedUserId(activity));
		assertEquals("reseller", Utils.getPrefValue(activity, Constants.Pref.MY_ROLE));
	}

	@Test
	public void registeringSignsInAndClosesLoginToo() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.btn_register).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.REQ_CODE, forResult.requestCode);
		RegisterActivity register = start(RegisterActivity.class, forResult.intent);

		// The server keeps registered customers in memory across tests and refuses a known email,
		// so a nanoTime suffix keeps each run's address new.
		String email = "sinta" + System.nanoTime() + "@shop.example";
		register(register, email, "rahasia");
		until(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(email, Utils.getPrefValue(register, Constants.Pref.MY_EMAIL));
		assertEquals("general", Utils.getPrefValue(register, Constants.Pref.MY_ROLE));
		// The register result has to be fed back to LoginActivity by hand; RESULT_OK for its
		// request makes it finish as well.
		shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		// The same email again is refused with the server's message.
		RegisterActivity again = start(RegisterActivity.class, null);
		register(again, email, "rahasia");
		// Waits for this exact text, so a toast left earlier in the test cannot end the wait.
		until(() -> "Email sudah terdaftar".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void mismatchedPasswordsAreMarked() {
		RegisterActivity activity = start(RegisterActivity.class, null);
		register(activity, "sinta@shop.example", "lain");
		assertEquals(activity.getString(R.string.txt_notmatch), ((EditText) activity.findViewById(R.id.inp_password)).getError());
		assertEquals(activity.getString(R.string.txt_notmatch), ((EditText) activity.findViewById(R.id.inp_password2)).getError());
		assertFalse(activity.isFinishing());
	}
}
