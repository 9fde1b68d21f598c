/*
 * Exercises SHProvider through the application's ContentResolver. The tests cover insert, query,
 * update and delete on the user and search history tables, and bulkInsert and applyBatch as
 * all-or-nothing transactions. They also check how a URI matching no table fails. Each test starts
 * with empty tables, so the first row in each table gets id 1.
 */
package com.sylavio.sh50.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SHProviderTest {

	private static final Uri USER = SHDatabaseHelper.UserColumns.CONTENT_URI;
	private static final Uri HISTORY = SHDatabaseHelper.SearchHistoryColumns.CONTENT_URI;
	/**
	 * Same authority and path prefix as the real tables, but a last segment no table matches.
	 */
	private static final Uri UNKNOWN = Uri.parse("content://com.sylavio.sh50/sh/other");

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static ContentValues row(String userId, String keyword) {
		ContentValues v = new ContentValues();
		v.put("user_id", userId);
		v.put("search_keyword", keyword);
		return v;
	}

	/**
	 * The cursor is closed in finally, even if getCount throws.
	 */
	private int count(Uri uri) {
		Cursor c = resolver.query(uri, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void insertQueryUpdateDeleteOnBothTables() {
		ContentValues user = new ContentValues();
		user.put("user_id", "7");
		user.put("user_nick_name", "老王");
		// insert returns the table URI with the new row id appended; each table counts its ids on
		// its own.
		assertEquals("content://com.sylavio.sh50/sh/user/1", resolver.insert(USER, user).toString());
		assertEquals("content://com.sylavio.sh50/sh/searchHistory/1", resolver.insert(HISTORY, row("7", "太极")).toString());

		ContentValues nick = new ContentValues();
		nick.put("user_nick_name", "王老师");
		// update returns how many rows matched the selection: here the one user row.
		assertEquals(1, resolver.update(USER, nick, "user_id = ?", new String[] { "7" }));
		Cursor c = resolver.query(USER, new String[] { "user_nick_name" }, "user_id = ?", new String[] { "7" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("王老师", c.getString(0));
		c.close();

		// A null selection deletes every history row and returns how many there were.
		assertEquals(1, resolver.delete(HISTORY, null, null));
		assertEquals(0, count(HISTORY));
		assertEquals(1, count(USER));
	}

	@Test
	public void bulkInsertAndApplyBatchCommitOrRollBackAsOne() throws Exception {
		assertEquals(2, resolver.bulkInsert(HISTORY, new ContentValues[] { row("1", "a"), row("1", "b") }));
		ContentValues bad = row("1", "c");
		bad.put("no_such_column", 1);
		try {
			// The second row names a column the table lacks, so the whole call fails. The valid
			// "c" row is rolled back too, leaving the count at 2.
			resolver.bulkInsert(HISTORY, new ContentValues[] { row("1", "c"), bad });
			fail();
		} catch (SQLException expected) {
		}
		assertEquals(2, count(HISTORY));

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(USER).withValue("user_id", "1").build());
		ops.add(ContentProviderOperation.newInsert(HISTORY).withValues(row("1", "d")).withYieldAllowed(true).build());
		assertEquals(2, resolver.applyBatch(SHProvider.AUTHORITY, ops).length);
		// ops still holds the two inserts that just succeeded, plus one aimed at an unknown URI.
		// The failure rolls back all three, so counts stay at 1 user and 3 history rows.
		ops.add(ContentProviderOperation.newInsert(UNKNOWN).withValue("user_id", "1").build());
		try {
			resolver.applyBatch(SHProvider.AUTHORITY, ops);
			fail();
		} catch (SQLException expected) {
		}
		assertEquals(1, count(USER));
		assertEquals(3, count(HISTORY));

		// 失败的批量操作之后，单条操作照常提交
		resolver.insert(HISTORY, row("2", "e"));
		// 3 plus the one new row.
		assertEquals(4, count(HISTORY));
	}

	@Test
	public void unknownUriFailsAsTheCodeSays() {
		try {
			resolver.insert(UNKNOWN, row("1", "a"));
			fail();
		} catch (SQLException expected) {
			// Only insert on an unknown URI throws; update and delete report -1 instead.
			assertTrue(expected.getMessage().startsWith("Failed to insert row into"));
		}
		assertEquals(-1, resolver.update(UNKNOWN, row("1", "a"), null, null));
		assertEquals(-1, resolver.delete(UNKNOWN, null, null));
		try {
			resolver.query(UNKNOWN, null, null, null, null);
			fail();
		} catch (SQLException expected) {
		}
		// 查询只认映射表中的列
		try {
			// Even on a known table, a column missing from the projection map throws
			// IllegalArgumentException.
			resolver.query(HISTORY, new String[] { "user_token" }, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
