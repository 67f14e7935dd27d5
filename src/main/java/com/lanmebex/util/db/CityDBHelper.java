/*
 * Keeps a local SQLite copy of the city list in one table whose columns mirror CityBean's id,
 * name, a_c and py. insertOrUpdate replaces the whole table inside one transaction, and getCities
 * reads every row back into new CityBean objects. Each method opens the database and closes it
 * before returning.
 */
package com.lanmebex.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmebex.pingan.city.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class CityDBHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	private static final String DB_NAME = "pa_cities.db";
	private static final String TABLE = "cities";

	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards the table together with all its rows.
		String sql = "drop table if exists %s";
		db.execSQL(String.format(sql, TABLE));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table  if not exists %s (_id integer auto_increament primary key,id text, name text, a_c text, py text)";
		db.execSQL(String.format(sql, TABLE));
	}

	public void insertOrUpdate(List<CityBean> list) {
		// A null or empty list leaves the stored rows untouched rather than clearing the table.
		if (list != null && !list.isEmpty()) {
			SQLiteDatabase db = getWritableDatabase();
			try {
				db.beginTransaction();
				// The delete and the inserts share one transaction. If any step throws,
				// endTransaction runs without the success mark and rolls back, so the old rows
				// survive.
				db.execSQL("delete from " + TABLE);
				ContentValues cv = new ContentValues();
				for (int i = 0; i < list.size(); i++) {
					// One ContentValues object is reused, so it is cleared for each city to keep
					// earlier values from leaking into the next row.
					cv.clear();
					CityBean cb = list.get(i);
					cv.put("id", cb.getId());
					cv.put("name", cb.getName());
					cv.put("py", cb.getPy());
					cv.put("a_c", cb.getA_c());
					db.insert(TABLE, null, cv);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			db.close();
		}
	}

	public List<CityBean> getCities() {
		SQLiteDatabase db = getReadableDatabase();
		// The projection order id, name, py, a_c fixes the getString indexes 0 to 3 below. No
		// ordering is requested, so rows come back in SQLite's natural order.
		Cursor c = db.query(TABLE, new String[] { "id", "name", "py", "a_c" },
				null, null, null, null, null);
		List<CityBean> list = null;
		if (c != null) {
			list = new ArrayList<CityBean>();
			while (c.moveToNext()) {
				CityBean cb = new CityBean();
				cb.setId(c.getString(0));
				cb.setName(c.getString(1));
				cb.setPy(c.getString(2));
				cb.setA_c(c.getString(3));
				list.add(cb);
			}
			c.close();
		}
		db.close();
		return list;
	}
}
