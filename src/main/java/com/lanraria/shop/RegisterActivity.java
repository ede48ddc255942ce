/*
 * Registration form that checks its fields locally and then sends them through RegisterApi.
 * doRegister validates the form, and only a fully valid form triggers callApi. The listener shows
 * a progress dialog before the call and cancels it on either outcome. On success it returns
 * RESULT_OK to the caller and closes.
 */
package com.lanraria.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lanraria.shop.apis.RegisterApi;
import com.lanraria.shop.daos.CustomerDao;
import com.lanraria.shop.utils.Utils;

public class RegisterActivity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Request code used by startThisActivity, so the caller can match the result that is set on
	 * success.
	 */
	public static final int REQ_CODE = 99;

	RegisterApi registerApi;

	EditText inpFullname, inpEmail, inpPass, inpConfirmPass, inpPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		inpFullname = (EditText) findViewById(R.id.inp_fullname);
		inpEmail = (EditText) findViewById(R.id.inp_email);
		inpPass = (EditText) findViewById(R.id.inp_password);
		inpConfirmPass = (EditText) findViewById(R.id.inp_password2);
		inpPhone = (EditText) findViewById(R.id.inp_phone);

		findViewById(R.id.btn_register).setOnClickListener(this);

		registerApi = new RegisterApi(RegisterActivity.this, registerListener);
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

	/**
	 * The context must be an Activity, since the result needs startActivityForResult; any other
	 * context fails the cast.
	 */
	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx, RegisterActivity.class);
		((Activity) ctx).startActivityForResult(intent, REQ_CODE);
	}

	private RegisterApi.ApiResultListener registerListener = new RegisterApi.ApiResultListener() {
		// Created in onApiPreCall and cancelled in both result callbacks, so a result must always
		// follow a pre-call.
		ProgressDialog dialog;

		@Override
		public void onApiResultError(String errorMessage) {
			dialog.cancel();
			Utils.showToast(RegisterActivity.this, errorMessage);
		}

		@Override
		public void onApiPreCall() {
			dialog = ProgressDialog.show(RegisterActivity.this, null,
					"Mengirim data");
		}

		@Override
		public void onApiResultOk(CustomerDao customerDao) {
			dialog.cancel();
			Utils.showToast(RegisterActivity.this,
					getString(R.string.txt_welcome));
			setResult(RESULT_OK);
			finish();
		}
	};

	private void doRegister() {
		// Every check runs instead of stopping at the first failure, so all faulty fields show
		// their errors at once.
		boolean isValid = true;
		// The value is trimmed before measuring, so a name of only spaces counts as empty. The
		// phone field is never checked.
		if (inpFullname.getText().toString().trim().length() == 0) {
			inpFullname.setError(getString(R.string.txt_required));
			isValid = false;
		}
		if (inpEmail.getText().toString().trim().length() == 0) {
			inpEmail.setError(getString(R.string.txt_required));
			isValid = false;
		}
		// The match check runs only when a password was given, so an empty password shows just the
		// required error.
		if (inpPass.getText().toString().trim().length() == 0) {
			inpPass.setError(getString(R.string.txt_required));
			isValid = false;
		} else {
			// The untrimmed values are compared, as they are what get sent, so "abc " doesn't
			// match "abc".
			if (!inpPass.getText().toString()
					.equals(inpConfirmPass.getText().toString())) {
				inpPass.setError(getString(R.string.txt_notmatch));
				inpConfirmPass.setError(getString(R.string.txt_notmatch));
				isValid = false;
			}
		}

		if (isValid) {
			registerApi.callApi(inpFullname.getText().toString(), inpEmail
					.getText().toString(), inpPass.getText().toString(),
					inpPhone.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			doRegister();
			break;
		}
	}
}
