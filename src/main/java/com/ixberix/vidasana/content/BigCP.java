/*
 * Exposes six SQLite tables (applications, modules, params, contents, fields and entities) to
 * Android's content resolver through one ContentProvider that answers URIs under six separate
 * authorities. A static UriMatcher turns each incoming URI into an integer code. Every operation
 * switches on that code to pick the table and, for the .../<table>/<column>/<value> forms, builds
 * an equality filter on that column from the third path segment. The database comes from a
 * DBHelper built in onCreate, which the platform runs before any other call. Writes notify the
 * content resolver, so cursors from query, which watch their request URI, learn of changes.
 */
package com.ixberix.vidasana.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

/**
 * @Class BigCP
 * @Brief This class implement the access to some tables in the database
 * @note BIG CONTENT PROVIDER FOR STORE ALL INFO
 */
public class BigCP extends ContentProvider
{

  /************************************************************************************************
   * CONSTANTS
  ************************************************************************************************/
  private static final String APP_AUTHORITY = "com.ixberix.vidasana.content.applicationsprovider";
  /**
   * Each table has its own authority, and the matcher keys on authority plus path. A table path
   * under another table's authority, such as modules under the params authority, therefore matches
   * no pattern and is rejected as an unknown URL.
   */
  private static final String MOD_AUTHORITY = "com.ixberix.vidasana.content.modulesprovider";
  private static final String PARAM_AUTHORITY = "com.ixberix.vidasana.content.paramsprovider";
  private static final String CONTENT_AUTHORITY = "com.ixberix.vidasana.content.contentsprovider";
  private static final String FIELD_AUTHORITY = "com.ixberix.vidasana.content.fieldsprovider";
  private static final String ENTITY_AUTHORITY = "com.ixberix.vidasana.content.entitiesprovider";

