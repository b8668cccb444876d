/*
 * Keeps step and sleep records in one SQLite table, movement, where each row is keyed by the pair
 * (bintime, type). One helper per process comes from getInstance. Each public call opens the
 * writable database lazily through openDB, so callers have no open step. insert replaces a
 * clashing row, and getData and selectMessage both read through the private query, which sorts
 * rows by bintime.
 */
package com.pelrinor.weloopbtnotifition.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mtk.data.MovementDatas;

import java.util.ArrayList;

/**
 * The watch's records, kept on the phone. Type 0 = steps, 1 = sleep.
 */
public class SqliteControl extends SQLiteOpenHelper {
	private static SqliteControl instence;
	private SQLiteDatabase db;

	private SqliteControl(Context context) {
		super(context, "movement.db", null, 1);
	}

	public static synchronized SqliteControl getInstance(Context context) {
		if (instence == null) {
			// Built from the application context, so the single cached helper never holds on to
			// the activity or service that first asked for it.
			instence = new SqliteControl(context.getApplicationContext());
		}
		return instence;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table movement (bintime text, type integer, date text, times text, unique (bintime, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDB() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
	}

	/** Stores one record; a record of the same time and type is replaced. */
	public void insert(MovementDatas md, int type) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("bintime", md.getBinTime());
		cv.put("type", type);
		cv.put("date", md.getDate());
		cv.put("times", md.getTimes());
		db.insertWithOnConflict("movement", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The records of one day (yyyy-MM-dd) and type. */
	public ArrayList<MovementDatas> getData(String date, int type) {
		// This is a prefix match: any bintime that starts with the given day matches, whatever
		// time follows it.
		return query("type=? and bintime like ?", new String[] { String.valueOf(type), date + "%" });
	}

	/** The records that match; null when there are none. */
	public ArrayList<MovementDatas> selectMessage(String where, String[] args) {
		ArrayList<MovementDatas> list = query(where, args);
		return list.isEmpty() ? null : list;
	}

	private ArrayList<MovementDatas> query(String where, String[] args) {
		openDB();
		ArrayList<MovementDatas> list = new ArrayList<MovementDatas>();
		// The columns are read back by position 0..2 in this order, the same order insert takes
		// from getBinTime, getDate and getTimes. The cursor is closed before the list is returned.
		Cursor c = db.query("movement", new String[] { "bintime", "date", "times" }, where, args, null, null, "bintime");
		while (c.moveToNext()) {
			list.add(new MovementDatas(c.getString(0), c.getString(1), c.getString(2)));
		}
		c.close();
		return list;
	}
}
