/*
 * Singleton store for the shopping cart, one row per product attribute, on the shared database
 * from BaseDb. DataHelper runs getCreateSql when the database file is first created. After that,
 * the methods here add, merge, count, list and delete rows: they merge on attr_id and delete
 * single rows by _id.
 */
package com.lanraria.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

public class CartDb extends BaseDb {
	private static CartDb cartDb;
	
	public static final String TABLE_CART_NAME = "cart";
	public static class CartCol {
		/**
		 * _id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; deleteItem targets it.
		 */
		public static String id = BaseColumns._ID;
		public static String product_id = "product_id";
		public static String product_name = "product_name";
		public static String product_image = "product_image";
		public static String product_price = "product_price";
		public static String quantity = "quantity";
		public static String attr_id = "attr_id";
		public static String attr_value = "attr_value";
	}
	
	public static String getCreateSql() {
		String sql = "CREATE TABLE cart(" + CartCol.id + " INTEGER PRIMARY KEY" + ", "
				+ CartCol.product_id	+ " INTEGER" + ", "
				+ CartCol.product_name + " TEXT" + ", "
				+ CartCol.product_image + " TEXT" + ", "
				+ CartCol.product_price + " INTEGER" + ", "
				+ CartCol.quantity + " INTEGER" + ", "
				+ CartCol.attr_id + " INTEGER" + ", "
				+ CartCol.attr_value + " TEXT" + ")";
		return sql;
	}
	
	private CartDb(Context context) {
		super(context);
	}
	
	/**
	 * The first instance is kept; contexts passed on later calls are ignored.
	 */
	public static CartDb getInstance(Context context) {
		if (cartDb == null) {
			cartDb = new CartDb(context);
		}
		return cartDb;
	}
	
	public void deleteItem(int id) {
		db.delete(TABLE_CART_NAME, CartCol.id + "=" + id, null);
	}
	
	public void deleteAll() {
		db.delete(TABLE_CART_NAME, null, null);
	}
	
	/**
	 * Merges by attribute: when a row for attrId holds a positive quantity, the new amount is
	 * added, e.g. 2 in the cart plus 3 gives 5, and the other arguments are ignored; otherwise a
	 * fresh row stores every argument.
	 */
	public void insertItem(int productId, String productName, String productImage, int attrId, String attrValue, int productPrice, int quantity) {
		int qty = getQtyByAttrId(attrId);
		if (qty > 0) {
			updateQty(attrId, qty + quantity);
		} else {
			ContentValues cv = new ContentValues();
			cv.put(CartCol.attr_id, attrId);
			cv.put(CartCol.attr_value, attrValue);
			cv.put(CartCol.product_id, productId);
			cv.put(CartCol.product_name, productName);
			cv.put(CartCol.product_image, productImage);
			cv.put(CartCol.product_price, productPrice);
			cv.put(CartCol.quantity, quantity);
			db.replace(TABLE_CART_NAME, null, cv);
		}
	}
	
	public void updateQty(int attrId, int quantity) {
		ContentValues cv = new ContentValues();
		cv.put(CartCol.quantity, quantity);
		// Sets the same quantity on every row with this attrId; if no row matches, nothing
		// changes.
		db.update(TABLE_CART_NAME, cv, CartCol.attr_id + "=" + attrId, null);
	}
	
	/**
	 * Sums price times quantity over all rows, e.g. rows (1500, 2) and (700, 1) give 3700; an
	 * empty cart gives 0.
	 */
	public int getTotalCart() {
		String sql = "SELECT * FROM cart";
		Cursor c = db.rawQuery(sql, null);
		int res = 0;
		if (c.moveToFirst()) {
			do {
				res += (c.getInt(c.getColumnIndex(CartCol.product_price)) * c.getInt(c.getColumnIndex(CartCol.quantity)));
			} while(c.moveToNext());
		}
		c.close();
		return res;
	}
	
	/**
	 * Returns the quantity of the first row matching attrId, or 0 when none matches, which
	 * insertItem treats as absent.
	 */
	public int getQtyByAttrId(int attrId) {
		String sql = "SELECT * FROM cart WHERE " + CartCol.attr_id + "=" + attrId;
		Cursor c = db.rawQuery(sql, null);
		int res = 0;
		if (c.moveToFirst()) {
			res = c.getInt(c.getColumnIndex(CartCol.quantity));
		}
		c.close();
		return res;
	}
	
	public void increaseByAttr(int attrId) {
		// Increment in SQL; ContentValues would store the expression as literal text
		db.execSQL("UPDATE " + TABLE_CART_NAME + " SET " + CartCol.quantity + "=" + CartCol.quantity + "+1 WHERE "
				+ CartCol.attr_id + "=" + attrId);
	} 
	
	/**
	 * The cursor is returned open and unpositioned; the caller must close it.
	 */
	public Cursor getAllItems() {
		String sql = "SELECT * FROM cart ORDER BY " + CartCol.product_name + " ASC";
		Cursor c = db.rawQuery(sql, null);
		return c;
	}
	
	
	
}
