/*
 * Reseller info screen whose submit button only redirects: doSubmit shows a toast asking the user
 * to get in touch, opens the contact screen and finishes itself.
 */
package com.lanraria.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.utils.Utils;

public class ResellerActivity extends SherlockActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reseller);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only the submit button is wired, and onClick ignores any other id.
		findViewById(R.id.btn_submit).setOnClickListener(this);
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
		Intent intent = new Intent(ctx, ResellerActivity.class);
		ctx.startActivity(intent);
	}

	private void doSubmit() {
		Utils.showToast(
				ResellerActivity.this,
				"Silakan hubungi kami untuk daftar jadi reseller atau dropshipper");

		ContactActivity.startThisActivity(ResellerActivity.this);
		// Finishing after starting the contact screen removes this one from the back stack, so
		// pressing back from contact returns to the screen before it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			doSubmit();
			break;
		}
	}
}
