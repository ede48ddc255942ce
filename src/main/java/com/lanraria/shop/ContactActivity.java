/*
 * Offers five ways to reach the shop, one button each, all wired in onCreate to the same onClick.
 * The email, SMS, dial and chat buttons each build an intent and show a system chooser. The pin
 * button opens a one-item dialog that copies the pin string resource to the clipboard.
 */
package com.lanraria.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.utils.Utils;

public class ContactActivity extends SherlockActivity implements View.OnClickListener {
	private Context ctx = this;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.btn_email).setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
		findViewById(R.id.btn_phone).setOnClickListener(this);
		findViewById(R.id.btn_whatsapp).setOnClickListener(this);
		findViewById(R.id.btn_bbm).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public static void startThisActivity(Context ctx) {
		Intent i = new Intent(ctx, ContactActivity.class);
		ctx.startActivity(i);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_email:
			// ACTION_SEND with text/plain lets any app that handles plain-text sharing respond.
			// EXTRA_EMAIL must be a String array, and the subject is prefilled with a tag while
			// the body starts empty.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "contact@shop.example" });
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, "[ASK] ");
			email.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(email, "Kirim Email"));
			break;
		case R.id.btn_phone:
			// ACTION_DIAL only puts the number into the dialer, and the user still places the
			// call, so no call permission is needed.
			Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+6280000000000"));
			startActivity(Intent.createChooser(phone, "Telepon"));
			break;
		case R.id.btn_sms:
			Intent sms = new Intent(Intent.ACTION_SENDTO);
			// The smsto scheme targets messaging apps, and the sms_body extra prefills the message
			// text.
			sms.setData(Uri.parse("smsto:+6280000000000"));
			sms.putExtra("sms_body", "[ASK] ");
			startActivity(Intent.createChooser(sms, "Kirim SMS"));
			break;
		case R.id.btn_whatsapp:
			Intent wa = new Intent(Intent.ACTION_SENDTO);
			wa.setData(Uri.parse("smsto:+6280000000000"));
			// Uses the same smsto intent as the SMS button, but setPackage limits the handlers to
			// the one named package, and a chat flag extra is added.
			wa.setPackage("com.whatsapp");
			wa.putExtra("sms_body", "[ASK] ");
			wa.putExtra("chat", true);
			startActivity(Intent.createChooser(wa, "Kirim SMS/Whatsapp"));
			break;
		case R.id.btn_bbm:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle(R.string.contact_bbm_pin);
			builder.setItems(new String[] {"Copy Pin"}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					if(which == 0) {
						// ClipData and android.content.ClipboardManager need API 11, which is why
						// onClick suppresses the NewApi lint. Older devices fall back to the
						// text-only android.text.ClipboardManager.
						if (Build.VERSION.SDK_INT >= 11) {
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("BBM PIN", getString(R.string.contact_bbm_pin));
							clipboard.setPrimaryClip(clip);
						} else {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(getString(R.string.contact_bbm_pin));
						}
						
						Utils.showToast(ctx, "Pin sudah dicopy, silakan paste di BBM");
					}
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
	}
}
