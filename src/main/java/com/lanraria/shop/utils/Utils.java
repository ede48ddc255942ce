/*
 * Static helpers shared by the screens: HTTP GET and form POST that return the body as UTF-8 text,
 * the signed-in customer kept in one private SharedPreferences file, toasts and confirm dialogs,
 * server date formatting, and the pictures folder. The login, logout and lookup methods all go
 * through getPrefs, so they read and write the same keys. login must run before isLoggedIn or
 * getLoggedUserId report a customer.
 */
package com.lanraria.shop.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.lanraria.shop.daos.CustomerDao;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class Utils {

	/**
	 * Lower-case hex MD5 of the text, as the API expects passwords.
	 */
	public static String md5(String text) {
		try {
			// getBytes with a charset name throws UnsupportedEncodingException, which is an
			// IOException; that is why IOException is caught below.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// BigInteger with signum 1 reads the 16 bytes as a positive number and %032x pads it,
			// so a digest that starts with zero bytes still gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Form-encoded POST; returns the response body. A failed request throws.
	 */
	public static String postToHTTP(String url, List<NameValuePair> params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// With output enabled, HttpURLConnection sends the request as a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
		// The body must be written and closed before readBody asks for the response.
		out.close();
		return readBody(conn);
	}

	/**
	 * GET; returns the response body. A failed request throws.
	 */
	public static String getJsonResult(String url) throws IOException {
		return readBody((HttpURLConnection) new URL(url).openConnection());
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// getInputStream throws for an error status, so a failed answer leaves through the
			// finally with the connection disconnected.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The bytes are gathered first and decoded once, so a multibyte character split across
			// two 4096-byte reads still decodes correctly.
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(Constants.Pref.PREF_LOC, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the signed-in customer.
	 */
	public static void login(Context ctx, CustomerDao customer) {
		getPrefs(ctx).edit().putInt(Constants.Pref.MY_UID, customer.getCustomer_id())
				.putString(Constants.Pref.MY_ROLE, customer.getCustomer_role())
				.putString(Constants.Pref.MY_EMAIL, customer.getCustomer_email())
				.putString(Constants.Pref.MY_NAME, customer.getCustomer_name()).commit();
	}

	public static void logout(Context ctx) {
		getPrefs(ctx).edit().remove(Constants.Pref.MY_UID).remove(Constants.Pref.MY_ROLE)
				.remove(Constants.Pref.MY_EMAIL).remove(Constants.Pref.MY_NAME).commit();
	}

	public static boolean isLoggedIn(Context ctx) {
		// Only the key's presence counts, so a stored id of 0 still reads as signed in; logout
		// removes the key.
		return getPrefs(ctx).contains(Constants.Pref.MY_UID);
	}

	public static int getLoggedUserId(Context ctx) {
		// Returns 0 when nobody is signed in.
		return getPrefs(ctx).getInt(Constants.Pref.MY_UID, 0);
	}

	/**
	 * A stored text preference, or null when there is none.
	 */
	public static String getPrefValue(Context ctx, String key) {
		return getPrefs(ctx).getString(key, null);
	}

	public static void showToast(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The positive button runs the listener; the other one only closes the dialog.
	 */
	public static void showConfirmDialog(Context ctx, String title, String message, String positive,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton(positive, listener).setNegativeButton("Batal", null).show();
	}

	/**
	 * The server's UTC "yyyy-MM-dd HH:mm:ss" shown in the device's time zone; text that doesn't
	 * parse is returned as it is.
	 */
	public static String formatDateWithTimezone(String date) {
		SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Parsing in UTC and formatting in the default zone shifts the time. For example, 10:00
		// from the server shows as 17:00 on a device seven hours ahead of UTC.
		server.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault()).format(server.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Makes, if missing, and returns the folder for saved pictures.
	 */
	public static File createFolders() {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Lanraria");
		// mkdirs does nothing when the folder exists, and its result is not checked, so the folder
		// is returned even when a plain file with that name blocks it; writing into it then fails.
		folder.mkdirs();
		return folder;
	}
}
