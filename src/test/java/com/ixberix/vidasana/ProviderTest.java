/*
 * Exercises the BigCP content provider through the application's ContentResolver, on table URIs
 * and on column URIs that take a value as their last path segment and act on the rows holding it
 * in that column. The tests insert and bulk insert rows, then update, delete and query them, check
 * what persisting AbsContent objects does to an open cursor, and check that the cache-cleaning
 * service started with the app removes only files older than a day. values builds ContentValues
 * from alternating names and values, column appends a value to a column URI, and count reads a
 * query's row count and closes its cursor.
 */
package com.ixberix.vidasana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.ixberix.vidasana.activities.CacheCleaningService;
import com.ixberix.vidasana.content.BigCP;
import com.ixberix.vidasana.entities.AbsContent;
import com.ixberix.vidasana.entities.PaasContent;
import com.ixberix.vidasana.utils.Utils;

public class ProviderTest extends AppTest {

	/**
	 * Resolver of the Robolectric test application; every query and change below goes through it.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void cacheCleaningServiceStartedAtStartDeletesFilesOlderThanADay() throws IOException {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		cache.mkdirs();
		File old = new File(cache, "old"), recent = new File(cache, "recent");
		assertTrue(old.createNewFile() && recent.createNewFile());
		// 25 hours and 23 hours ago sit on either side of the one-day limit.
		old.setLastModified(System.currentTimeMillis() - 25 * 3600000L);
		recent.setLastModified(System.currentTimeMillis() - 23 * 3600000L);
		startApp();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CacheCleaningService.class.getName(), service.getComponent().getClassName());
		// The captured intent is handed to buildIntentService, whose handleIntent runs the
		// service's work on the test thread.
		Robolectric.buildIntentService(CacheCleaningService.class, service).handleIntent();
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void bigCpInsertsQueriesUpdatesAndDeletesThroughTableAndColumnUris() {
		// insert returns the new row's URI, whose last segment is its id.
		String modid = resolver.insert(BigCP.MOD_CONTENT_URI,
				values(BigCP.MODTYPE, "news", BigCP.MODAPPID, "1001", BigCP.MODORDER, "3")).getLastPathSegment();
		// The third row belongs to module 99, not the one just inserted, so the later filters have
		// a row to exclude.
		assertEquals(3, resolver.bulkInsert(BigCP.PARAMS_CONTENT_URI, new ContentValues[] {
				values(BigCP.PARAMSMODID, modid, BigCP.PARAMSNAME, "menu_text", BigCP.PARAMSVALUE, "News"),
				values(BigCP.PARAMSMODID, modid, BigCP.PARAMSNAME, "is_active", BigCP.PARAMSVALUE, "1"),
				values(BigCP.PARAMSMODID, "99", BigCP.PARAMSNAME, "is_active", BigCP.PARAMSVALUE, "1") }));
		Uri ofModule = column(BigCP.PARAMS_MODID_FIELD_CONTENT_URI, modid);
		// The name column URI matches both is_active rows and the selection narrows them to this
		// module, so exactly one row changes to 0.
		assertEquals(1, resolver.update(column(BigCP.PARAMS_NAME_FIELD_CONTENT_URI, "is_active"),
				values(BigCP.PARAMSVALUE, "0"), BigCP.PARAMSMODID + " = ?", new String[] { modid }));
		// Deleting through the value column removes only the menu_text row, whose value is News.
		assertEquals(1, resolver.delete(column(BigCP.PARAMS_VALUE_FIELD_CONTENT_URI, "News"), null, null));
		// The module's column URI now finds only its is_active row, holding 0.
		try (Cursor c = resolver.query(ofModule, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getCount());
			assertEquals("0", c.getString(c.getColumnIndexOrThrow(BigCP.PARAMSVALUE)));
		}
		assertEquals(1, count(column(BigCP.MOD_TYPE_FIELD_CONTENT_URI, "news")));
		// Without a selection the whole module table is cleared, and it held only the row inserted
		// above.
		assertEquals(1, resolver.delete(BigCP.MOD_CONTENT_URI, null, null));
		assertEquals(0, count(column(BigCP.MOD_ID_FIELD_CONTENT_URI, modid)));
	}

	@Test
	public void everyTableKeysItsRowsByTheIdTheProviderReturnsAndHoldsItsColumns() {
		// Each entry is a table URI followed by the columns that table holds.
		String[][] tables = {
				{ BigCP.APP_CONTENT_URI.toString(), BigCP.APPNAME, BigCP.APPPRIBGCOL, BigCP.APPPRIFONTCOL, BigCP.APPSECBGCOL,
						BigCP.APPSECFONTCOL, BigCP.APPICON, BigCP.APPLOGO, BigCP.APPSPLASH, BigCP.APPVERSION,
						BigCP.APPLANGUAGE, BigCP.APPCURRENCY, BigCP.APPLAYOUT },
				{ BigCP.MOD_CONTENT_URI.toString(), BigCP.MODTYPE, BigCP.MODAPPID, BigCP.MODORDER },
				{ BigCP.PARAMS_CONTENT_URI.toString(), BigCP.PARAMSNAME, BigCP.PARAMSTYPE, BigCP.PARAMSTYPE_STRUCT,
						BigCP.PARAMSVALUE, BigCP.PARAMSMODID },
				{ BigCP.ABSCONTENT_CONTENT_URI.toString(), BigCP.CONTENTSNAME, BigCP.CONTENTSTYPE,
						BigCP.CONTENTSTYPE_STRUCT, BigCP.CONTENTSSERVERID, BigCP.CONTENTSPARENTID },
				{ BigCP.FIELD_CONTENT_URI.toString(), BigCP.FIELDSNAME, BigCP.FIELDSVALUE, BigCP.FIELDSCONTENTID },
				{ BigCP.ENTITIES_CONTENT_URI.toString(), BigCP.ENTITIESCLASS, BigCP.ENTITIESOBJECT } };
		for (String[] table : tables) {
			Uri uri = Uri.parse(table[0]);
			ContentValues row = new ContentValues();
			for (int i = 1; i < table.length; i++) {
				// Column i gets the text 7 followed by i, so the second column holds 72 and every
				// column has a distinct value to check.
				row.put(table[i], "7" + i);
			}
			String id = resolver.insert(uri, row).getLastPathSegment();
			// Appending id and then the returned id to the table URI makes its id column URI,
			// which must find the row just inserted.
			try (Cursor c = resolver.query(column(Uri.withAppendedPath(uri, "id"), id), null, null, null, null)) {
				assertTrue(table[0], c.moveToFirst());
				for (int i = 1; i < table.length; i++) {
					// The column name is the assertion message, naming any column that did not
					// come back as written.
					assertEquals(table[i], "7" + i, c.getString(c.getColumnIndexOrThrow(table[i])));
				}
			}
		}
	}

	@Test
	public void contentsBulkPersistedRefreshTheirCursorAndFlushLeavesTheModules() {
		Utils.setContext(RuntimeEnvironment.getApplication());
		resolver.insert(BigCP.MOD_CONTENT_URI, values(BigCP.MODTYPE, "news", BigCP.MODAPPID, "1001", BigCP.MODORDER, "3"));
		// A one-element array lets the anonymous observer record the change.
		boolean[] changed = { false };
		try (Cursor c = resolver.query(BigCP.ABSCONTENT_CONTENT_URI, null, null, null, null)) {
			c.registerContentObserver(new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					changed[0] = true;
				}
			});
			ArrayList<AbsContent> contents = new ArrayList<AbsContent>();
			contents.add(new PaasContent(5, "Olive oil", null)); // as a playlist gives them
			contents.add(new PaasContent(6, "Tea", null));
			assertEquals(2, AbsContent.bulkPersist(contents));
			// The main looper is idled so any posted change notification runs before the flag is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(changed[0]);
		}
		// get finds a persisted content by its id and type.
		assertEquals("Tea", AbsContent.get(6, PaasContent.TYPE).getName());
		// flush removes every content but leaves the module rows, so the module inserted first is
		// still counted.
		AbsContent.flush();
		assertEquals(0, AbsContent.getAll().size());
		assertEquals(1, count(BigCP.MOD_CONTENT_URI));
	}

	private static ContentValues values(String... pairs) {
		ContentValues v = new ContentValues();
		// pairs must alternate names and values, so an even length is expected.
		for (int i = 0; i < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		return v;
	}

	private static Uri column(Uri columnUri, String value) {
		return Uri.withAppendedPath(columnUri, value);
	}

	private int count(Uri uri) {
		try (Cursor c = resolver.query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}
}
