package com.ixberix.vidasana.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixberix.vidasana.R;

/**
 * The database behind BigCP. Every table keys its rows by id, the rowid, which is what the
 * provider's insert returns. Its version is the db_version setting.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "paas.db";

	/**
	 * Tables link by plain integer columns (modules.appid, params.modid, fields.contentid,
	 * contents.parentid), with no foreign-key constraints.
	 */
	private static final String[] CREATE = {
			"CREATE TABLE applications (id INTEGER PRIMARY KEY, name TEXT, pribgcol TEXT, prifontcol TEXT, "
					+ "secbgcol TEXT, secfontcol TEXT, icon TEXT, logo TEXT, splash TEXT, version TEXT, "
					+ "language TEXT, currency TEXT, layout TEXT)",
			"CREATE TABLE modules (id INTEGER PRIMARY KEY, type TEXT, appid INTEGER, order_id INTEGER)",
			"CREATE TABLE params (id INTEGER PRIMARY KEY, name TEXT, type TEXT, type_struct TEXT, "
					+ "value TEXT, modid INTEGER)",
			"CREATE TABLE contents (id INTEGER PRIMARY KEY, name TEXT, type INTEGER, type_struct TEXT, "
					+ "serverid INTEGER, parentid INTEGER)",
			"CREATE TABLE fields (id INTEGER PRIMARY KEY, name TEXT, value TEXT, contentid INTEGER)",
			"CREATE TABLE entities (id INTEGER PRIMARY KEY, class_name TEXT, object_serialization TEXT)" };

	public DBHelper(Context context) {
		// db_version must parse as an int. Raising it calls onUpgrade, which does nothing, so the
		// tables keep the schema they were created with.
		super(context, DATABASE_NAME, null, Integer.parseInt(context.getString(R.string.db_version)));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when paas.db does not exist yet.
		for (String sql : CREATE)
			db.execSQL(sql);
	}

	/** db_version is still 1: there is no older schema to upgrade from. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
