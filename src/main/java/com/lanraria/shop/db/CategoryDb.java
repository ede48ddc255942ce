/*
 * Singleton store on the shared database for a table named notifications. getCreateSql builds its
 * schema with time as the integer primary key plus type, uid, hid, unread, text, icon and action
 * columns. DataHelper creates this table along with the cart table on first open and drops both on
 * upgrade. Reads come back as a list of CategoryDao, newest time first, and rows can be deleted by
 * hid.
 */
package com.lanraria.shop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanraria.shop.daos.CategoryDao;

import java.util.ArrayList;
import java.util.List;

public class CategoryDb extends BaseDb {
	private static CategoryDb categoryDb;
	
	public static final String TABLE_CATEGORIES_NAME = "notifications";
	public static class NotifCol {
		public static String time = "time";
		public static String type = "type";
		public static String uid = "uid";
		public static String hid = "hid";
		public static String unread = "unread";
		public static String text = "text";
		public static String icon_type = "icon_type";
		public static String action_uid = "action_uid";
		public static String action_hid = "action_hid";
	}
	
	public static String getCreateSql() {
		String sql = "CREATE TABLE notifications(" + NotifCol.time + " INTEGER PRIMARY KEY" + ", "
				+ NotifCol.type	+ " INTEGER" + ", "
				+ NotifCol.uid + " TEXT" + ", "
				+ NotifCol.hid + " INTEGER" + ", "
				+ NotifCol.unread + " INTEGER" + ", "
				+ NotifCol.text + " TEXT" + ", "
				+ NotifCol.icon_type + " INTEGER" + ", "
				+ NotifCol.action_uid + " INTEGER" + ", "
				+ NotifCol.action_hid + " INTEGER)";
		return sql;
	}
	
	private CategoryDb(Context context) {
		super(context);
	}
	
	public static CategoryDb getInstance(Context context) {
		if (categoryDb == null) {
			categoryDb = new CategoryDb(context);
		}
		return categoryDb;
	}
	
	private CategoryDao cursorToNotifDao(Cursor c) {
		CategoryDao categoryDao = new CategoryDao();
		return categoryDao;
	}
	
	/**
	 * Removes every row whose hid equals the argument; if none matches, nothing happens.
	 */
	public void deleteNotifHarp(int hid) {
		db.delete(TABLE_CATEGORIES_NAME, NotifCol.hid + "=" + hid, null);
	}
	
	public void insertCategory(CategoryDao categoryDao) {
		ContentValues cv = new ContentValues();
		db.replace(TABLE_CATEGORIES_NAME, null, cv);
	}
	
	/**
	 * A null list is ignored; otherwise each element goes through insertCategory in list order.
	 */
	public void insertCategories(List<CategoryDao> listDao) {
		if (listDao != null) {
			int length = listDao.size();
			for (int i = 0; i < length; i++) {
				insertCategory(listDao.get(i));
			}
		}
	}
	
	/**
	 * One entry per row in descending time order; an empty table yields an empty list, and the
	 * cursor is closed before returning.
	 */
	public List<CategoryDao> getAllCategory() {
		String sql = "SELECT * FROM notifications ORDER BY " + NotifCol.time + " DESC";
		Cursor c = db.rawQuery(sql, null);
		List<CategoryDao> listRes = new ArrayList<CategoryDao>();
		if (c.moveToFirst()) {
			do {
				listRes.add(cursorToNotifDao(c));
			} while(c.moveToNext());
		}
		c.close();
		return listRes;
	}
	
	
	
}
