/*
 * Maps rows behind BigCP.ABSCONTENT_CONTENT_URI to and from plain objects with an id, name, type,
 * parent id, server id and type structure string. Static methods build ContentValues from the
 * getters for inserts and updates, and turn each query row back into an object through
 * extractFromCursor, so the column names written and the column names read must stay in step.
 * Every call goes through the ContentResolver of Utils.getContext().
 */
package com.ixberix.vidasana.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixberix.vidasana.content.BigCP;
import com.ixberix.vidasana.utils.Utils;

import java.util.ArrayList;

public class AbsContent {

	/**
	 * Filled only from the "id" column on reads. No write method puts it, so the provider assigns
	 * it on insert, and update and delete use it to pick the row.
	 */
	protected int id = 0;
	protected String typeStructure = null;
	protected String name = null;
	protected int type = 0;
	/**
	 * getAllChild matches against this, so a row whose parentid holds another row's id is listed
	 * as that row's child.
	 */
	protected int parentid = 0;
	protected int serverid = 0;

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTypeStructure() {
		return typeStructure;
	}
	
	public void setTypeStructure(String typeStructure) {
		this.typeStructure = typeStructure;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getParentid() {
		return parentid;
	}
	
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	
	public int getServerid() {
		return serverid;
	}
	
	public void setServerid(int serverid) {
		this.serverid = serverid;
	}
	
	/**
	 * Inserts every element in one bulkInsert call and returns the count the resolver reports. A
	 * null or empty list returns 0 without touching the resolver.
	 */
	public static int bulkPersist(ArrayList<AbsContent> values) {
		int ret = 0;
		if (values != null && values.size() >= 1 ) {
			ContentValues[] insertValues = new ContentValues[values.size()];
			int i = 0;
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues val;
			for ( AbsContent value : values) {
				val = new ContentValues(1);
				val.put("name", value.getName());
				val.put("parentid", value.getParentid());
				val.put("serverid", value.getServerid());
				val.put("type", value.getType());
				val.put("type_struct", value.getTypeStructure());
				insertValues[i++] = val;
			}
			ret = cr.bulkInsert(BigCP.ABSCONTENT_CONTENT_URI, insertValues);
		}
		return ret;
		
	}
	
	public static int persist(AbsContent value) {
		int ret = -1;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues val = new ContentValues(1);
			val.put("name", value.getName());
			val.put("parentid", value.getParentid());
			val.put("serverid", value.getServerid());
			val.put("type", value.getType());
			val.put("type_struct", value.getTypeStructure());
			Uri uri = cr.insert(BigCP.ABSCONTENT_CONTENT_URI, val);
			// The new row's id is the last segment of the returned URI, so a URI ending in 42
			// yields 42. A null URI or a non-numeric segment throws, and the method returns -1.
			ret = Integer.parseInt(uri.getLastPathSegment());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Rewrites the five data columns of the row whose id equals value.getId(). It returns true
	 * whenever no exception is thrown, however many rows matched.
	 */
	public static boolean update(AbsContent value) {
		boolean ret = true;
		try {
			ContentResolver cr = Utils.getContext().getContentResolver();
			ContentValues val = new ContentValues(1);
			val.put("name", value.getName());
			val.put("parentid", value.getParentid());
			val.put("serverid", value.getServerid());
			val.put("type", value.getType());
			val.put("type_struct", value.getTypeStructure());
			cr.update(BigCP.ABSCONTENT_CONTENT_URI, val, "id = ?", new String[] { value.getId() + "" });
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * A null selection deletes every row behind the URI.
	 */
	public static void flush() {
		Utils.getContext().getContentResolver().delete(BigCP.ABSCONTENT_CONTENT_URI, null, null);
	}
	
	public static void delete (AbsContent value) {
		Utils.getContext().getContentResolver().delete(BigCP.ABSCONTENT_CONTENT_URI, "id = ?" , new String[] { value.getId() + "" });
	}
	
	/**
	 * Reads every row in cursor order. A null cursor gives an empty list, not null.
	 */
	public static ArrayList<AbsContent> getAll() {
		ArrayList<AbsContent> ret = new ArrayList<AbsContent>();
		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.ABSCONTENT_CONTENT_URI, null, null, null, null);
		if ( cur != null ) {
			while (cur.moveToNext()) {
				AbsContent tmp = extractFromCursor(cur);
				ret.add(tmp);
			}
			cur.close();
		}
		return ret;
	}
	
	public static ArrayList<AbsContent> getAll(int type) {
		ArrayList<AbsContent> ret = new ArrayList<AbsContent>();
		ContentResolver cr = Utils.getContext().getContentResolver();
		// Selection arguments are bound as strings, so type 3 becomes the argument "3".
		Cursor cur = cr.query(BigCP.ABSCONTENT_CONTENT_URI, null, "type = ?", new String[] { type + "" }, null);
		if ( cur != null ) {
			while (cur.moveToNext()) {
				AbsContent tmp = extractFromCursor(cur);
				ret.add(tmp);
			}
			cur.close();
		}
		return ret;
	}
	
	public static ArrayList<AbsContent> getAllChild(int id) {
		ArrayList<AbsContent> ret = new ArrayList<AbsContent>();
		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.ABSCONTENT_CONTENT_URI, null, "parentid = ?", new String[] { id + "" }, null);
		if ( cur != null ) {
			while (cur.moveToNext()) {
				AbsContent tmp = extractFromCursor(cur);
				ret.add(tmp);
			}
			cur.close();
		}
		return ret;
	}
	
	/**
	 * Returns the first matching row, or null when none matches or the cursor is null.
	 */
	public static AbsContent get(int id) {
		AbsContent ret = null;
		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.ABSCONTENT_CONTENT_URI, null, "id = ?", new String[] { id + "" }, null);
		if ( cur != null ) {
			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
			}
			cur.close();
		}
		return ret;
	}
	
	/**
	 * Finds a row by its server id and type together. If several rows share that pair, only the
	 * first one the cursor yields is returned.
	 */
	public static AbsContent get(int serverid, int type) {
		AbsContent ret = null;
		ContentResolver cr = Utils.getContext().getContentResolver();
		Cursor cur = cr.query(BigCP.ABSCONTENT_CONTENT_URI, null, "serverid = ? AND type = ?", new String[] { serverid + "", "" + type}, null);
		if ( cur != null ) {
			if (cur.moveToNext()) {
				ret = extractFromCursor(cur);
			}
			cur.close();
		}
		return ret;
	}
	
	/**
	 * Reads the current row by column name. getColumnIndex gives -1 for a missing column, so all
	 * six columns must be in the result, and the null projections used above request every column.
	 */
	private static AbsContent extractFromCursor(Cursor cursor) {
		AbsContent ret = new AbsContent();
		ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
		ret.setType(cursor.getInt(cursor.getColumnIndex("type")));
		ret.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
		ret.setServerid(cursor.getInt(cursor.getColumnIndex("serverid")));
		ret.setName(cursor.getString(cursor.getColumnIndex("name")));
		ret.setTypeStructure(cursor.getString(cursor.getColumnIndex("type_struct")));
		return ret;
	}
	
}
