/*
 * Stores a flat area hierarchy in one SQLite table and answers lookups on it. Each row has its own
 * cid, a name and two parent columns: the queries treat rows with province "0" as provinces, rows
 * with city 0 under a province cid as cities, and rows whose city column holds a city cid as
 * districts. insertAreas bulk-loads the table, records readiness in preferences and broadcasts it.
 * The getters open the database lazily into the shared mDb handle and turn cursor rows into names,
 * cids or AreaModel lists, returning null when nothing matches.
 */
package com.wellevik.microcredit.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellevik.microcredit.model.AreaModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.utils.MCUtils;

import java.util.ArrayList;

public class MCSQLOpenHelper extends SQLiteOpenHelper {

	public static MCSQLOpenHelper Dao = null;
	/**
	 * Static, so insertAreas broadcasts through the context from the most recent getInstance call.
	 */
	private static Context mCtx = null;
	/**
	 * Opened lazily by whichever method runs first, then reused by every later call on this
	 * instance.
	 */
	private SQLiteDatabase mDb = null;

	public MCSQLOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public MCSQLOpenHelper(Context context) {
		super(context, SqlConstants.MicroCredit_DB_Name, null,
				SqlConstants.DB_Version);
	}

	/**
	 * Overwrites the static context on every call, even when an existing Dao is returned.
	 */
	public static synchronized MCSQLOpenHelper getInstance(Context context) {
		mCtx = context;
		return Dao == null ? new MCSQLOpenHelper(context) : Dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only _id has a constraint, so duplicate cids can be stored; every area column is TEXT,
		// and the "= 0" filters below match because SQLite converts the literal 0 to the text "0"
		// when comparing it with a TEXT column.
		String sql = "create table " + SqlConstants.Area_Table + " ("
				+ "_id" + " INTEGER primary key autoincrement,"
				+ SqlConstants.Cid + " TEXT, " + SqlConstants.Name
				+ " TEXT," + SqlConstants.Province + " TEXT,"
				+ SqlConstants.City + " TEXT" + ")";
		db.execSQL(sql);
	}

	/**
	 * No migration exists, so raising DB_Version would leave the existing table untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * All rows go in one transaction, so a thrown exception rolls back the whole batch. An empty
	 * list still commits, marks the area database ready and broadcasts; rows are appended, so
	 * loading twice without deleteAreaTable doubles them.
	 */
	public void insertAreas(ArrayList<AreaModel> areas) {
		if (mDb == null) {
			mDb = getWritableDatabase();
		}
		boolean isSuccessed = false;
		mDb.beginTransaction();
		try {
			for (AreaModel item : areas) {
				// insert reports failure by returning -1 rather than throwing, so such a row is
				// skipped without aborting the batch.
				ContentValues value = new ContentValues();
				value.put(SqlConstants.Cid, item.getId());
				value.put(SqlConstants.Name, item.getName());
				value.put(SqlConstants.City, item.getCity());
				value.put(SqlConstants.Province, item.getProvince());
				mDb.insert(SqlConstants.Area_Table, null, value);
			}
			mDb.setTransactionSuccessful();
			isSuccessed = true;
			// The flag and broadcast come after setTransactionSuccessful but before endTransaction
			// actually commits the rows.
			MCPreferences.setAreaDbAlready(true);
			mCtx.sendBroadcast(new Intent(
					"com.wellevik.microcredit.ACTION_AREA_DB_READY"));
		} finally {
			mDb.endTransaction();
			// Reached only when something threw before isSuccessed was set; the transaction is
			// rolled back, so the ready flag is cleared.
			if (!isSuccessed) {
				MCPreferences.setAreaDbAlready(false);
			}
		}
	}

	public void deleteAreaTable() {
		if (mDb == null) {
			mDb = getWritableDatabase();
		}
		mDb.delete(SqlConstants.Area_Table, null, null);
	}

	/**
	 * Returns null, not an empty list, when no province rows exist.
	 */
	public ArrayList<String> getAllProvinceNames() {
		ArrayList<String> areas = null;
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = mDb.query(SqlConstants.Area_Table,
				new String[] { SqlConstants.Name },
				SqlConstants.Province + "=?", new String[] { "0" }, null,
				null, null);
		if (c != null && c.moveToFirst()) {
			areas = new ArrayList<String>(c.getCount());
			do {
				String name = c.getString(c
						.getColumnIndex(SqlConstants.Name));
				areas.add(name);
			} while (c.moveToNext());
			c.close();
		} else {
			if (c != null) {
				c.close();
			}
		}
		return areas;
	}

