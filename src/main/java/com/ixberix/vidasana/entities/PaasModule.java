package com.ixberix.vidasana.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ixberix.vidasana.R;
import com.ixberix.vidasana.content.BigCP;
import com.ixberix.vidasana.fragment.BaseFragment;
import com.ixberix.vidasana.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a application module in the database
 *
 */
public class PaasModule implements Serializable {

    private static final long serialVersionUID = 277836177388333480L;

    private int id;
    private int appId;
    private int order;
    private String type;
    /**
     * Keyed by parameter name, so a later parameter with the same name replaces an earlier one.
     */
    private HashMap<String, ModuleParam> params;

    public PaasModule() {
        params = new HashMap<String, ModuleParam>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The order follows the HashMap and is not the insertion order.
     */
    public ArrayList<ModuleParam> getAllParams() {
        ArrayList<ModuleParam> ret = new ArrayList<ModuleParam>();
        for (Map.Entry<String, ModuleParam> entry : params.entrySet()) {
            ret.add(entry.getValue());
        }
        return ret;
    }

    public void addParams(Collection<ModuleParam> params) {
        for (ModuleParam param : params) {
            // Later duplicates win, as with addParam.
            this.params.put(param.getName(), param);
        }

    }

    /**
     * Returns null for an unknown name after logging it.
     */
    public ModuleParam getParam(String name) {
        if (params.get(name) == null)
            Log.e("param", "is null");
        return params.get(name);

    }

    public void addParam(ModuleParam param) {
        params.put(param.getName(), param);
    }

    /**
     * Inserts a list of modules.
     *
     * @param values modules to be inserted
     * @return number of modules inserted, 0 if the list is null or empty
     */
    public static int bulkPersist(ArrayList<PaasModule> values) {
        int result = 0;
        if (values != null && values.size() >= 1) {
            ContentValues[] insertValues = new ContentValues[values.size()];
            ContentResolver cr = Utils.getContext().getContentResolver();
            int index = 0;

            for (PaasModule value : values) {

                // The id is not written; the provider assigns it, and parameters are not stored by
                // this method.
                ContentValues val = new ContentValues(1);
                val.put("type",
                        value.getType());
                val.put("appid", value.getAppId());
                // Stored as order_id, not order.
                val.put("order_id", value.getOrder());
                insertValues[index] = val;
                index++;

            }

            result = cr.bulkInsert(BigCP.MOD_CONTENT_URI, insertValues);

        }

        return result;

    }

    /**
     * Inserts a single module.
     *
     * @return id of inserted module, or -1 on error
     */
    public static int persist(PaasModule value) {
        int id;
        try {
            ContentResolver cr = Utils.getContext().getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("type",
                    value.getType());
            values.put("appid", value.getAppId());
            values.put("order_id", value.getOrder());

            // Parameters are not stored here; only the module row is inserted.
            Uri uri = cr.insert(BigCP.MOD_CONTENT_URI, values);

            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        return id;
    }

    /**
     * Updates a module by its id.
     *
     * @return true if module was updated without error, false otherwise
     */
    public static boolean update(PaasModule value) {
        // True only means no exception was thrown, even if no row matched the id.
        boolean success = true;
        try {
            ContentResolver cr = Utils.getContext().getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("type",
                    value.getType());
            values.put("appid", value.getAppId());
            values.put("order_id", value.getOrder());

            String[] selectionArgs = {value.getId() + ""};
            String selection = "id = ?";

            cr.update(BigCP.MOD_CONTENT_URI, values, selection,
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
        cr.delete(BigCP.MOD_CONTENT_URI, null, null);
    }

    /**
     * Deletes a module
     */
    public static void delete(PaasModule value) {
        ContentResolver cr = Utils.getContext().getContentResolver();
        String selection = "id = ?";
        String[] selectionArgs = {value.getId() + ""};
        cr.delete(BigCP.MOD_CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Get all modules of the app
     *
     * @return all modules of the appliacion
     */
    public static ArrayList<PaasModule> getAll() {
        ArrayList<PaasModule> ret = new ArrayList<PaasModule>();

        ContentResolver cr = Utils.getContext().getContentResolver();
        Cursor cur = cr
                .query(BigCP.MOD_CONTENT_URI, null, null, null,
                        null);

        if (cur != null) {
            while (cur.moveToNext()) {
                PaasModule tmp = extractFromCursor(cur);
                // Parameters are loaded per module, one query for each row.
                tmp.addParams(ModuleParam.getAll(tmp.getId()));
                ret.add(tmp);
            }
            cur.close();
        }
        // Certain application ids get an extra, locally built Parking module
        if (BaseFragment.getApplication() != null && Integer.valueOf(BaseFragment.getApplication().getId()) != null
                && (BaseFragment.getApplication().getId() == 2233
                || BaseFragment.getApplication().getId() == 2232
                || BaseFragment.getApplication().getId() == 2230)) {
            PaasModule parking = new PaasModule();
            ModuleParam param = new ModuleParam();
            param.setName("menu_text");
            param.setValue(Utils.getContext().getString(R.string.parkingname));
            parking.addParam(param);

            param = new ModuleParam();
            param.setName("menu_icon");
            param.setValue("ico_parking");
            parking.addParam(param);
            param = new ModuleParam();
            param.setName("is_active");
            param.setValue("1");
            parking.addParam(param);
            param = new ModuleParam();
            param.setName("order");
            // The order param equals the number of stored modules, so the parking module sorts
            // last, e.g. 5 stored modules give "5".
            param.setValue("" + ret.size());
            parking.addParam(param);
            parking.setType("Parking");
            // Fixed id 100 with no stored row, so persisting, updating or deleting it does not
            // match a real module unless a stored one uses 100.
            parking.setId(100);

            ret.add(parking);

            Log.e("mod added", "" + parking.getType());
        }
        return ret;
    }

    /**
     * Get a specific module by the module id
     */
    public static PaasModule get(int id) {
        PaasModule ret = null;
        ContentResolver cr = Utils.getContext().getContentResolver();
        Cursor cur = cr.query(BigCP.MOD_CONTENT_URI, null,
                "id = ?", new String[]{id + ""}, null);

        if (cur != null) {
            if (cur.moveToNext()) {
                ret = extractFromCursor(cur);
                // ret cannot be null here because it was just extracted from the current row.
                ret.addParams(ModuleParam.getAll(ret.getId()));
            }
            cur.close();
        }
        return ret;
    }

    /**
     * Utility function to get the module from a Cursor
     *
     * @param cursor cursor with the information of the module
     * @return module retreived
     */
    private static PaasModule extractFromCursor(Cursor cursor) {
        PaasModule ret = new PaasModule();
        ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
        ret.setType(cursor.getString(cursor
                .getColumnIndex("type")));
        ret.setAppId(cursor.getInt(cursor
                .getColumnIndex("appid")));
        ret.setOrder(cursor
                .getInt(cursor.getColumnIndex("order_id")));
        return ret;
    }

    /**
     * Get a specific module by the module type
     *
     * @return module retreived
     */
    public static PaasModule get(String type) {
        PaasModule ret = null;
        ContentResolver cr = Utils.getContext().getContentResolver();
        Cursor cur = cr.query(BigCP.MOD_CONTENT_URI, null,
                "type like ?", new String[]{type}, null);

        if (cur != null) {
            if (cur.moveToNext()) {
                ret = extractFromCursor(cur);
                ret.addParams(ModuleParam.getAll(ret.getId()));
            }
            cur.close();
        }
        return ret;
    }

}
