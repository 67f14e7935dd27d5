/*
 * Keeps a local SQLite history of (pid, cid) string pairs in two tables of the same shape, policy
 * and claim. open() must be called before any other method, because db stays null until then, and
 * close() releases it. Inserts add a row on every call, even for a repeated pair, so callers check
 * isExist first when duplicates matter. Reads return every row as HistorynBean objects.
 */
package com.lanmebex.pingan.insurancesrv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 数据库工具类
 * 
 * 
 */
public class DBAdapter {
	public static final String COLUMN_CID = "cid";
	public static final String COLUMN_PID = "pid";
	private static final String COLUMN_ID = "_id";
	public static final String TABLE_POLICY = "policy";
	public static final String TABLE_CLAIM = "claim";
	private SQLiteDatabase db;
	private DBHelper helper;

	public DBAdapter(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * If getWritableDatabase throws, a read-only handle is tried instead. Returns this so that new
	 * DBAdapter(context).open() can be chained.
	 */
	public DBAdapter open() {
		try {
			db = helper.getWritableDatabase();
		} catch (Exception e) {

			db = helper.getReadableDatabase();
		}
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * The table name goes into the SQL text, so pass TABLE_POLICY or TABLE_CLAIM; pid and cid are
	 * bound as arguments. Returns true when any row matches, and the cursor is closed on both
	 * branches.
	 */
	public boolean isExist(String table, String pid, String cid) {
		boolean result = false;
		Cursor cursor = db.rawQuery("select * from " + table + " where cid =?"
				+ " and pid=?", new String[] { cid, pid });
		if (cursor.moveToNext()) {
			cursor.close();
			result = true;
		} else {
			cursor.close();
			result = false;
		}
		return result;
	}

	/**
	 * Parameters come as (pid, cid) here and in addPolicy and addClaim. Returns the new row id, or
	 * -1 if SQLite reports an error.
	 */
	public long insert(String table, String pid, String cid) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CID, cid);

		cv.put(COLUMN_PID, pid);

		long row = db.insert(table, null, cv);
		return row;
	}

	public long addPolicy(String pid, String cid) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CID, cid);

		cv.put(COLUMN_PID, pid);

		long row = db.insert(TABLE_POLICY, null, cv);
		return row;
	}

	public long addClaim(String pid, String cid) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_CID, cid);

		cv.put(COLUMN_PID, pid);

		long row = db.insert(TABLE_CLAIM, null, cv);
		return row;
	}

	/**
	 * Deletes by the _id primary key, not by pid or cid, so pass HistorynBean.id. Returns how many
	 * rows were removed, which is 0 if none matched.
	 */
	public int deletePolicy(String id) {
		return db.delete(TABLE_POLICY, COLUMN_ID + "=?", new String[] { id });
	}

	public int deleteAllPolicys() {
		return db.delete(TABLE_POLICY, null, null);
	}

	public int deleteAllClaims() {
		return db.delete(TABLE_CLAIM, null, null);
	}

	public int deleteClaim(String id) {
		return db.delete(TABLE_CLAIM, COLUMN_ID + "=?", new String[] { id });
	}

	/**
	 * No selection or ordering is given, so all rows come back in the order SQLite yields them; an
	 * empty table gives an empty list.
	 */
	public ArrayList<HistorynBean> getPolicys() {
		Cursor cursor = db.query(TABLE_POLICY, new String[] { COLUMN_ID,
				COLUMN_CID, COLUMN_PID }, null, null, null, null, null);
		ArrayList<HistorynBean> al = new ArrayList<HistorynBean>();
		while (cursor.moveToNext()) {
			HistorynBean bean = new HistorynBean(cursor.getString(cursor
					.getColumnIndex(COLUMN_ID)), cursor.getString(cursor
					.getColumnIndex(COLUMN_CID)), cursor.getString(cursor
					.getColumnIndex(COLUMN_PID)));
			al.add(bean);
		}
		cursor.close();
		return al;
	}

	public ArrayList<HistorynBean> getClaims() {
		Cursor cursor = db.query(TABLE_CLAIM, new String[] { COLUMN_ID,
				COLUMN_CID, COLUMN_PID }, null, null, null, null, null);
		ArrayList<HistorynBean> al = new ArrayList<HistorynBean>();
		while (cursor.moveToNext()) {

			HistorynBean bean = new HistorynBean(cursor.getString(cursor
					.getColumnIndex(COLUMN_ID)), cursor.getString(cursor
					.getColumnIndex(COLUMN_CID)), cursor.getString(cursor
					.getColumnIndex(COLUMN_PID)));
			al.add(bean);
		}
		cursor.close();
		return al;
	}

	/**
	 * onCreate runs only when his.db does not exist yet.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public static final int VERSION = 1;
		public static final String DB_NAME = "his.db";

		public DBHelper(Context context) {
			this(context, DB_NAME, null, VERSION);
		}

		private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both tables are made in one transaction: setTransactionSuccessful is reached only if
			// both statements succeed, otherwise endTransaction rolls them back.
			db.beginTransaction();
			try {
				String sql = " CREATE TABLE IF NOT EXISTS claim(_id integer primary key autoincrement,"
						+ COLUMN_CID + " VARCHAR(50) not null," + COLUMN_PID
						+ " VARCHAR(50) not null);";
				db.execSQL(sql);
				sql = " CREATE TABLE IF NOT EXISTS policy(_id integer primary key autoincrement,"
						+ COLUMN_CID
						+ "  VARCHAR(50) not null,"
						+ COLUMN_PID
						+ " VARCHAR(50) not null);";
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				db.endTransaction();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
