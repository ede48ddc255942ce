/*
 * Reads tariffs from a prebuilt SQLite file that SQLiteAssetHelper copies from the app's assets on
 * first open. Cities are looked up by partial name, and a row's tariff_reg value is fetched by its
 * _id.
 */
package com.lanraria.shop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class JNEDatabase extends SQLiteAssetHelper {
	
	private static final String DATABASE_NAME = "jnebdo";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "jne_bandung";
	public static final String COL_ID = BaseColumns._ID;
	public static final String COL_CITY_NAME = "city_name";
	public static final String COL_TARIFF_REG = "tariff_reg";
	
	public JNEDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public Cursor getTarifByCity(String query) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(TABLE_NAME);
		// The search text is bound inside %...%, so "band" matches any city name containing it;
		// the cursor stays open on the first row for the caller to close.
		Cursor c = qb.query(db, null, COL_CITY_NAME + " LIKE ?", new String[] { "%" + query + "%" }, null, null, null);
		c.moveToFirst();
	    return c;
	}
	
	/**
	 * Returns the row's tariff_reg, or 0 when no row has this id, and closes both the cursor and
	 * the database; the next call reopens it.
	 */
	public int getTarifById(long id) {
		SQLiteDatabase db = getReadableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(TABLE_NAME);
		Cursor c = qb.query(db, null, COL_ID + " = " + id, null, null, null, null);
		int res = 0;
		if (c.moveToFirst()) {
			res = c.getInt(c.getColumnIndex(COL_TARIFF_REG));
		}
		c.close();
		db.close();
		
	    return res;
	}
}
