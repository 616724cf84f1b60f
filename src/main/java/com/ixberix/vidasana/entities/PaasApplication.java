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
 * Plain application record, stored as a single row per field in the table behind
 * BigCP.APP_CONTENT_URI. Modules are held in memory only: none of the persistence methods here
 * write or read them, so they must be stored separately through PaasModule.
 */
public class PaasApplication implements Serializable
{

    private static final long serialVersionUID = 3456685532317673745L;
    private int id;
    private String priFontColor;
    private String secFontColor;
    private String priBgColor;
    private String secBgColor;
    private String name;
    private String logo;
    private String icon;
    private String splashImg;
    private String version;
    private String language;
    private String currency;
    private String layout;

    /**
     * Starts as an empty list, but setModules accepts null, so callers cannot assume it is
     * non-null after that setter runs.
     */
    private ArrayList<PaasModule> modules;


    public PaasApplication()
    {
        modules = new ArrayList<PaasModule>();
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String lang)
    {
        language = lang;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getIcon()
    {
        return icon;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public String getSplashImg()
    {
        return splashImg;
    }

    public void setSplashImg(String splashImg)
    {
        this.splashImg = splashImg;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getPriFontColor()
    {
        return priFontColor;
    }

    public void setPriFontColor(String priFontColor)
    {
        this.priFontColor = priFontColor;
    }

    public String getSecFontColor()
    {
        return secFontColor;
    }

    public void setSecFontColor(String secFontColor)
    {
        this.secFontColor = secFontColor;
    }

    public String getPriBgColor()
    {
        return priBgColor;
    }

    public void setPriBgColor(String priBgColor)
    {
        this.priBgColor = priBgColor;
    }

    public String getSecBgColor()
    {
        return secBgColor;
    }

    public void setSecBgColor(String secBgColor)
    {
        this.secBgColor = secBgColor;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public ArrayList<PaasModule> getModules()
    {
        return modules;
    }

    public void setModules(ArrayList<PaasModule> modules)
    {
        this.modules = modules;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Number of rows inserted, or 0 if the list is null or empty.
     */
    public static int bulkPersist(ArrayList<PaasApplication> values)
    {
        // Stays 0 when the list is null or empty, so a zero return does not by itself mean the
        // provider rejected rows.
        int result = 0;
        if (values != null && values.size() >= 1)
        {
            ContentValues[] insertValues = new ContentValues[values.size()];
            ContentResolver cr = Utils.getContext().getContentResolver();
            int index = 0;

            for (PaasApplication value : values)
            {

                // The capacity argument is only a sizing hint; the map grows to hold all thirteen
                // columns.
                ContentValues val = new ContentValues(1);
                // The caller's id is written explicitly, unlike PaasModule and PaasEntity, so the
                // stored key matches the server-side application id.
                val.put("id", value.getId());
                val.put("name", value.getName());
                val.put("pribgcol", value.getPriBgColor());
                val.put("prifontcol", value.getPriFontColor());
                val.put("secbgcol", value.getSecBgColor());
                val.put("secfontcol", value.getSecFontColor());
                val.put("icon", value.getIcon());
                val.put("logo", value.getLogo());
                val.put("splash", value.getSplashImg());
                val.put("version", value.getVersion());
                val.put("language", value.getLanguage());
                val.put("currency", value.getCurrency());
                val.put("layout", value.getLayout());
                insertValues[index] = val;
                index++;

            }

            // One provider call for all rows; the returned count is whatever the provider reports,
            // not the list size.
            result = cr.bulkInsert(BigCP.APP_CONTENT_URI, insertValues);

        }

        return result;

    }

    /**
     * Id of the inserted row, or -1 on error.
     */
    public static int persist(PaasApplication value)
    {

        // Any failure, including a null Uri from insert or a non-numeric last path segment, ends
        // up as -1.
        int id;
        try
        {
            ContentResolver cr = Utils.getContext().getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("id", value.getId());
            values.put("name", value.getName());
            values.put("pribgcol", value.getPriBgColor());
            values.put("prifontcol", value.getPriFontColor());
            values.put("secbgcol", value.getSecBgColor());
            values.put("secfontcol", value.getSecFontColor());
            values.put("icon", value.getIcon());
            values.put("logo", value.getLogo());
            values.put("splash", value.getSplashImg());
            values.put("version", value.getVersion());
            values.put("language", value.getLanguage());
            values.put("currency", value.getCurrency());
            values.put("layout", value.getLayout());
            Uri uri = cr.insert(BigCP.APP_CONTENT_URI, values);
            // Relies on the provider returning a Uri whose last segment is the new row id, e.g.
            // ".../12" gives 12.
            id = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * True if the update ran without error, false otherwise.
     */
    public static boolean update(PaasApplication value)
    {
        // True only means no exception was thrown; an update that matched zero rows still returns
        // true.
        boolean success = true;
        try
        {
            ContentResolver cr = Utils.getContext().getContentResolver();
            ContentValues values = new ContentValues(1);
            // The id column is deliberately left out here, since it is the key used in the
            // selection below.
            values.put("name", value.getName());
            values.put("pribgcol", value.getPriBgColor());
            values.put("prifontcol", value.getPriFontColor());
            values.put("secbgcol", value.getSecBgColor());
            values.put("secfontcol", value.getSecFontColor());
            values.put("icon", value.getIcon());
            values.put("logo", value.getLogo());
            values.put("splash", value.getSplashImg());
            values.put("version", value.getVersion());
            values.put("language", value.getLanguage());
            values.put("currency", value.getCurrency());
            values.put("layout", value.getLayout());
            // The id is passed as a bound string argument, e.g. 2233 becomes "2233" for "id = ?".
            String[] selectionArgs = {value.getId() + ""};
            String selection = "id = ?";
            cr.update(BigCP.APP_CONTENT_URI, values, selection, selectionArgs);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public static void delete(PaasApplication value)
    {
        ContentResolver cr = Utils.getContext().getContentResolver();
        String selection = "id = ?";
        String[] selectionArgs = {value.getId() + ""};
        cr.delete(BigCP.APP_CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Deletes all records. Use at your own risk.
     */
    public static void flush()
    {
        ContentResolver cr = Utils.getContext().getContentResolver();
        // Null selection and arguments match every row in the table.
        cr.delete(BigCP.APP_CONTENT_URI, null, null);
    }

    /**
     * Returns only the first row the query yields, with no ordering given, or null when the table
     * is empty or the cursor is null.
     */
    public static PaasApplication get()
    {
        PaasApplication ret = null;
        ContentResolver cr = Utils.getContext().getContentResolver();
        Cursor cur = cr.query(BigCP.APP_CONTENT_URI, null, null, null, null);

        if (cur != null)
        {
            // A single moveToNext is enough because only one application is read.
            if (cur.moveToNext())
            {
                ret = extractFromCursor(cur);
            }
            cur.close();
        }
        return ret;
    }

    /**
     * Expects the cursor to already sit on a row; any column missing from the projection makes
     * getColumnIndex return -1 and the read fail.
     */
    private static PaasApplication extractFromCursor(Cursor cursor)
    {
        PaasApplication ret = new PaasApplication();
        ret.setId(cursor.getInt(cursor.getColumnIndex("id")));
        ret.setName(cursor.getString(cursor.getColumnIndex("name")));
        ret.setPriBgColor(cursor.getString(cursor
                .getColumnIndex("pribgcol")));
        ret.setPriFontColor(cursor.getString(cursor
                .getColumnIndex("prifontcol")));
        ret.setSecBgColor(cursor.getString(cursor
                .getColumnIndex("secbgcol")));
        ret.setSecFontColor(cursor.getString(cursor
                .getColumnIndex("secfontcol")));
        ret.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        ret.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
        ret.setSplashImg(cursor.getString(cursor
                .getColumnIndex("splash")));
        ret.setVersion(cursor.getString(cursor
                .getColumnIndex("version")));
        ret.setLanguage(cursor.getString(cursor
                .getColumnIndex("language")));
        ret.setCurrency(cursor.getString(cursor
                .getColumnIndex("currency")));
        ret.setLayout(cursor.getString(cursor
                .getColumnIndex("layout")));
        return ret;
    }

    public String getLayout()
    {
        return layout;
    }

    public void setLayout(String layout)
    {
        this.layout = layout;
    }

}
