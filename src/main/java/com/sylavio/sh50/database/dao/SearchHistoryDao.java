/*
 * Stores per-user search keywords through the ContentResolver at the search-history content URI,
 * using the user_id and search_keyword columns. addSearchHistory calls searchHistoryExist first,
 * so this class inserts each user/keyword pair at most once. getSearchHistoryList reads one user's
 * keywords back, and clearSearchHistory wipes the table for all users.
 */
package com.sylavio.sh50.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sylavio.sh50.database.SHDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户记录的搜索历史数据库操作类
 *
 *
 */
public class SearchHistoryDao {
	private Context mContext;

	public SearchHistoryDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 向搜索历史记录表中插入数据
	 *
	 * @param searchKeyword
	 *            搜索关键字
	 */
	public void addSearchHistory(String user_id, String searchKeyword) {
		// This is check-then-insert: an existing pair is skipped. A failed lookup reports false,
		// so the insert still runs.
		if (!searchHistoryExist(user_id, searchKeyword)) {
			mContext.getContentResolver().insert(
					SHDatabaseHelper.SearchHistoryColumns.CONTENT_URI,
					searchHistory2ContentValue(user_id, searchKeyword));
		}
	}

	/**
	 * 判断该搜索关键字数据库中是否存在
	 *
	 * @param searchKeyword
	 * @return true 为存在
	 */
	public boolean searchHistoryExist(String user_id, String searchKeyword) {
		boolean result = false;
		Cursor cursor = null;
		try {

			cursor = mContext.getContentResolver().query(
					SHDatabaseHelper.SearchHistoryColumns.CONTENT_URI,
					null,
					"user_id = ? AND search_keyword = ?",
					new String[] { user_id, searchKeyword }, null);
			// Any returned row counts as a match; a null cursor or an empty result leaves result
			// false.
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 获取所有的搜索历史记录
	 *
	 * @return 所有的搜索关键字
	 */
	public List<String> getSearchHistoryList(String user_id) {
		List<String> data = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// No sort order is passed, so keywords come back in the provider's order. An exception
			// midway returns the keywords read so far.
			cursor = mContext.getContentResolver().query(
					SHDatabaseHelper.SearchHistoryColumns.CONTENT_URI,
					null,
					"user_id = ?",
					new String[] { user_id }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					data.add(cursor.getString(cursor
							.getColumnIndex("search_keyword")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * 清空所有的搜索记录
	 */
	public void clearSearchHistory() {
		// The null selection deletes every row, not only the current user's.
		mContext.getContentResolver().delete(
				SHDatabaseHelper.SearchHistoryColumns.CONTENT_URI, null, null);
	}

	private ContentValues searchHistory2ContentValue(String user_id,
			String searchKeyword) {
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("search_keyword", searchKeyword);

		return values;
	}

}