  private static final String APP_CONTENT_URI_STRING = "content://"+APP_AUTHORITY+"/applications";
  public static final Uri APP_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING);
  /**
   * Appending a row id with ContentUris.withAppendedId gives .../applications/id/12. That is the
   * form insert returns, and it matches the APPLICATIONS_ID pattern, so the result can be passed
   * straight back to query, update or delete.
   */
  public static final Uri APP_ID_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/id");
  public static final Uri APP_NAME_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/name");
  public static final Uri APP_PRIBGCOL_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/pribgcol");
  public static final Uri APP_PRIFONTCOL_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/prifontcol");
  public static final Uri APP_SECBGCOL_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/secbgcol");
  public static final Uri APP_SECFONTCOL_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/secfontcol");
  public static final Uri APP_ICON_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/icon");
  public static final Uri APP_LOGO_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/logo");
  public static final Uri APP_SPLASH_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/splash");
  public static final Uri APP_VERSION_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/version");
  public static final Uri APP_LANG_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/language");
  public static final Uri APP_CURRENCY_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/currency");
  public static final Uri APP_LAYOUT_FIELD_CONTENT_URI = Uri.parse(APP_CONTENT_URI_STRING+"/layout");

  /**
   * Modules URIs follow the same base-plus-column layout. The last path word must equal the word
   * in the matcher pattern, so the order URI uses order_id, which is also the column name.
   */
  private static final String MOD_CONTENT_URI_STRING = "content://"+ MOD_AUTHORITY +"/modules";
  public static final Uri MOD_CONTENT_URI = Uri.parse(MOD_CONTENT_URI_STRING);
  public static final Uri MOD_ID_FIELD_CONTENT_URI = Uri.parse(MOD_CONTENT_URI_STRING+"/id");
  public static final Uri MOD_TYPE_FIELD_CONTENT_URI = Uri.parse(MOD_CONTENT_URI_STRING+"/type");
  public static final Uri MOD_APPID_FIELD_CONTENT_URI = Uri.parse(MOD_CONTENT_URI_STRING+"/appid");
  public static final Uri MOD_ORDER_FIELD_CONTENT_URI = Uri.parse(MOD_CONTENT_URI_STRING+"/order_id");

  private static final String PARAMS_CONTENT_URI_STRING = "content://"+PARAM_AUTHORITY+"/params";
  public static final Uri PARAMS_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING);
  public static final Uri PARAMS_ID_FIELD_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING+"/id");
  public static final Uri PARAMS_NAME_FIELD_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING+"/name");
  public static final Uri PARAMS_TYPE_FIELD_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING+"/type");
  public static final Uri PARAMS_TYPE_STRUCT_FIELD_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING+"/type_struct");
  public static final Uri PARAMS_VALUE_FIELD_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING+"/value");
  public static final Uri PARAMS_MODID_FIELD_CONTENT_URI = Uri.parse(PARAMS_CONTENT_URI_STRING+"/modid");

  /**
   * These constants carry the ABSCONTENT prefix but address the contents table under the contents
   * authority. The parentid and serverid forms filter on those columns just like the others.
   */
  private static final String CONTENTS_CONTENT_URI_STRING = "content://"+CONTENT_AUTHORITY+"/contents";
  public static final Uri ABSCONTENT_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING);
  public static final Uri ABSCONTENT_ID_FIELD_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING+"/id");
  public static final Uri ABSCONTENT_NAME_FIELD_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING+"/name");
  public static final Uri ABSCONTENT_TYPE_FIELD_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING+"/type");
  public static final Uri ABSCONTENT_TYPESTRUCT_FIELD_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING+"/type_struct");
  public static final Uri ABSCONTENT_PARENTID_FIELD_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING+"/parentid");
  public static final Uri ABSCONTENT_SERVERID_FIELD_CONTENT_URI = Uri.parse(CONTENTS_CONTENT_URI_STRING+"/serverid");

  /**
   * Fields URIs. The contentid form filters fields on that column, as
   * .../fields/contentid/<value>.
   */
  private static final String FIELDS_CONTENT_URI_STRING = "content://"+FIELD_AUTHORITY+"/fields";
  public static final Uri FIELD_CONTENT_URI = Uri.parse(FIELDS_CONTENT_URI_STRING);
  public static final Uri FIELD_ID_FIELD_CONTENT_URI = Uri.parse(FIELDS_CONTENT_URI_STRING+"/id");
  public static final Uri FIELD_NAME_FIELD_CONTENT_URI = Uri.parse(FIELDS_CONTENT_URI_STRING+"/name");
  public static final Uri FIELD_VALUE_FIELD_CONTENT_URI = Uri.parse(FIELDS_CONTENT_URI_STRING+"/value");
  public static final Uri FIELD_CONTENTID_FIELD_CONTENT_URI = Uri.parse(FIELDS_CONTENT_URI_STRING+"/contentid");

  /**
   * Entities URIs use the column names class_name and object_serialization as path words. A filter
   * on the serialization column compares the whole stored value with the escaped segment.
   */
  private static final String ENTITIES_CONTENT_URI_STRING = "content://"+ ENTITY_AUTHORITY +"/entities";
  public static final Uri ENTITIES_CONTENT_URI = Uri.parse(ENTITIES_CONTENT_URI_STRING);
  public static final Uri ENTITIES_ID_FIELD_CONTENT_URI = Uri.parse(ENTITIES_CONTENT_URI_STRING+"/id");
  public static final Uri ENTITIES_CLASS_FIELD_CONTENT_URI = Uri.parse(ENTITIES_CONTENT_URI_STRING+"/class_name");
  public static final Uri ENTITIES_OBJECT_FIELD_CONTENT_URI = Uri.parse(ENTITIES_CONTENT_URI_STRING+"/object_serialization");

  /************************************************************************************************
   * CONSTANTS
   ************************************************************************************************/
  public static final String DEFAULT_SORT_ORDER = "id ASC";

  /**
   * Table applications
   */
  private static final String APPLICATION_TABLE_NAME = "applications";

  // Columns names
  public static final String APPID = "id";
  /**
   * Column names serve three roles: path words in the column URIs, keys and values in the
   * projection maps, and parts of the SQL built by every operation. The matcher patterns spell the
   * path words as literals, so renaming a column means changing the constant, the URI constant and
   * the pattern string together.
   */
  public static final String APPNAME = "name";
  public static final String APPPRIBGCOL = "pribgcol";
  public static final String APPPRIFONTCOL = "prifontcol";
  public static final String APPSECBGCOL = "secbgcol";
  public static final String APPSECFONTCOL = "secfontcol";
  public static final String APPICON = "icon";
  public static final String APPLOGO = "logo";
  public static final String APPSPLASH = "splash";
  public static final String APPVERSION = "version";
  public static final String APPLANGUAGE = "language";
  public static final String APPCURRENCY = "currency";
  public static final String APPLAYOUT = "layout";

  // URI match codes
  private static final int APPLICATIONS = 40;              // Full table
  /**
   * Match codes only need to be distinct across all six tables, because a single matcher and one
   * switch per operation hold every code. The applications codes skip 48 and go on at 410, which
   * has no effect for the same reason.
   */
  private static final int APPLICATIONS_ID = 41;           // Just the field
  private static final int APPLICATIONS_NAME = 42;
  private static final int APPLICATIONS_PRIBGCOL = 43;
  private static final int APPLICATIONS_PRIFONTCOL = 44;
  private static final int APPLICATIONS_SECBGCOL = 45;
  private static final int APPLICATIONS_SECFONTCOL = 46;
  private static final int APPLICATIONS_ICON = 47;
  private static final int APPLICATIONS_VERSION = 49;
  private static final int APPLICATIONS_LOGO = 410;
  private static final int APPLICATIONS_SPLASH = 411;
  private static final int APPLICATIONS_LANG = 412;
  private static final int APPLICATIONS_CURRENCY = 413;
  private static final int APPLICATIONS_LAYOUT = 414;

  /**
   * Table modules
   */
  private static final String MODULES_TABLE_NAME = "modules";

  // Columns names
  public static final String MODID = "id";
  /**
   * Modules columns. MODID shares the name id with the id column of every other table, so the
   * default sort order "id ASC" applies here too.
   */
  public static final String MODTYPE = "type";
  public static final String MODAPPID = "appid";
  public static final String MODORDER = "order_id";

  // URI match codes
  private static final int MODULES = 30;                      // Full table
  /**
   * Modules codes occupy 30 to 34. A new modules filter needs a code, a matcher pattern, and a
   * case in query, getType, delete and update.
   */
  private static final int MODULES_ID = 31;                   // Just the field
  private static final int MODULES_TYPE = 32;
  private static final int MODULES_APPID = 33;
  private static final int MODULES_ORDER = 34;

  /**
   * Table params
   */
  private static final String PARAMS_TABLE_NAME = "params";

  // Columns names
  public static final String PARAMSID = "id";
  /**
   * Params columns. The bulk insert for this table writes only modid, name and value.
   */
  public static final String PARAMSNAME = "name";
  public static final String PARAMSTYPE = "type";
  public static final String PARAMSTYPE_STRUCT = "type_struct";
  public static final String PARAMSVALUE = "value";
  public static final String PARAMSMODID = "modid";

  // URI match codes
  private static final int PARAMS = 10;                 // Full table
  /**
   * Params codes occupy 10 to 16, and PARAMS alone is the full-table code that insert and
   * bulkInsert accept for this table.
   */
  private static final int PARAMS_ID = 11;              // Just the field
  private static final int PARAMS_NAME = 12;
  private static final int PARAMS_TYPE = 13;
  private static final int PARAMS_TYPE_STRUCT = 14;
  private static final int PARAMS_VALUE = 15;
  private static final int PARAMS_MODID = 16;

  /**
   * Table contents
   */
  private static final String CONTENTS_TABLE_NAME = "contents";

  // Columns names
  public static final String CONTENTSID = "id";
  /**
   * Contents columns. The contents bulk insert is the only batch that binds its values with
   * bindObjectToProgram, so null values are allowed there.
   */
  public static final String CONTENTSNAME = "name";
  public static final String CONTENTSTYPE = "type";
  public static final String CONTENTSTYPE_STRUCT = "type_struct";
  public static final String CONTENTSSERVERID = "serverid";
  public static final String CONTENTSPARENTID = "parentid";

  // URI match codes
  private static final int CONTENTS = 20;               // Full table
  /**
   * Contents codes occupy 20 to 26. In every switch, CONTENTS (the full table) is handled apart
   * from the six filter codes.
   */
  private static final int CONTENTS_ID = 21;            // Just the field
  private static final int CONTENTS_NAME = 22;
  private static final int CONTENTS_TYPE = 23;
  private static final int CONTENTS_TYPE_STRUCT = 24;
  private static final int CONTENTS_PARENTID = 25;
  private static final int CONTENTS_SERVERID = 26;

  /**
   * Table fields
   */
  private static final String FIELDS_TABLE_NAME = "fields";

  // Columns names
  public static final String FIELDSID = "id";
  /**
   * Fields columns. The fields batch writes all four, with id first.
   */
  public static final String FIELDSNAME = "name";
  public static final String FIELDSVALUE = "value";
  public static final String FIELDSCONTENTID = "contentid";

  // URI match codes
  private static final int FIELDS = 50;                 // Full table
  /**
   * Fields codes occupy 50 to 54.
   */
  private static final int FIELDS_ID = 51;              // Just the field
  private static final int FIELDS_NAME = 52;
  private static final int FIELDS_VALUE = 53;
  private static final int FIELDS_CONTENTID = 54;

  /**
   * Table entities
   */
  private static final String ENTITIES_TABLE_NAME = "entities";

  // Columns names
  public static final String ENTITIESID = "id";
  /**
   * Entities columns. Only class_name and object_serialization are written by the entities batch.
   */
  public static final String ENTITIESCLASS = "class_name";
  public static final String ENTITIESOBJECT = "object_serialization";

  // URI match codes
  private static final int ENTITIES = 60;                 // Full table
  /**
   * Entities codes occupy 60 to 63.
   */
  private static final int ENTITIES_ID = 61;              // Just the field
  private static final int ENTITIES_CLASS = 62;
  private static final int ENTITIES_OBJECT = 63;

  /************************************************************************************************
   * GLOBAL VARIABLES
  ************************************************************************************************/
  private static HashMap<String, String> APPLICATIONS_PROJECTION_MAP;
  /**
   * Each projection map maps a column name to itself. They are filled once in the static block and
   * given to SQLiteQueryBuilder only by the full-table query cases.
   */
  private static HashMap<String, String> MODULES_PROJECTION_MAP;
  private static HashMap<String, String> PARAMS_PROJECTION_MAP;
  private static HashMap<String, String> CONTENTS_PROJECTION_MAP;
  private static HashMap<String, String> FIELDS_PROJECTION_MAP;
  private static HashMap<String, String> ENTITIES_PROJECTION_MAP;

  /**
   * URL MATCHER
   */
  private static final UriMatcher URL_MATCHER;
  /**
   * Runs once when the class is loaded, before any provider instance handles a call, so the
   * matcher and all six maps are complete for the first query.
   */
  static
  {
    /**
     * Table applications
     */
    URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    // NO_MATCH is what match returns for a URI that fits no pattern. Every switch sends it to its
    // default branch, which throws IllegalArgumentException. The table names are already
    // lowercase, so toLowerCase leaves them unchanged.
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase(), APPLICATIONS);
    // The * wildcard matches exactly one path segment of any text, so .../applications/id/abc also
    // matches. The value is only escaped and compared, never checked for being numeric, and a
    // value containing a slash becomes two segments and matches nothing.
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/id/*", APPLICATIONS_ID);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/name/*", APPLICATIONS_NAME);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/pribgcol/*", APPLICATIONS_PRIBGCOL);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/prifontcol/*", APPLICATIONS_PRIFONTCOL);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/secbgcol/*", APPLICATIONS_SECBGCOL);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/secfontcol/*", APPLICATIONS_SECFONTCOL);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/icon/*", APPLICATIONS_ICON);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/version/*", APPLICATIONS_VERSION);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/logo/*", APPLICATIONS_LOGO);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/splash/*", APPLICATIONS_SPLASH);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/language/*", APPLICATIONS_LANG);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/currency/*", APPLICATIONS_CURRENCY);
    URL_MATCHER.addURI(APP_AUTHORITY, APPLICATION_TABLE_NAME.toLowerCase() + "/layout/*", APPLICATIONS_LAYOUT);

    /**
     * Projection map used to select columns
     */
    APPLICATIONS_PROJECTION_MAP = new HashMap<String, String>();
    // With a null projection, the builder selects every column listed in this map. With a given
    // projection, it checks the requested names against the map.
    APPLICATIONS_PROJECTION_MAP.put(APPID, APPID);
    APPLICATIONS_PROJECTION_MAP.put(APPNAME, APPNAME);
    APPLICATIONS_PROJECTION_MAP.put(APPPRIBGCOL, APPPRIBGCOL);
    APPLICATIONS_PROJECTION_MAP.put(APPPRIFONTCOL, APPPRIFONTCOL);
    APPLICATIONS_PROJECTION_MAP.put(APPSECBGCOL, APPSECBGCOL);
    APPLICATIONS_PROJECTION_MAP.put(APPSECFONTCOL, APPSECFONTCOL);
    APPLICATIONS_PROJECTION_MAP.put(APPICON, APPICON);
    APPLICATIONS_PROJECTION_MAP.put(APPSPLASH, APPSPLASH);
    APPLICATIONS_PROJECTION_MAP.put(APPLOGO, APPLOGO);
    APPLICATIONS_PROJECTION_MAP.put(APPVERSION, APPVERSION);
    APPLICATIONS_PROJECTION_MAP.put(APPLANGUAGE, APPLANGUAGE);
    APPLICATIONS_PROJECTION_MAP.put(APPCURRENCY, APPCURRENCY);
    APPLICATIONS_PROJECTION_MAP.put(APPLAYOUT, APPLAYOUT);

    /**
     * Table modules
     */
    URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase(), MODULES);
    // Each column pattern is three segments deep: table, column word and value. query, delete and
    // update therefore read the value at index 2 of getPathSegments.
    URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/id/*", MODULES_ID);
    URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/type/*", MODULES_TYPE);
    URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/appid/*", MODULES_APPID);
    // The pattern word is order_id. MOD_ORDER_FIELD_CONTENT_URI uses the same word, so URIs built
    // from it match.
    URL_MATCHER.addURI(MOD_AUTHORITY, MODULES_TABLE_NAME.toLowerCase() + "/order_id/*", MODULES_ORDER);

    /**
     * Projection map used to select columns
     */
    MODULES_PROJECTION_MAP = new HashMap<String, String>();
    // The map covers the four modules columns. A column added to the table must also be added here
    // before full-table queries can request it by name.
    MODULES_PROJECTION_MAP.put(MODID, MODID);
    MODULES_PROJECTION_MAP.put(MODTYPE, MODTYPE);
    MODULES_PROJECTION_MAP.put(MODAPPID, MODAPPID);
    MODULES_PROJECTION_MAP.put(MODORDER, MODORDER);

    /**
     * Table params
     */
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase(), PARAMS);
    // Params patterns. Like every table, a bare .../params/id without a value is not matched.
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/id/*", PARAMS_ID);
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/name/*", PARAMS_NAME);
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/type/*", PARAMS_TYPE);
    // The underscore form must stay identical to PARAMS_TYPE_STRUCT_FIELD_CONTENT_URI, or URIs
    // built from that constant fall to the unknown-URL branch.
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/type_struct/*",
                       PARAMS_TYPE_STRUCT);
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/value/*", PARAMS_VALUE);
    URL_MATCHER.addURI(PARAM_AUTHORITY, PARAMS_TABLE_NAME.toLowerCase() + "/modid/*", PARAMS_MODID);

    /**
     * Projection map used to select columns
     */
    PARAMS_PROJECTION_MAP = new HashMap<String, String>();
    // The params map lists all six params columns, including type and type_struct, which the
    // params batch insert does not write.
    PARAMS_PROJECTION_MAP.put(PARAMSID, PARAMSID);
    PARAMS_PROJECTION_MAP.put(PARAMSNAME, PARAMSNAME);
    PARAMS_PROJECTION_MAP.put(PARAMSTYPE, PARAMSTYPE);
    PARAMS_PROJECTION_MAP.put(PARAMSTYPE_STRUCT, PARAMSTYPE_STRUCT);
    PARAMS_PROJECTION_MAP.put(PARAMSVALUE, PARAMSVALUE);
    PARAMS_PROJECTION_MAP.put(PARAMSMODID, PARAMSMODID);

    /**
     * Table contents
     */
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase(), CONTENTS);
    // Contents patterns. For .../contents/id/9 the path segments are [contents, id, 9].
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/id/*", CONTENTS_ID);
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/name/*", CONTENTS_NAME);
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/type/*", CONTENTS_TYPE);
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/type_struct/*",
                       CONTENTS_TYPE_STRUCT);
    // parentid and serverid get their own codes (25 and 26) even though they are declared after
    // type_struct. Only the code values matter to the switches, not the order of registration.
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/parentid/*",
                       CONTENTS_PARENTID);
    URL_MATCHER.addURI(CONTENT_AUTHORITY, CONTENTS_TABLE_NAME.toLowerCase() + "/serverid/*",
                       CONTENTS_SERVERID);

    /**
     * Projection map used to select columns
     */
    CONTENTS_PROJECTION_MAP = new HashMap<String, String>();
    // The contents map holds all six contents columns.
    CONTENTS_PROJECTION_MAP.put(CONTENTSID, CONTENTSID);
    CONTENTS_PROJECTION_MAP.put(CONTENTSNAME, CONTENTSNAME);
    CONTENTS_PROJECTION_MAP.put(CONTENTSTYPE, CONTENTSTYPE);
    CONTENTS_PROJECTION_MAP.put(CONTENTSTYPE_STRUCT, CONTENTSTYPE_STRUCT);
    CONTENTS_PROJECTION_MAP.put(CONTENTSPARENTID, CONTENTSPARENTID);
    CONTENTS_PROJECTION_MAP.put(CONTENTSSERVERID, CONTENTSSERVERID);

    /**
     * Table fields
     */
    URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase(), FIELDS);
    // Fields patterns.
    URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/id/*", FIELDS_ID);
    URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/name/*", FIELDS_NAME);
    URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/value/*", FIELDS_VALUE);
    URL_MATCHER.addURI(FIELD_AUTHORITY, FIELDS_TABLE_NAME.toLowerCase() + "/contentid/*",
                       FIELDS_CONTENTID);

    /**
     * Projection map used to select columns
     */
    FIELDS_PROJECTION_MAP = new HashMap<String, String>();
    // The fields map holds id, name, value and contentid.
    FIELDS_PROJECTION_MAP.put(FIELDSID, FIELDSID);
    FIELDS_PROJECTION_MAP.put(FIELDSNAME, FIELDSNAME);
    FIELDS_PROJECTION_MAP.put(FIELDSVALUE, FIELDSVALUE);
    FIELDS_PROJECTION_MAP.put(FIELDSCONTENTID, FIELDSCONTENTID);

    /**
     * Table entities
     */
    URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase(), ENTITIES);
    // Entities patterns. The class_name and object_serialization words match the column names and
    // the public URI constants.
    URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase() + "/id/*", ENTITIES_ID);
    URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase() + "/class_name/*", ENTITIES_CLASS);
    URL_MATCHER.addURI(ENTITY_AUTHORITY, ENTITIES_TABLE_NAME.toLowerCase() + "/object_serialization/*", ENTITIES_OBJECT);

    /**
     * Projection map used to select columns
     */
    ENTITIES_PROJECTION_MAP = new HashMap<String, String>();
    // The entities map is filled last. The static block has then registered every table's patterns
    // before the class can be used.
    ENTITIES_PROJECTION_MAP.put(ENTITIESID, ENTITIESID);
    ENTITIES_PROJECTION_MAP.put(ENTITIESCLASS, ENTITIESCLASS);
    ENTITIES_PROJECTION_MAP.put(ENTITIESOBJECT, ENTITIESOBJECT);
  }

  /************************************************************************************************
   * GLOBAL VARIABLES
  ************************************************************************************************/
  private DBHelper dbHelper;

  /************************************************************************************************
   * LIFECYCLE MANAGEMENT
  ************************************************************************************************/

  @Override
  public boolean onCreate()
  {
    // Only the helper object is built here. Each operation below asks it for a readable or
    // writable database at its own start.
    dbHelper = new DBHelper(getContext());
    return (dbHelper != null);
  }

  /************************************************************************************************
   * PROVIDER OPERATIONS
  ************************************************************************************************/
  @Override
  public Cursor query(Uri url,
                      String[] projection,
                      String selection,
                      String[] selectionArgs,
                      String sort)
  {
    // Resolves the URI to a table and an optional column filter, then runs one SELECT with the
    // caller's projection, selection, arguments and sort. Full-table codes attach the projection
    // map. Filter codes instead add column='value' to the builder's WHERE. For
    // .../params/name/color the path segments are [params, name, color], so index 2 gives color,
    // and the filter becomes name='color'.
    SQLiteDatabase mDB = dbHelper.getReadableDatabase();
    // A fresh builder is used per call because setTables, setProjectionMap and appendWhere all
    // accumulate state on it.
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

    // Each case sets exactly one table. Filter cases add one appendWhere; full-table cases set the
    // map and add no filter.
    switch (URL_MATCHER.match(url))
    {
      case PARAMS:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        // Only full-table cases set a projection map, so projections on filtered queries reach the
        // builder without being checked against a map.
        qb.setProjectionMap(PARAMS_PROJECTION_MAP);
        break;
      }
      case PARAMS_ID:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        // sqlEscapeString wraps the segment in single quotes and doubles any quote inside it. A
        // segment of it's therefore becomes 'it''s' and stays one SQL string literal instead of
        // changing the statement.
        qb.appendWhere(PARAMSID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case PARAMS_NAME:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        // A name filter can match several rows; the cursor returns all of them in the chosen
        // order.
        qb.appendWhere(PARAMSNAME + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case PARAMS_TYPE:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        qb.appendWhere(PARAMSTYPE + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case PARAMS_TYPE_STRUCT:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        qb.appendWhere(PARAMSTYPE_STRUCT + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case PARAMS_VALUE:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        qb.appendWhere(PARAMSVALUE + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case PARAMS_MODID:
      {
        qb.setTables(PARAMS_TABLE_NAME);
        qb.appendWhere(PARAMSMODID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      // Full contents table: the same pattern as PARAMS, with the contents map.
      case CONTENTS:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        qb.setProjectionMap(CONTENTS_PROJECTION_MAP);
        break;
      }
      case CONTENTS_ID:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        qb.appendWhere(CONTENTSID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case CONTENTS_NAME:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        qb.appendWhere(CONTENTSNAME + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case CONTENTS_TYPE:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        qb.appendWhere(CONTENTSTYPE + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case CONTENTS_TYPE_STRUCT:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        qb.appendWhere(CONTENTSTYPE_STRUCT + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case CONTENTS_PARENTID:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        // Example: .../contents/parentid/3 restricts the query to rows whose parentid equals '3'.
        // Any caller selection is combined with that restriction.
        qb.appendWhere(CONTENTSPARENTID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case CONTENTS_SERVERID:
      {
        qb.setTables(CONTENTS_TABLE_NAME);
        // The serverid filter, reached through .../contents/serverid/<value>.
        qb.appendWhere(CONTENTSSERVERID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      // Full modules table with its map. A caller selection such as appid=? works here as an
      // ordinary WHERE.
      case MODULES:
      {
        qb.setTables(MODULES_TABLE_NAME);
        qb.setProjectionMap(MODULES_PROJECTION_MAP);
        break;
      }
      case MODULES_ID:
      {
        qb.setTables(MODULES_TABLE_NAME);
        qb.appendWhere(MODID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case MODULES_TYPE:
      {
        qb.setTables(MODULES_TABLE_NAME);
        qb.appendWhere(MODTYPE + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case MODULES_APPID:
      {
        qb.setTables(MODULES_TABLE_NAME);
        qb.appendWhere(MODAPPID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case MODULES_ORDER:
      {
        qb.setTables(MODULES_TABLE_NAME);
        // Filters on the order_id column using the third path segment, as in
        // .../modules/order_id/2.
        qb.appendWhere(MODORDER + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      // Full applications table. Its map lists all thirteen application columns.
      case APPLICATIONS:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.setProjectionMap(APPLICATIONS_PROJECTION_MAP);
        break;
      }
      case APPLICATIONS_ID:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        // Example: the URI returned by insert, such as .../applications/id/12, arrives here and
        // yields id='12'.
        qb.appendWhere(APPID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_NAME:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPNAME + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_PRIBGCOL:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPPRIBGCOL + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_PRIFONTCOL:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPPRIFONTCOL + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_SECBGCOL:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPSECBGCOL + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_SECFONTCOL:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPSECFONTCOL + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_ICON:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPICON + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_VERSION:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPVERSION + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_LOGO:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPLOGO + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_SPLASH:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPSPLASH + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_LANG:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPLANGUAGE + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_CURRENCY:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPCURRENCY + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case APPLICATIONS_LAYOUT:
      {
        qb.setTables(APPLICATION_TABLE_NAME);
        qb.appendWhere(APPLAYOUT + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      // Full fields table with its map.
      case FIELDS:
      {
        qb.setTables(FIELDS_TABLE_NAME);
        qb.setProjectionMap(FIELDS_PROJECTION_MAP);
        break;
      }
      case FIELDS_ID:
      {
        qb.setTables(FIELDS_TABLE_NAME);
        qb.appendWhere(FIELDSID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case FIELDS_NAME:
      {
        qb.setTables(FIELDS_TABLE_NAME);
        qb.appendWhere(FIELDSNAME + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case FIELDS_VALUE:
      {
        qb.setTables(FIELDS_TABLE_NAME);
        qb.appendWhere(FIELDSVALUE + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case FIELDS_CONTENTID:
      {
        qb.setTables(FIELDS_TABLE_NAME);
        // Example: .../fields/contentid/9 selects the fields whose contentid is '9'.
        qb.appendWhere(FIELDSCONTENTID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      // Full entities table with its map.
      case ENTITIES:
      {
        qb.setTables(ENTITIES_TABLE_NAME);
        qb.setProjectionMap(ENTITIES_PROJECTION_MAP);
        break;
      }
      case ENTITIES_ID:
      {
        qb.setTables(ENTITIES_TABLE_NAME);
        qb.appendWhere(ENTITIESID + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case ENTITIES_CLASS:
      {
        qb.setTables(ENTITIES_TABLE_NAME);
        // Filters entities by class_name. For example, .../entities/class_name/Foo gives
        // class_name='Foo'.
        qb.appendWhere(ENTITIESCLASS + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      case ENTITIES_OBJECT:
      {
        qb.setTables(ENTITIES_TABLE_NAME);
        qb.appendWhere(ENTITIESOBJECT + "=" + DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2)));
        break;
      }
      default:
      {
        // Reached for NO_MATCH and for any code without a case. No database query is run for an
        // unknown URI.
        throw new IllegalArgumentException("Unknown URL " + url);
      }
    }

    String orderBy;
    // A null or empty sort falls back to "id ASC". That works because every one of the six tables
    // declares an id column.
    if (TextUtils.isEmpty(sort))
    {
      orderBy = DEFAULT_SORT_ORDER;
    }
    else
    {
      orderBy = sort;
    }

    // groupBy and having are null. The builder joins its own filter and the caller's selection
    // with AND, so .../params/name/color with selection modid=? runs roughly WHERE (name='color')
    // AND (modid=?), and selectionArgs fill only the caller's ? marks.
    Cursor c = qb.query(mDB, projection, selection, selectionArgs, null, null, orderBy);
    // The cursor registers for its request URI and the URIs below it. A cursor from .../params
    // therefore hears an insert that notifies .../params/id/7, as well as later writes sent to
    // .../params.
    c.setNotificationUri(getContext().getContentResolver(), url);
    return c;
  }

  /**
   * Maps each match code to a MIME type: a dir type for the six full-table codes, and an item type
   * for every column-filter code, with the table name as the last part of the subtype. Codes are
   * grouped by case fall-through, so a new filter code only needs one more label in its table's
   * group.
   */
  @Override
  public String getType(Uri url)
  {
    // res is set on every path that returns normally, because each case assigns it and breaks, and
    // the default branch throws.
    String res;
    switch (URL_MATCHER.match(url))
    {
      // The dir types are for the full-table URIs, the only ones that insert and bulkInsert
      // accept.
      case PARAMS:
      {
        res = "vnd.android.cursor.dir/vnd.com.example.paas.content.params";
        break;
      }
      case CONTENTS:
      {
        res = "vnd.android.cursor.dir/vnd.com.example.paas.content.contents";
        break;
      }
      case MODULES:
      {
        res = "vnd.android.cursor.dir/vnd.com.example.paas.content.modules";
        break;
      }
      case APPLICATIONS:
      {
        res = "vnd.android.cursor.dir/vnd.com.example.paas.content.applications";
        break;
      }
      case FIELDS:
      {
        res = "vnd.android.cursor.dir/vnd.com.example.paas.content.fields";
        break;
      }
      // All six params filter codes fall through to one shared item type, whatever column they
      // filter on.
      case PARAMS_ID:
      case PARAMS_NAME:
      case PARAMS_TYPE:
      case PARAMS_TYPE_STRUCT:
      case PARAMS_VALUE:
      case PARAMS_MODID:
      {
        res = "vnd.android.cursor.item/vnd.com.example.paas.content.params";
        break;
      }
      case CONTENTS_ID:
      case CONTENTS_NAME:
      case CONTENTS_TYPE:
      case CONTENTS_TYPE_STRUCT:
      case CONTENTS_PARENTID:
      case CONTENTS_SERVERID:
      {
        res = "vnd.android.cursor.item/vnd.com.example.paas.content.contents";
        break;
      }
      case MODULES_ID:
      case MODULES_TYPE:
      case MODULES_APPID:
      case MODULES_ORDER:
      {
        res = "vnd.android.cursor.item/vnd.com.example.paas.content.modules";
        break;
      }
      // All thirteen applications filter codes share one item type, covering every pattern
      // registered for that authority except the bare table.
      case APPLICATIONS_ID:
      case APPLICATIONS_NAME:
      case APPLICATIONS_PRIBGCOL:
      case APPLICATIONS_PRIFONTCOL:
      case APPLICATIONS_SECBGCOL:
      case APPLICATIONS_SECFONTCOL:
      case APPLICATIONS_ICON:
      case APPLICATIONS_VERSION:
      case APPLICATIONS_LOGO:
      case APPLICATIONS_SPLASH:
      case APPLICATIONS_LANG:
      case APPLICATIONS_CURRENCY:
      case APPLICATIONS_LAYOUT:
      {
        res = "vnd.android.cursor.item/vnd.com.example.paas.content.applications";
        break;
      }
      case FIELDS_ID:
      case FIELDS_NAME:
      case FIELDS_VALUE:
      case FIELDS_CONTENTID:
      {
        res = "vnd.android.cursor.item/vnd.com.example.paas.content.fields";
        break;
      }
      // The entities cases come after fields here. Case order inside a switch has no effect on the
      // result.
      case ENTITIES:
      {
        res = "vnd.android.cursor.dir/vnd.com.example.paas.content.entities";
        break;
      }
      case ENTITIES_ID:
      case ENTITIES_CLASS:
      case ENTITIES_OBJECT:
      {
        res = "vnd.android.cursor.item/vnd.com.example.paas.content.entities";
        break;
      }
      // Any code without a case above is reported as unknown.
      default:
      {
        throw new IllegalArgumentException("Unknown URL " + url);
      }
    }
    return res;
  }

  /**
   * Accepts only the six full-table URIs; a column-filter URI reaches the default branch and
   * throws. The values are copied, inserted with SQLiteDatabase.insert, and on success the new
   * row's URI is returned after observers are told about it.
   */
  @Override
  public Uri insert(Uri url, ContentValues initialValues)
  {
    Uri resultUri;
    SQLiteDatabase mDB = dbHelper.getWritableDatabase();
    ContentValues values;
    // A null argument becomes an empty ContentValues rather than a null passed on to
    // SQLiteDatabase.insert.
    if (initialValues != null)
    {
      values = new ContentValues(initialValues);
    }
    else
    {
      values = new ContentValues();
    }

    switch (URL_MATCHER.match(url))
    {
      case PARAMS:
      {
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing. The rowID
        // check turns that into the SQLException below, and the break inside the if is the only
        // normal way out of this case.
        long rowID = mDB.insert(PARAMS_TABLE_NAME, PARAMS_TABLE_NAME, values);
        if (rowID > 0)
        {
          // The returned URI is the table's id column URI with the row id appended, for example
          // .../params/id/7, which query, update and delete accept. Observers are notified on that
          // row URI rather than on the table URI.
          resultUri = ContentUris.withAppendedId(PARAMS_ID_FIELD_CONTENT_URI, rowID);
          getContext().getContentResolver().notifyChange(resultUri, null);
          break;
        }
        // Thrown only when the insert returned no positive row id. No notification is sent in that
        // case.
        throw new SQLException("Failed to insert row into " + url);
      }
      case CONTENTS:
      {
        long rowID = mDB.insert(CONTENTS_TABLE_NAME, CONTENTS_TABLE_NAME, values);
        if (rowID > 0)
        {
          // The contents row URI is built on ABSCONTENT_ID_FIELD_CONTENT_URI, giving
          // .../contents/id/<row>. query, update and delete accept that form under CONTENTS_ID.
          resultUri = ContentUris.withAppendedId(ABSCONTENT_ID_FIELD_CONTENT_URI, rowID);
          getContext().getContentResolver().notifyChange(resultUri, null);
          break;
        }
        throw new SQLException("Failed to insert row into " + url);
      }
      case MODULES:
      {
        long rowID = mDB.insert(MODULES_TABLE_NAME, MODULES_TABLE_NAME, values);
        if (rowID > 0)
        {
          // For example, row 4 in modules yields .../modules/id/4, which matches MODULES_ID.
          resultUri = ContentUris.withAppendedId(MOD_ID_FIELD_CONTENT_URI, rowID);
          getContext().getContentResolver().notifyChange(resultUri, null);
          break;
        }
        throw new SQLException("Failed to insert row into " + url);
      }
      case APPLICATIONS:
      {
        long rowID = mDB.insert(
            APPLICATION_TABLE_NAME, APPLICATION_TABLE_NAME, values);
        Log.e("Values", "" + values);
        if (rowID > 0)
        {
          // For example, row 12 yields .../applications/id/12. The notification then reaches
          // cursors on .../applications because they watch descendant URIs.
          resultUri = ContentUris.withAppendedId(APP_ID_FIELD_CONTENT_URI, rowID);
          getContext().getContentResolver().notifyChange(resultUri, null);
          break;
        }
        throw new SQLException("Failed to insert row into " + url);
      }
      case FIELDS:
      {
        long rowID = mDB.insert(FIELDS_TABLE_NAME, FIELDS_TABLE_NAME, values);
        if (rowID > 0)
        {
          // Fields rows are returned as .../fields/id/<row>.
          resultUri = ContentUris.withAppendedId(FIELD_ID_FIELD_CONTENT_URI, rowID);
          getContext().getContentResolver().notifyChange(resultUri, null);
          break;
        }
        throw new SQLException("Failed to insert row into " + url);
      }
      case ENTITIES:
      {
        long rowID = mDB.insert(ENTITIES_TABLE_NAME, ENTITIES_TABLE_NAME, values);
        if (rowID > 0)
        {
          // Entities rows are returned as .../entities/id/<row>.
          resultUri = ContentUris.withAppendedId(ENTITIES_ID_FIELD_CONTENT_URI, rowID);
          getContext().getContentResolver().notifyChange(resultUri, null);
          break;
        }
        throw new SQLException("Failed to insert row into " + url);
      }
      default:
      {
        throw new IllegalArgumentException("Unknown URL " + url);
      }
    }
    // Every path that reaches here has set resultUri, since each case either assigns it and breaks
    // or throws.
    return resultUri;
  }

  /**
   * Deletes rows of the matched table and returns how many were removed. Full-table URIs pass the
   * caller's where through unchanged, so a null where removes every row of that table. Filter URIs
   * build column='value' from the third path segment and AND the caller's where onto it. Each case
   * ends in the same notification on the request URI.
   */
  @Override
  public int delete(Uri url, String where, String[] whereArgs)
  {
    int count;
    SQLiteDatabase mDB = dbHelper.getWritableDatabase();
    String segment;

    switch (URL_MATCHER.match(url))
    {
      case PARAMS:
      {
        // With where null or empty, SQLiteDatabase.delete removes the whole params table.
        count = mDB.delete(PARAMS_TABLE_NAME, where, whereArgs);
        break;
      }
      case PARAMS_ID:
      {
        // Example: .../params/id/7 with where modid=? and whereArgs {3} deletes with id='7' AND
        // (modid=?). The parentheses keep an OR in the caller's where from widening past the id
        // filter, and an empty where adds nothing.
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(PARAMS_TABLE_NAME,
                           PARAMSID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_NAME:
      {
        // A name filter can remove several rows at once. The returned count reflects all of them.
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(PARAMS_TABLE_NAME,
                           PARAMSNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_TYPE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(PARAMS_TABLE_NAME,
                           PARAMSTYPE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_TYPE_STRUCT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(PARAMS_TABLE_NAME,
                           PARAMSTYPE_STRUCT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_VALUE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(PARAMS_TABLE_NAME,
                           PARAMSVALUE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_MODID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(PARAMS_TABLE_NAME,
                           PARAMSMODID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS:
      {
        // Full contents delete. Unlike the filter cases, no id or column restriction is added
        // here.
        count = mDB.delete(CONTENTS_TABLE_NAME, where, whereArgs);
        break;
      }
      case CONTENTS_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(CONTENTS_TABLE_NAME,
                           CONTENTSID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(CONTENTS_TABLE_NAME,
                           CONTENTSNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_TYPE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(CONTENTS_TABLE_NAME,
                           CONTENTSTYPE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_TYPE_STRUCT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(CONTENTS_TABLE_NAME,
                           CONTENTSTYPE_STRUCT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_SERVERID:
      {
        // The serverid case comes before parentid here, while query lists them the other way
        // round. Only the code values decide which case runs.
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(CONTENTS_TABLE_NAME,
                           CONTENTSSERVERID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_PARENTID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(CONTENTS_TABLE_NAME,
                           CONTENTSPARENTID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES:
      {
        // Full modules delete, limited only by the caller's where.
        count = mDB.delete(MODULES_TABLE_NAME, where, whereArgs);
        break;
      }
      case MODULES_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(MODULES_TABLE_NAME,
                           MODID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES_TYPE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(MODULES_TABLE_NAME,
                           MODTYPE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES_APPID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(MODULES_TABLE_NAME,
                           MODAPPID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES_ORDER:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(MODULES_TABLE_NAME,
                           MODORDER + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS:
      {
        // Full applications delete. A null where clears the table.
        count = mDB.delete(APPLICATION_TABLE_NAME, where, whereArgs);
        break;
      }
      case APPLICATIONS_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        // The id comes from the URI as text and is escaped like any other value. For example,
        // .../applications/id/12 gives id='12'.
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_PRIBGCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPPRIBGCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_PRIFONTCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPPRIFONTCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_SECBGCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPSECBGCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_SECFONTCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPSECFONTCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_ICON:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPICON + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_VERSION:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPVERSION + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_LOGO:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPLOGO + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_SPLASH:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPSPLASH + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_LANG:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPLANGUAGE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_CURRENCY:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPCURRENCY + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_LAYOUT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(APPLICATION_TABLE_NAME,
                           APPLAYOUT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS:
      {
        // Full fields delete.
        count = mDB.delete(FIELDS_TABLE_NAME, where, whereArgs);
        break;
      }
      case FIELDS_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(FIELDS_TABLE_NAME,
                           FIELDSID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(FIELDS_TABLE_NAME,
                           FIELDSNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS_VALUE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(FIELDS_TABLE_NAME,
                           FIELDSVALUE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS_CONTENTID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        // Example: .../fields/contentid/9 removes every field whose contentid is '9', further
        // narrowed by the caller's where if one is given.
        count = mDB.delete(FIELDS_TABLE_NAME,
                           FIELDSCONTENTID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case ENTITIES:
      {
        // Full entities delete.
        count = mDB.delete(ENTITIES_TABLE_NAME, where, whereArgs);
        break;
      }
      case ENTITIES_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(ENTITIES_TABLE_NAME,
                           ENTITIESID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case ENTITIES_CLASS:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(ENTITIES_TABLE_NAME,
                           ENTITIESCLASS + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case ENTITIES_OBJECT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.delete(ENTITIES_TABLE_NAME,
                           ENTITIESOBJECT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      default:
      {
        throw new IllegalArgumentException("Unknown URL " + url);
      }
    }

    // The notification is sent even when count is 0. It goes to the request URI, so a cursor on
    // .../params also hears a delete sent to .../params/name/x.
    getContext().getContentResolver().notifyChange(url, null);
    return count;
  }

  /**
   * Uses the same routing as delete: the caller's values are written to the rows selected by the
   * URI filter and the caller's where, and the number of changed rows is returned. A full-table
   * URI with a null where updates every row. An empty values set makes SQLiteDatabase.update throw
   * before any row changes.
   */
  @Override
  public int update(Uri url, ContentValues values, String where, String[] whereArgs)
  {
    int count;
    SQLiteDatabase mDB = dbHelper.getWritableDatabase();
    String segment;

    switch (URL_MATCHER.match(url))
    {
      case PARAMS:
      {
        // The caller's where and whereArgs pass through unchanged for the full params table.
        count = mDB.update(PARAMS_TABLE_NAME, values, where, whereArgs);
        break;
      }
      case PARAMS_ID:
      {
        // Example: .../params/id/7 with values {value=blue} and no where runs roughly UPDATE
        // params SET value=? WHERE id='7'. The new values are bound as arguments, and whereArgs
        // fill only the caller's marks.
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(PARAMS_TABLE_NAME, values,
                           PARAMSID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        // Updating by name changes every params row with that name, not just the first one.
        count = mDB.update(PARAMS_TABLE_NAME, values,
                           PARAMSNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_TYPE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(PARAMS_TABLE_NAME, values,
                           PARAMSTYPE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_TYPE_STRUCT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(PARAMS_TABLE_NAME, values,
                           PARAMSTYPE_STRUCT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_VALUE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(PARAMS_TABLE_NAME, values,
                           PARAMSVALUE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case PARAMS_MODID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(PARAMS_TABLE_NAME, values,
                           PARAMSMODID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS:
      {
        // Full contents update, limited only by the caller's where.
        count = mDB.update(CONTENTS_TABLE_NAME, values, where, whereArgs);
        break;
      }
      case CONTENTS_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(CONTENTS_TABLE_NAME, values,
                           CONTENTSID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(CONTENTS_TABLE_NAME, values,
                           CONTENTSNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_TYPE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(CONTENTS_TABLE_NAME, values,
                           CONTENTSTYPE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_TYPE_STRUCT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(CONTENTS_TABLE_NAME, values,
                           CONTENTSTYPE_STRUCT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_PARENTID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(CONTENTS_TABLE_NAME, values,
                           CONTENTSPARENTID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case CONTENTS_SERVERID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        // The serverid filter for contents updates, as in .../contents/serverid/<value>.
        count = mDB.update(CONTENTS_TABLE_NAME, values,
                CONTENTSSERVERID + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        break;
      }
      case MODULES:
      {
        // Full modules update.
        count = mDB.update(MODULES_TABLE_NAME, values, where, whereArgs);
        break;
      }
      case MODULES_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(MODULES_TABLE_NAME, values,
                           MODID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES_TYPE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(MODULES_TABLE_NAME, values,
                           MODTYPE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES_APPID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(MODULES_TABLE_NAME, values,
                           MODAPPID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case MODULES_ORDER:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        // Filters on order_id, for example .../modules/order_id/2.
        count = mDB.update(MODULES_TABLE_NAME, values,
                           MODORDER + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS:
      {
        // Full applications update.
        count = mDB.update(APPLICATION_TABLE_NAME, values, where, whereArgs);
        break;
      }
      case APPLICATIONS_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        // Using the URI returned by insert here, such as .../applications/id/12, updates just that
        // row unless the caller's where excludes it.
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }

      case APPLICATIONS_PRIBGCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPPRIBGCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_PRIFONTCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPPRIFONTCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_SECBGCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPSECBGCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_SECFONTCOL:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPSECFONTCOL + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_ICON:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPICON + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_VERSION:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPVERSION + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_LOGO:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                           APPLOGO + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case APPLICATIONS_SPLASH:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                APPSPLASH + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        break;
      }
      case APPLICATIONS_LANG:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                APPLANGUAGE + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        break;
      }
      case APPLICATIONS_CURRENCY:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                APPCURRENCY + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        break;
      }
      case APPLICATIONS_LAYOUT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(APPLICATION_TABLE_NAME, values,
                APPLAYOUT + "=" + segment
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        break;
      }
      case FIELDS:
      {
        // Full fields update.
        count = mDB.update(FIELDS_TABLE_NAME, values, where, whereArgs);
        break;
      }
      case FIELDS_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(FIELDS_TABLE_NAME, values,
                           FIELDSID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS_NAME:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(FIELDS_TABLE_NAME, values,
                           FIELDSNAME + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS_VALUE:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(FIELDS_TABLE_NAME, values,
                           FIELDSVALUE + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case FIELDS_CONTENTID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(FIELDS_TABLE_NAME, values,
                           FIELDSCONTENTID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case ENTITIES:
      {
        // Full entities update.
        count = mDB.update(ENTITIES_TABLE_NAME, values, where, whereArgs);
        break;
      }
      case ENTITIES_ID:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(ENTITIES_TABLE_NAME, values,
                           ENTITIESID + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case ENTITIES_CLASS:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(ENTITIES_TABLE_NAME, values,
                           ENTITIESCLASS + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      case ENTITIES_OBJECT:
      {
        segment = DatabaseUtils.sqlEscapeString(url.getPathSegments().get(2));
        count = mDB.update(ENTITIES_TABLE_NAME, values,
                           ENTITIESOBJECT + "=" + segment
                           + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                           whereArgs);
        break;
      }
      default:
      {
        throw new IllegalArgumentException("Unknown URL " + url);
      }
    }
    // As in delete, one notification on the request URI follows even when no row changed.
    getContext().getContentResolver().notifyChange(url, null);
    return count;
  }

  /**
   * Writes a batch to one full-table URI inside a single transaction, reusing one precompiled
   * INSERT for every row. Either the whole batch commits, or, if any row throws, none of it is
   * kept. Each table's batch writes a fixed column list, and keys outside that list are ignored.
   * It returns values.length and sends one notification per batch; filter URIs reach the default
   * branch.
   */
  @Override
  public int bulkInsert(Uri url, ContentValues[] values)
  {
    int numInserted;
    // The transaction and the compiled statements below all use this one database handle.
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    switch (URL_MATCHER.match(url))
    {
      case PARAMS:
      {
        // Declared before try so that finally can close it. It stays null if compileStatement
        // itself throws.
        SQLiteStatement insert = null;
        // beginTransaction comes before try. endTransaction in finally commits only when
        // setTransactionSuccessful has run; otherwise it rolls back every row executed so far.
        db.beginTransaction();
        try
        {
          // Only modid, name and value are written. The id and the type columns of params are not
          // part of this statement.
          insert = db.compileStatement("insert into params(" + PARAMSMODID + "," + PARAMSNAME + "," +
                                       PARAMSVALUE + ") values (?,?,?)");
          for (ContentValues value : values)
          {
            // bindString throws IllegalArgumentException for a null value, so each entry needs all
            // three keys. The throw skips setTransactionSuccessful, and the whole batch rolls
            // back.
            insert.bindString(1, value.getAsString(PARAMSMODID));
            insert.bindString(2, value.getAsString(PARAMSNAME));
            insert.bindString(3, value.getAsString(PARAMSVALUE));
            // All three positions are rebound for every row before execute, so values from the
            // previous row never carry over.
            insert.execute();
          }
          db.setTransactionSuccessful();
          // Reaching this line means every execute succeeded, so the count equals the number of
          // entries. An empty array inserts nothing, commits, returns 0 and still notifies.
          numInserted = values.length;
        }
        finally
        {
          // close releases the compiled statement whether the batch committed or threw.
          if (insert != null)
          {
            insert.close();
          }
          // Runs even when an exception escapes, so the transaction never stays open on this
          // connection.
          db.endTransaction();
        }
        break;
      }
      case CONTENTS:
      {
        SQLiteStatement insert = null;
        db.beginTransaction();
        try
        {
          // Here the id is written when given, unlike in the params and modules batches. Positions
          // 1 to 6 must keep this column order for the binds below.
          insert = db.compileStatement("insert into contents("+
                  CONTENTSID + "," + CONTENTSNAME + "," +
                  CONTENTSTYPE + "," +
                  CONTENTSTYPE_STRUCT + "," +
                  CONTENTSSERVERID + "," +
                  CONTENTSPARENTID + ") " +
                  "values (?,?,?,?,?,?)");
          for (ContentValues value : values)
          {
            // A missing key or null value is stored as NULL, so an absent id is assigned by the
            // database (AbsContent.bulkPersist writes none, and a type_struct may be null).
            DatabaseUtils.bindObjectToProgram(insert, 1, value.get(CONTENTSID));
            DatabaseUtils.bindObjectToProgram(insert, 2, value.get(CONTENTSNAME));
            DatabaseUtils.bindObjectToProgram(insert, 3, value.get(CONTENTSTYPE));
            DatabaseUtils.bindObjectToProgram(insert, 4, value.get(CONTENTSTYPE_STRUCT));
            DatabaseUtils.bindObjectToProgram(insert, 5, value.get(CONTENTSSERVERID));
            DatabaseUtils.bindObjectToProgram(insert, 6, value.get(CONTENTSPARENTID));
            // Because every position is bound for each row, a null in one row replaces the
            // previous row's value at that position.
            insert.execute();
          }
          db.setTransactionSuccessful();
          // As in the params batch, the count is the array length and can only be reached after
          // every row executed.
          numInserted = values.length;
        }
        finally
        {
          if (insert != null)
          {
            insert.close();
          }
          db.endTransaction();
        }
        break;
      }
      case MODULES:
      {
        SQLiteStatement insert = null;
        db.beginTransaction();
        try
        {
          // Writes appid, type and order_id. The module id is not part of this statement.
          insert = db.compileStatement("insert into modules(" + MODAPPID + "," +
                                       MODTYPE + "," +
                                       MODORDER + ") values (?,?,?)");
          for (ContentValues value : values)
          {
            // All three keys are needed in each entry; a missing one makes bindString throw, and
            // the batch rolls back.
            insert.bindString(1, value.getAsString(MODAPPID));
            insert.bindString(2, value.getAsString(MODTYPE));
            insert.bindString(3, value.getAsString(MODORDER));
            insert.execute();
          }
          db.setTransactionSuccessful();
          numInserted = values.length;
        }
        finally
        {
          if (insert != null)
          {
            insert.close();
          }
          db.endTransaction();
        }
        break;
      }
      case APPLICATIONS:
      {
        SQLiteStatement insert = null;
        db.beginTransaction();
        try
        {
          // Thirteen columns, with id at position 10 between version and language. The binds below
          // follow this exact order, so adding a column means renumbering every later bind and
          // adding one more ? mark.
          insert = db.compileStatement("insert into applications(" +
                  APPNAME + "," +
                  APPPRIBGCOL + "," +
                  APPPRIFONTCOL + "," +
                  APPSECBGCOL + "," +
                  APPSECFONTCOL + "," +
                  APPICON + "," +
                  APPLOGO + "," +
                  APPSPLASH + "," +
                  APPVERSION + "," +
                  APPID + "," +
                  APPLANGUAGE + "," +
                  APPCURRENCY + "," +
                  APPLAYOUT +
                  ") values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
          for (ContentValues value : values)
          {
            insert.bindString(1, value.getAsString(APPNAME));
            insert.bindString(2, value.getAsString(APPPRIBGCOL));
            insert.bindString(3, value.getAsString(APPPRIFONTCOL));
            insert.bindString(4, value.getAsString(APPSECBGCOL));
            insert.bindString(5, value.getAsString(APPSECFONTCOL));
            insert.bindString(6, value.getAsString(APPICON));
            insert.bindString(7, value.getAsString(APPLOGO));
            insert.bindString(8, value.getAsString(APPSPLASH));
            insert.bindString(9, value.getAsString(APPVERSION));
            // getAsString converts a non-string value with toString, so a Long id of 5 is bound as
            // '5'. The id key must be present, since bindString rejects null.
            insert.bindString(10, value.getAsString(APPID));
            insert.bindString(11, value.getAsString(APPLANGUAGE));
            insert.bindString(12, value.getAsString(APPCURRENCY));
            insert.bindString(13, value.getAsString(APPLAYOUT));
            insert.execute();
          }
          db.setTransactionSuccessful();
          numInserted = values.length;
        }
        finally
        {
          if (insert != null)
          {
            insert.close();
          }
          db.endTransaction();
        }
        break;
      }
      case FIELDS:
      {
        SQLiteStatement insert = null;
        db.beginTransaction();
        try
        {
          // The id is the first column here and is bound with bindString, so each fields entry
          // must carry id, name, value and contentid.
          insert = db.compileStatement("insert into fields(" + FIELDSID + "," +
                                       FIELDSNAME + "," +
                                       FIELDSVALUE + "," +
                                       FIELDSCONTENTID + ")" +
                                       " values (?,?,?,?)");
          for (ContentValues value : values)
          {
            insert.bindString(1, value.getAsString(FIELDSID));
            insert.bindString(2, value.getAsString(FIELDSNAME));
            insert.bindString(3, value.getAsString(FIELDSVALUE));
            insert.bindString(4, value.getAsString(FIELDSCONTENTID));
            insert.execute();
          }
          db.setTransactionSuccessful();
          numInserted = values.length;
        }
        finally
        {
          if (insert != null)
          {
            insert.close();
          }
          db.endTransaction();
        }
        break;
      }
      case ENTITIES:
      {
        SQLiteStatement insert = null;
        db.beginTransaction();
        try
        {
          // Only class_name and object_serialization are written. The entities id is not part of
          // this statement.
          insert = db.compileStatement("insert into entities(" +
                  ENTITIESCLASS + "," +
                  ENTITIESOBJECT +
                  ") values (?,?)");
          for (ContentValues value : values)
          {
            // Both keys are needed in every entry. A missing one ends the batch with an exception
            // and rolls back the rows already executed.
            insert.bindString(1, value.getAsString(ENTITIESCLASS));
            insert.bindString(2, value.getAsString(ENTITIESOBJECT));
            insert.execute();
          }
          db.setTransactionSuccessful();
          numInserted = values.length;
        }
        finally
        {
          if (insert != null)
          {
            insert.close();
          }
          db.endTransaction();
        }
        break;
      }
      default:
      {
        throw new IllegalArgumentException("Unknown URL " + url);
      }
    }
    // One notification covers the whole batch, sent on the table URI after the transaction has
    // ended. A failed batch throws before this line and notifies nothing.
    getContext().getContentResolver().notifyChange(url, null);
    return numInserted;
  }
}
