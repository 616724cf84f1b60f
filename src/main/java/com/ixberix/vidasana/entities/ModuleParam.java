/*
 * Stores named string parameters of a module as rows behind BigCP.PARAMS_CONTENT_URI, each tied to
 * its module through the modid column. Static methods turn objects into ContentValues for inserts
 * and updates and turn query cursors back into objects in extractFromCursor, so the column names
 * on both sides must match. Being Serializable, objects can also be passed around whole, apart
 * from the provider.
 */
package com.ixberix.vidasana.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixberix.vidasana.content.BigCP;
import com.ixberix.vidasana.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleParam implements Serializable{
	private static final long serialVersionUID = -6612507723515194302L;
	private String name;
	private String type;
	private String typeStruct;
	private String value;
	/**
	 * Taken from the "id" column when read. Inserts never put it, and update and delete select the
	 * row by it.
	 */
	private int id;
	/**
	 * Written to and read from the modid column, which getAll and get filter on.
	 */
	private int moduleId;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeStruct() {
		return typeStruct;
	}

	public void setTypeStruct(String typeStruct) {
		this.typeStruct = typeStruct;
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	
	/**
	 * Sends all elements in one bulkInsert and returns the row count the resolver reports. A null
	 * or empty list returns 0 without touching the resolver.
	 */
	public static int bulkPersist(ArrayList<ModuleParam> values) {
		int ret = 0;
		if (values != null && values.size() >= 1 ) {
			ContentValues[] insertValues = new ContentValues[values.size()];
			int i = 0;
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues val;
			for ( ModuleParam value : values) {
				val = new ContentValues(1);
				val.put("name", value.getName());
				val.put("modid", value.getModuleId());
				val.put("type", value.getType());
				val.put("type_struct", value.getTypeStruct());
				val.put("value", value.getValue());
				insertValues[i++] = val;
			}
			ret = cr.bulkInsert(BigCP.PARAMS_CONTENT_URI, insertValues);
		}
		return ret;
		
	}
	
	/**
	 * Returns the id parsed from the last segment of the inserted row's URI, or -1 when the insert
	 * or the parsing throws.
	 */
	public static int persist(ModuleParam value) {
		int ret = -1;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues val = new ContentValues(1);
			val.put("name", value.getName());
			val.put("modid", value.getModuleId());
			val.put("type", value.getType());
			val.put("type_struct", value.getTypeStruct());
			val.put("value", value.getValue());
			Uri uri = cr.insert(BigCP.PARAMS_CONTENT_URI, val);
			ret = Integer.parseInt(uri.getLastPathSegment());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Rewrites name, modid, type, type_struct and value for the row with this id. It returns true
	 * unless an exception is thrown, even when no row matched.
	 */
	public static boolean update(ModuleParam value) {
		boolean ret = true;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues val = new ContentValues(1);
			val.put("name", value.getName());
			val.put("modid", value.getModuleId());
			val.put("type", value.getType());
			val.put("type_struct", value.getTypeStruct());
			val.put("value", value.getValue());
			cr.update(BigCP.PARAMS_CONTENT_URI, val, "id = ?", new String[] { value.getId() + "" });
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public static void delete (ModuleParam value) {
		Utils.getContext().getContentResolver().delete(BigCP.PARAMS_CONTENT_URI, "id = ?" , new String[] { value.getId() + "" });
	}
	
	/**
	 * With a null selection, every parameter row of every module is deleted.
	 */
	public static void flush() {
		Utils.getContext().getContentResolver().delete(BigCP.PARAMS_CONTENT_URI, null, null);
	}
	
	/**
	 * Lists every parameter of one module. A module with no rows, or a null cursor, gives an empty
	 * list.
	 */
	public static ArrayList<ModuleParam> getAll(int moduleId) {
		ArrayList<ModuleParam> ret = new ArrayList<ModuleParam>();
		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.PARAMS_CONTENT_URI, null, "modid = ?", new String[] { moduleId + "" }, null);
		if ( cur != null ) {
			while (cur.moveToNext()) {
				ModuleParam tmp = extractFromCursor(cur);
				ret.add(tmp);
			}
			cur.close();
		}
		return ret;
	}
	
	/**
	 * Looks up one parameter by name within a module. When several rows share the name, only the
	 * first from the cursor is returned; null means there is no match.
	 */
	public static ModuleParam get(int moduleId, String name) {
		ModuleParam ret = null;
		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.PARAMS_CONTENT_URI, null, "name = ? and modid = ?", new String[] { name, moduleId + "" }, null);
		if ( cur != null ) {
			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
			}
			cur.close();
		}
		return ret;
	}
	
	/**
	 * Maps the current cursor row by column name, so all six columns must be in the result, which
	 * the null projections request.
	 */
	private static ModuleParam extractFromCursor(Cursor cursor) {
		ModuleParam ret = new ModuleParam();
		ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
		ret.setName(cursor.getString(cursor.getColumnIndex("name")));
		ret.setModuleId(cursor.getInt(cursor.getColumnIndex("modid")));
		ret.setType(cursor.getString(cursor.getColumnIndex("type")));
		ret.setTypeStruct(cursor.getString(cursor.getColumnIndex("type_struct")));
		ret.setValue(cursor.getString(cursor.getColumnIndex("value")));
		return ret;
	}
	
}