	/**
	 * provinceId is a province's cid; returns the names of the city rows under it, or null for an
	 * empty id or no match. The cid column is queried but not read.
	 */
	public ArrayList<String> getAllCityNames(String provinceId) {
		ArrayList<String> areas = null;
		if (MCUtils.isEmptyString(provinceId)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table, new String[] {
				SqlConstants.Cid, SqlConstants.Name },
				SqlConstants.Province + "=? and " + SqlConstants.City + "=0",
				new String[] { provinceId }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				areas = new ArrayList<String>(c.getCount());
				do {
					String name = c.getString(c
							.getColumnIndex(SqlConstants.Name));
					areas.add(name);
				} while (c.moveToNext());
				c.close();
			} else {
				c.close();
			}
		}
		return areas;
	}
	
	/**
	 * Takes a province name, not a cid: the first row with that name supplies the cid, and that
	 * cid's city rows become AreaModels. Example: a row named X with cid P1 leads to the query
	 * province = P1 and city = 0. The name lookup is not limited to province rows.
	 */
	public ArrayList<AreaModel> getAllCityByProvince(String name) {
		ArrayList<AreaModel> areas = null;
		if (MCUtils.isEmptyString(name)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table, null, SqlConstants.Name + "=?",
				new String[] { name }, null, null, null);
		if (c != null && c.moveToFirst()) {
			String provinceId = c.getString(c.getColumnIndex(SqlConstants.Cid));
			c.close();
			c = mDb.query(SqlConstants.Area_Table, null, SqlConstants.Province + "=? and " + SqlConstants.City + "=0",
					new String[] { provinceId }, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					areas = new ArrayList<AreaModel>(c.getCount());
					do {
						String id = c.getString(c
								.getColumnIndex(SqlConstants.Cid));
						String cityName = c.getString(c
								.getColumnIndex(SqlConstants.Name));
						String province = c.getString(c
								.getColumnIndex(SqlConstants.Province));
						String city = c.getString(c
								.getColumnIndex(SqlConstants.City));
						// AreaModel takes id, province, city, then name, which is not the order of
						// the reads above.
						AreaModel model = new AreaModel(id, province, city, cityName);
						areas.add(model);
					} while (c.moveToNext());
					c.close();
				} else {
					c.close();
				}
			}
		}
		return areas;
	}
	
	/**
	 * Districts are the rows whose city column equals the given city cid; returns their names or
	 * null.
	 */
	public ArrayList<String> getAllDistrictNames(String cityId) {
		ArrayList<String> areas = null;
		if(MCUtils.isEmptyString(cityId)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table, new String[] {
				SqlConstants.Cid, SqlConstants.Name },
				SqlConstants.City + "=?",
				new String[] { cityId }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				areas = new ArrayList<String>(c.getCount());
				do {
					String name = c.getString(c
							.getColumnIndex(SqlConstants.Name));
					areas.add(name);
				} while (c.moveToNext());
				c.close();
			} else {
				c.close();
			}
		}
		return areas;
	}
	
	/**
	 * Same filter as getAllDistrictNames, but every column is read into an AreaModel.
	 */
	public ArrayList<AreaModel> getAllDistrictByCity(String cityId) {
		ArrayList<AreaModel> areas = null;
		if(MCUtils.isEmptyString(cityId)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table, null,
				SqlConstants.City + "=?",
				new String[] { cityId }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				areas = new ArrayList<AreaModel>(c.getCount());
				do {
					String id = c.getString(c
							.getColumnIndex(SqlConstants.Cid));
					String name = c.getString(c
							.getColumnIndex(SqlConstants.Name));
					String province = c.getString(c
							.getColumnIndex(SqlConstants.Province));
					String city = c.getString(c
							.getColumnIndex(SqlConstants.City));
					AreaModel model = new AreaModel(id, province, city, name);
					areas.add(model);
				} while (c.moveToNext());
				c.close();
			} else {
				c.close();
			}
		}
		return areas;
	}
	
	/**
	 * Returns the name of the first row whose cid matches, or null.
	 */
	public String getAreaName(String cid) {
		String name = null;
		if (MCUtils.isEmptyString(cid)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table, new String[] {
				SqlConstants.Name, SqlConstants.Cid },
				SqlConstants.Cid + "=?", new String[] { cid }, null, null,
				null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(c.getColumnIndex(SqlConstants.Name));
				c.close();
			} else {
				c.close();
			}
		}
		return name;
	}

	/**
	 * Returns {province, city, cid} of the matching row, parents first. Example: a district row
	 * with province P1, city C1 and cid D1 gives {P1, C1, D1}.
	 */
	public String[] getAddressIds(String cid) {
		String[] ids = null;
		if (MCUtils.isEmptyString(cid)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table,
				null, SqlConstants.Cid + "=?", new String[] { cid }, null,
				null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				String id = c.getString(c.getColumnIndex(SqlConstants.Cid));
				String province = c.getString(c.getColumnIndex(SqlConstants.Province));
				String city = c.getString(c.getColumnIndex(SqlConstants.City));
				c.close();
				ids = new String[] {province, city, id};
			} else {
				c.close();
			}
		}
		return ids;		
	}
	
	/**
	 * Matches the name at any level, unlike getCityCid, and returns the cid of the first such row.
	 */
	public String getProvinceCid(String name) {
		String cid = null;
		if (MCUtils.isEmptyString(name)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table,
				null, SqlConstants.Name + "=?", new String[] { name }, null,
				null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				cid = c.getString(c.getColumnIndex(SqlConstants.Cid));
				c.close();
			} else {
				c.close();
			}
		}
		return cid;
	}

	/**
	 * Only city rows (city = 0, province != 0) match, so province and district rows are never returned.
	 */
	public String getCityCid(String name) {
		String cid = null;
		if (MCUtils.isEmptyString(name)) {
			return null;
		}
		if (mDb == null) {
			mDb = getReadableDatabase();
		}
		Cursor c = null;
		c = mDb.query(SqlConstants.Area_Table,
				null, SqlConstants.Name + "=? and " + SqlConstants.City + "=0 and " + SqlConstants.Province + "!=0", new String[] { name }, null,
				null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				cid = c.getString(c.getColumnIndex(SqlConstants.Cid));
				c.close();
			} else {
				c.close();
			}
		}
		return cid;
	}
	
}
