/*
 * Stores captured notifications, a list of package names and on/off flag rows in three tables of
 * one SQLite database. Each insert method opens the writable database and returns true when the
 * insert gives a row id, and false on its -1 failure value. Query methods hand back raw cursors
 * over whole tables. The isNOEntry methods count rows to report whether a table is empty. Deletes
 * remove single rows, matching rows or the whole notification table.
 */
package com.vallevia.cleanjunk.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * File name of the SQLite database that holds all three tables below.
	 */
	public static final String PACKAGE = "package.db";

	private static String Packagename = "Packagename";
	private static String AppName = "AppName";
	private static String Icon = "Icon";
	private static String Title = "Title";

	private String Notification_Table = "notification_table";
	private static String Package = "Package";
	private String Package_Table = "package_table";
	private static String OnOff = "OnOff";
	private String OnOff_Table = "OnOff_Table";
	private Context mContext;

	public DatabaseHelper(Context context) {
		// Version 2. Opening a file created at a lower version runs onUpgrade, which drops and
		// recreates every table, so raising this number erases stored notifications, packages and
		// flags.
		super(context, PACKAGE, null, 2);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// AppName is the only NOT NULL column, so an insert whose app name is null fails and
		// insertInTable returns false.
		database.execSQL(" CREATE TABLE " + Notification_Table + " ("
				+ Packagename + " TEXT , " + AppName + " TEXT NOT NULL, "
				+ Icon + " blob," + Title + " TEXT )");

		database.execSQL(" CREATE TABLE " + Package_Table + " (" + Package
				+ " TEXT )");

		database.execSQL(" CREATE TABLE " + OnOff_Table + " (" + OnOff
				+ " TEXT )");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + Notification_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Package_Table);
		db.execSQL("DROP TABLE IF EXISTS " + OnOff_Table);
		// Create tables again
		onCreate(db);
	}

	// Inserting in tabele
	public boolean insertInTable(String name, String app_name, Bitmap icon,
			String text) {

		SQLiteDatabase db = getWritableDatabase();

		// The icon must be non-null, because getBitmapAsByteArray calls compress on it directly.
		byte[] data = getBitmapAsByteArray(icon);

		ContentValues contentValues = new ContentValues();
		contentValues.put(Packagename, name);
		contentValues.put(AppName, app_name);
		contentValues.put(Icon, data);
		contentValues.put(Title, text);

		long result = db.insert(Notification_Table, null, contentValues);
		if (result == -1) {
			Log.e("DatabaseHelper", "false" + result);
			return false;
		} else {
			Log.e("DatabaseHelper", "true" + result);
			return true;
		}

	}

	// Inserting in Package
	public boolean insertInPackage(String packg) {

		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(Package, packg);

		// The column has no unique constraint, so inserting the same package twice stores two
		// rows, and deletepackage later removes both.
		long result = db.insert(Package_Table, null, contentValues);
		if (result == -1) {
			Log.e("DatabaseHelper", "false" + result);
			return false;
		} else {
			Log.e("DatabaseHelper", "true" + result);
			return true;
		}

	}

	// Inserting in onoff

	public boolean insertInOnoff() {

		SQLiteDatabase db = getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		// Each call adds another "on" row with no check for an existing one; isNOEntry3 reports
		// whether any row is already there.
		contentValues.put(OnOff, "on");

		long result = db.insert(OnOff_Table, null, contentValues);
		if (result == -1) {
			Log.e("DatabaseHelper", "false" + result);
			return false;
		} else {
			Log.e("DatabaseHelper", "true" + result);
			return true;
		}

	}

	public void deletepackage(String pack) {

		SQLiteDatabase data = this.getWritableDatabase();
		// Removes every row equal to pack, which is bound as an argument rather than spliced into
		// the SQL text.
		data.execSQL("DELETE FROM " + Package_Table + " WHERE " + Package
				+ "= ?", new Object[] { pack });

	}

	public int deletetable() {

		SQLiteDatabase data = this.getWritableDatabase();

		// A null where clause removes all captured notifications; the count is the number of rows
		// deleted, 0 when the table was already empty.
		int success = data.delete(Notification_Table, null, null);

		return success;
	}

	public void deleteRow(String pkg, String aname, String pst, String Time) {

		SQLiteDatabase data = this.getWritableDatabase();
		// Removes one row matching package, app name and text together. The icon arrives as the
		// bitmap's String.valueOf text, which never equals the stored blob, so it is not matched.
		data.execSQL("DELETE FROM " + Notification_Table + " WHERE rowid = (SELECT rowid FROM "
				+ Notification_Table + " WHERE " + Packagename + "= ? AND " + AppName
				+ "= ? AND " + Title + "= ? LIMIT 1)", new Object[] { pkg, aname, Time });
	}

	public Cursor getNotificationTablelist() {
		SQLiteDatabase database = this.getWritableDatabase();
		// The cursor covers every column of every row; the caller owns it and must close it.
		Cursor cursor = database.rawQuery(" select * from "
				+ Notification_Table, null);
		return cursor;
	}

	public Cursor getPackageTablelist() {
		SQLiteDatabase database = this.getWritableDatabase();
		// Cursor over all package rows, which the caller must close.
		Cursor cursor = database.rawQuery(
				" select * from " + Package_Table, null);
		return cursor;
	}

	public Cursor getonoff() {
		SQLiteDatabase database = this.getWritableDatabase();
		// Cursor over all flag rows, each holding the text last set by insertInOnoff or
		// updatevalume.
		Cursor cursor = database.rawQuery(" select * from " + OnOff_Table,
				null);
		return cursor;
	}

	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 is ignored and the full image is kept.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		return outputStream.toByteArray();
	}

	public boolean updatevalume(String volume) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(OnOff, volume);

		// Sets every flag row, since insertInOnoff may have added more than one. Returns false
		// when there was no row to update.
		return db.update(OnOff_Table, values, null, null) > 0;
	}

	/**
	 * Counts package_table rows by stepping until isAfterLast; an empty cursor is after-last at
	 * once, giving 0. Returns true only for an empty table: two stored packages give count 2 and
	 * false.
	 */
	public boolean isNOEntry() {

		int count = 0;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(" select * from "
				+ Package_Table, null);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			cursor.moveToNext();
			count++;

		}
		cursor.close();
		if (count > 0) {
			System.out.println("no entry");
			return false;
		}

		System.out.println("db item count" + count);
		return true;

	}

	/**
	 * Same row count over package_table as isNOEntry, with the same result.
	 */
	public boolean isNOEntry2() {

		int count = 0;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(" select * from "
				+ Package_Table, null);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			cursor.moveToNext();
			count++;

		}
		cursor.close();
		if (count > 0) {
			System.out.println("no entry");
			return false;
		}

		System.out.println("db item count" + count);
		return true;

	}

	/**
	 * Same emptiness test applied to OnOff_Table: true when no flag row exists yet.
	 */
	public boolean isNOEntry3() {

		int count = 0;
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(" select * from " + OnOff_Table,
				null);

		cursor.moveToFirst();

		while (cursor.isAfterLast() == false) {
			cursor.moveToNext();
			count++;

		}
		cursor.close();
		if (count > 0) {
			System.out.println("no entry");
			return false;
		}

		System.out.println("db item count" + count);
		return true;

	}

}
