package com.ixberix.vidasana.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ixberix.vidasana.content.BigCP;
import com.ixberix.vidasana.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Generic stored object: a class name plus a serialized form, turned back into Store, NewsEntry or
 * Product when read.
 */
public class PaasEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String className;
    private String objectSerialization;

    public PaasEntity(int id, String className, String representation) {
        this.id = id;
        this.className = className;
        objectSerialization = representation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getObjectSerialization() {
        return objectSerialization;
    }

    public void setObjectSerialization(String objectSerialization) {
        this.objectSerialization = objectSerialization;
    }

    /**
     * Inserts a list of entities.
     *
     * @param values list of values
     * @return number of objects inserted, 0 if the list is null or empty
     */
    public static int bulkPersist(ArrayList<PaasEntity> values) {
        int result = 0;
        if (values != null && values.size() >= 1) {
            ContentValues[] insertValues = new ContentValues[values.size()];
            ContentResolver cr = Utils.getContext().getContentResolver();
            int index = 0;

            for (PaasEntity value : values) {

                // The id is not written, so the provider assigns a new row id for each inserted
                // entity.
                ContentValues val = new ContentValues(1);
                val.put("class_name", value.getClassName());
                val.put("object_serialization",
                        value.getObjectSerialization());
                insertValues[index] = val;
                index++;

            }

            // Returns the provider's count of inserted rows, not the size of the list.
            result = cr.bulkInsert(BigCP.ENTITIES_CONTENT_URI, insertValues);

        }

        return result;

    }

    /**
     * Inserts a single entity.
     *
     * @param value Object to be inserted into database
     * @return id of inserted object, or -1 on error
     */
    public static int persist(PaasEntity value) {
        int id;
        try {
            ContentResolver cr = Utils.getContext().getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("class_name", value.getClassName());
            values.put("object_serialization",
                    value.getObjectSerialization());

            Uri uri = cr.insert(BigCP.ENTITIES_CONTENT_URI, values);

            // Relies on the provider returning a Uri whose last segment is the new row id; a null
            // Uri or non-numeric segment gives -1.
            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        return id;
    }

    /**
     * Updates an entity by its id.
     *
     * @param value Object to be updated into database, it should be already inserted
     * @return true if object was updated without error, false otherwise
     */
    public static boolean update(PaasEntity value) {
        // True means only that no exception was thrown, even if no row had this id.
        boolean success = true;
        try {
            ContentResolver cr = Utils.getContext().getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("class_name", value.getClassName());
            values.put("object_serialization",
                    value.getObjectSerialization());
            String[] selectionArgs = {value.getId() + ""};
            String selection = "id = ?";

            cr.update(BigCP.ENTITIES_CONTENT_URI, values, selection,
                    selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        return success;

    }

    /**
     * Deletes all records. Use at your own risk.
     */
    public static void flush() {
        ContentResolver cr = Utils.getContext().getContentResolver();
        // Null selection removes entities of every class.
        cr.delete(BigCP.ENTITIES_CONTENT_URI, null, null);
    }

    /**
     * Deletes given Entity in database
     *
     * @param value Object to be deleted from database, it should be already inserted
     */
    public static void delete(PaasEntity value) {
        ContentResolver cr = Utils.getContext().getContentResolver();
        String selection = "id = ?";
        String[] selectionArgs = {value.getId() + ""};
        cr.delete(BigCP.ENTITIES_CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Gets all data from database
     *
     * @return List of Entities
     */
    public static ArrayList<PaasEntity> getAll() {
        ArrayList<PaasEntity> ret = new ArrayList<PaasEntity>();

        ContentResolver cr = Utils.getContext().getContentResolver();
        Cursor cur = cr
                .query(BigCP.ENTITIES_CONTENT_URI, null, null, null,
                        null);

        if (cur != null) {
            // Rows whose class name has no matching subclass give null and are skipped, so the
            // list can be shorter than the table.
            while (cur.moveToNext()) {
                PaasEntity tmp = extractFromCursor(cur);
                if (tmp != null) {
                    ret.add(tmp);
                }
            }
            cur.close();
        }

        return ret;
    }

    /**
     * Gets data from database, filtered by Entity Name
     *
     * @param className name of the entity class
     * @return list of objects
     */
    public static ArrayList<PaasEntity> getAll(String className) {
        ArrayList<PaasEntity> ret = new ArrayList<PaasEntity>();

        ContentResolver cr = Utils.getContext().getContentResolver();
        // A null class name returns an empty list rather than every row.
        if (className != null) {
            Cursor cur = cr.query(BigCP.ENTITIES_CONTENT_URI, null,
                    "class_name = ?", new String[]{className},
                    null);

            if (cur != null) {
                while (cur.moveToNext()) {
                    PaasEntity tmp = extractFromCursor(cur);
                    if (tmp != null) {
                        ret.add(tmp);
                    }
                }
                cur.close();
            }
        }

        return ret;
    }

    /**
     * Gets data from database, filtered by the object id
     *
     * @return Entity instance from database
     */
    public static PaasEntity get(int id) {
        PaasEntity ret = null;

        ContentResolver cr = Utils.getContext().getContentResolver();
        Cursor cur = cr.query(BigCP.ENTITIES_CONTENT_URI, null,
                "id = ?", new String[]{id + ""}, null);

        if (cur != null) {
            // Can return null even when the row exists, if its class name is not one of the known
            // subclasses.
            if (cur.moveToNext()) {
                ret = extractFromCursor(cur);
            }
            cur.close();
        }
        return ret;
    }

    /**
     * Builds the concrete entity for the stored class name, or null if unknown.
     */
    private static PaasEntity extractFromCursor(Cursor cursor) {
        String className = cursor.getString(cursor
                .getColumnIndex("class_name"));
        String serialization = cursor.getString(cursor
                .getColumnIndex("object_serialization"));
        // Reads the provider-assigned id so later update and delete calls find this row.
        int id = cursor.getInt(cursor.getColumnIndex("id"));

        PaasEntity ret;
        // Throws if the stored class name is null; matching is exact and case-sensitive.
        if (className.equals("Store"))
            ret = new Store(id, className, serialization);
        else if (className.equals("NewsEntry"))
            ret = new NewsEntry(id, className, serialization);
        else if (className.equals("Product"))
            ret = new Product(id, className, serialization);
        else
            ret = null;

        return ret;
    }

    /**
     * Deletes all records of one class. Use at your own risk.
     *
     * @param className name of the entity flushed
     */
    public static void flush(String className) {
        ContentResolver cr = Utils.getContext().getContentResolver();
        String selection = "class_name = ?";
        // Removes every stored entity of that class, e.g. "Store", in one delete.
        String[] selectionArgs = {className};
        cr.delete(BigCP.ENTITIES_CONTENT_URI, selection, selectionArgs);
    }

}
