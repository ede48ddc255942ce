/*
 * Gives each subclass the single SQLiteDatabase opened by the DataHelper singleton, so all stores
 * share one connection.
 */
package com.lanraria.shop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDb {
	protected SQLiteDatabase db;
	Context context;
	public BaseDb(Context context) {
		this.context = context;
		DataHelper dh = DataHelper.getInstance(context);
		this.db = dh.getDb();
	}
}
