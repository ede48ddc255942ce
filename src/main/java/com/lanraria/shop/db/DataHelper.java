/*
 * Opens the app's SQLite file once and hands the same writable handle to every store. The first
 * getInstance call builds OpenHelper and opens the database. On a new file that creates the cart
 * and notifications tables; when DATABASE_VERSION rises, it drops and recreates them.
 */
package com.lanraria.shop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataHelper {
    private static final String DATABASE_NAME = "lanraria.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase db;
    private static DataHelper dh;
    private Context context;
    
    private DataHelper(Context context) {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        this.db = openHelper.getWritableDatabase();
    }
    
    public static DataHelper getInstance(Context context) {
        if (dh == null) {
            dh = new DataHelper(context);
        }
        return dh;
    }
    
    public SQLiteDatabase getDb() {
        return db;
    }
    
    /**
     * Closes the shared handle that CartDb and CategoryDb keep; getInstance still returns this
     * same object afterwards.
     */
    public void close() {
        db.close();
    }
    
    /**
     * Empties only the cart table.
     */
    public void truncateAll() {
        db.delete(CartDb.TABLE_CART_NAME, null, null);
    }
    
    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CartDb.getCreateSql());
            db.execSQL(CategoryDb.getCreateSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards all stored rows, cart included, before recreating the tables.
            Log.w("Harpoen", "Upgrading database, this will drop tables and recreate.");
            db.execSQL("DROP TABLE IF EXISTS " + CartDb.TABLE_CART_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CategoryDb.TABLE_CATEGORIES_NAME);
            onCreate(db);
        }
    }
}
