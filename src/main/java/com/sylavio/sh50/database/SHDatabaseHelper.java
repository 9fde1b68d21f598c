/*
 * Creates the app's SQLite database with a user table and a search-history table, and publishes
 * their table names, column names and content URIs for the provider. SQLiteOpenHelper runs
 * onCreate only when the database file does not exist yet, so the schema below applies to new
 * installs. onUpgrade does nothing, so raising DATABASE_VERSION by itself leaves existing tables
 * unchanged.
 */
package com.sylavio.sh50.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class SHDatabaseHelper extends SQLiteOpenHelper{

    private static final String TAG = "SHDatabaseHelper";
    /**
     * File name in the app's databases directory; renaming it would start an empty database
     * alongside the old file.
     */
    private static final String DATABASE_NAME = "sh.db";
    /**
     * Compared by SQLiteOpenHelper with the stored version; a higher value triggers onUpgrade on
     * existing databases.
     */
    private static final int DATABASE_VERSION = 1;
    private static SHDatabaseHelper sSingleton = null;
    /**
     * Must carry the same authority SHProvider registers its URIs under, or the CONTENT_URIs below
     * would not match.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.sylavio.sh50");

    /**
     * Synchronized so concurrent first callers share one helper; the context from the first call
     * is the one kept.
     */
    public static synchronized SHDatabaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new SHDatabaseHelper(context);
        }
        return sSingleton;
    }

    /**
     * @param context used to open or create the database
     */
    public SHDatabaseHelper(Context context) {
        // A null cursor factory means standard cursors; the database file is opened lazily on the
        // first getReadable/getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * _ID as INTEGER PRIMARY KEY aliases the rowid, which is the id db.insert returns; every other
     * column is TEXT, including age and birthday, so they sort and compare as strings.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户表
        db.execSQL("CREATE TABLE "
                + Tables.USER
                + " ("
                + BaseColumns._ID
                + " INTEGER PRIMARY KEY,"
                + UserColumns.USER_ID
                + " TEXT,"
                + UserColumns.USER_NAME
                + " TEXT,"
                + UserColumns.USER_REALER_NAME
                + " TEXT,"
                + UserColumns.USER_NICK_NAME
                + " TEXT,"
                + UserColumns.USER_AVATAR
                + " TEXT,"
                + UserColumns.USER_GENDER
                + " TEXT,"
                + UserColumns.USER_PHONE_NUMBER
                + " TEXT,"
                + UserColumns.USER_TOKEN
                + " TEXT,"
                + UserColumns.USER_AGE
                + " TEXT,"
                + UserColumns.USER_SIGNATURE
                + " TEXT,"
                + UserColumns.USER_BIRTHDAY
                + " TEXT,"
                + UserColumns.USER_IDENTITY_CARD+ " TEXT);");

        // 搜索历史表
        db.execSQL("CREATE TABLE " + Tables.SEARCH_HISTORY + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY," + SearchHistoryColumns.USER_ID + " TEXT,"
                + SearchHistoryColumns.SEARCH_KEYWORD + " TEXT);");

    }

    /**
     * Left empty: an increase of DATABASE_VERSION keeps old tables and data as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /** Columns in the users table, add the user info here */
    public interface UserColumns extends BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "sh/user");

        /**
         * Each name here must also be a key in SHProvider's user projection map, or the provider's
         * strict query builder rejects it.
         */
        static final String USER_ID = "user_id";
        static final String USER_NAME = "user_name";
        static final String USER_REALER_NAME = "user_realer_name";
        static final String USER_NICK_NAME = "user_nick_name";
        static final String USER_AVATAR = "user_avatar";
        static final String USER_GENDER = "user_gender";
        static final String USER_PHONE_NUMBER = "user_phone_number";
        static final String USER_TOKEN = "user_token";
        static final String USER_AGE = "user_age";
        static final String USER_SIGNATURE = "user_signature";
        static final String USER_BIRTHDAY = "user_birthday";
        static final String USER_IDENTITY_CARD = "user_identity_card";
    }

    /** Columns in the SearchHistory table */
    public interface SearchHistoryColumns extends BaseColumns {
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "sh/searchHistory");

        /**
         * A plain text column; the schema sets no link from it to the user table.
         */
        static final String USER_ID = "user_id";
        static final String SEARCH_KEYWORD = "search_keyword";
    }



    /**
     * Used both in the CREATE TABLE statements and by the provider to pick the table for each
     * matched URI.
     */
    public interface Tables {
        static final String USER="user";
        static final String SEARCH_HISTORY="search_history";
    }

}
