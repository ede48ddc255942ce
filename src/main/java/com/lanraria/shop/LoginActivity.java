/*
 * Signs a user in with email and password through LoginApi, or opens registration. doLogin checks
 * that both fields are non-empty after trimming and only then calls the API. The listener shows a
 * progress dialog before the call, closes the screen on success and shows a toast with the error
 * message on failure.
 */
package com.lanraria.shop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.apis.LoginApi;
import com.lanraria.shop.daos.CustomerDao;
import com.lanraria.shop.utils.Utils;

public class LoginActivity extends SherlockActivity implements View.OnClickListener {
	EditText inpEmail, inpPass;
	boolean mBound = false;
	LoginApi loginApi;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		inpEmail = (EditText) findViewById(R.id.inp_email);
		inpPass = (EditText) findViewById(R.id.inp_password);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);

		loginApi = new LoginApi(this, loginListener);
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
		Intent i = new Intent(ctx, LoginActivity.class);
		ctx.startActivity(i);
	}

	private void doLogin() {
		boolean isValid = true;
		if (inpEmail.getText().toString().trim().length() == 0) {
			inpEmail.setError(getString(R.string.txt_required));
			isValid = false;
		}
		if (inpPass.getText().toString().trim().length() == 0) {
			inpPass.setError(getString(R.string.txt_required));
			isValid = false;
		}

		if (isValid) {
			// Validation looks at trimmed text, but the raw field text is what gets sent.
			loginApi.callApi(inpEmail.getText().toString(), inpPass.getText().toString());

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;

		case R.id.btn_register:
			RegisterActivity.startThisActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// When registration reports RESULT_OK under its REQ_CODE, this screen closes as well.
		case RegisterActivity.REQ_CODE:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;

		default:
			break;
		}
	}

	private LoginApi.ApiResultListener loginListener = new LoginApi.ApiResultListener() {
		private ProgressDialog dialog;

		@Override
		public void onApiResultOk(CustomerDao obj) {
			// Success only closes the screen, returning to whichever activity opened it.
			dialog.cancel();
			finish();
		}

		@Override
		public void onApiResultError(String errorMessage) {
			dialog.cancel();
			Utils.showToast(LoginActivity.this, errorMessage);
		}

		@Override
		public void onApiPreCall() {
			// The dialog is stored for the result callbacks, so onApiPreCall has to run before
			// them.
			dialog = ProgressDialog.show(LoginActivity.this, null, "Signing in");
		}
	};
}
