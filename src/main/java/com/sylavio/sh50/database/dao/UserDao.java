/*
 * Saves and loads User records through the ContentResolver at the user content URI, matching rows
 * on the user_id column. user2ContentValue and parserCursor2User map the same columns in opposite
 * directions, so a column added to one must be added to the other. addUser acts as an upsert: it
 * looks the id up with getUser, then either updates or inserts.
 */
package com.sylavio.sh50.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.database.SHDatabaseHelper;

/**
 * 用户数据库操作类
 *
 */
public class UserDao {
	private Context mContext;

	public UserDao(Context context) {
		this.mContext = context;
	}

	/**
	 * 向用户表中插入数据
	 *
	 */
	public void addUser(User user) {
		// getUser also returns null when the query throws, so a failed lookup falls through to an
		// insert.
		if (getUser(user.getId()) != null) {
			updateUser(user);
		} else {
			mContext.getContentResolver().insert(SHDatabaseHelper.UserColumns.CONTENT_URI,
					user2ContentValue(user));
		}
	}

	public User getUser(String user_id) {
		User user = null;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					SHDatabaseHelper.UserColumns.CONTENT_URI, null,
					"user_id = ?", new String[] { user_id },
					null);
			// Only the first matching row is read; further rows with the same user_id are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				user = new User();
				parserCursor2User(cursor, user);
			}
		} catch (Exception e) {
			// 查询失败时返回 null
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return user;
	}

	public void updateUser(User user) {
		// Rewrites every mapped column, including those whose getters return null, on rows whose
		// user_id equals user.getId().
		mContext.getContentResolver().update(SHDatabaseHelper.UserColumns.CONTENT_URI,
				user2ContentValue(user), "user_id = ?",
				new String[] { user.getId() });
	}

	public int deleteUser(String user_id) {
		// Returns the number of rows the provider reports as deleted, which is 0 when no row
		// matches.
		return mContext.getContentResolver().delete(SHDatabaseHelper.UserColumns.CONTENT_URI,
				"user_id = ?", new String[] { user_id });
	}
	
	public void deleteUsers() {
		// The null selection removes every stored user.
		mContext.getContentResolver().delete(SHDatabaseHelper.UserColumns.CONTENT_URI,
				 null, null);
	}

	private void parserCursor2User(Cursor cursor, User user) {

		user.setId(cursor.getString(cursor.getColumnIndex("user_id")));
		user.setUsername(cursor.getString(cursor
				.getColumnIndex("user_name")));
		user.setName(cursor.getString(cursor
				.getColumnIndex("user_realer_name")));
		user.setNickname(cursor.getString(cursor
				.getColumnIndex("user_nick_name")));
		user.setImg(cursor.getString(cursor
				.getColumnIndex("user_avatar")));
		user.setMobile(cursor.getString(cursor
				.getColumnIndex("user_phone_number")));


		user.setGender(cursor.getString(cursor
				.getColumnIndex("user_gender")));

		user.setToken(cursor.getString(cursor
				.getColumnIndex("user_token")));
		// Age is the only column read as an int; every other field is read as a string.
		user.setAge(cursor.getInt(cursor
				.getColumnIndex("user_age")));
		user.setBirthday(cursor.getString(cursor
				.getColumnIndex("user_birthday")));
		user.setSignature(cursor.getString(cursor
				.getColumnIndex("user_signature")));
		user.setIdentity_card(cursor.getString(cursor
				.getColumnIndex("user_identity_card")));
	}

	private ContentValues user2ContentValue(User user) {
		ContentValues values = new ContentValues();
		values.put("user_id", user.getId());

		values.put("user_name", user.getUsername());
		values.put("user_realer_name", user.getName());
		values.put("user_nick_name", user.getNickname());
		values.put("user_avatar", user.getImg());

		values.put("user_phone_number", user.getMobile());
		values.put("user_gender", user.getGender());
		values.put("user_token", user.getToken());
		values.put("user_age", user.getAge());
		values.put("user_birthday", user.getBirthday());
		values.put("user_signature", user.getSignature());
		values.put("user_identity_card", user.getIdentity_card());

		return values;
	}

}
