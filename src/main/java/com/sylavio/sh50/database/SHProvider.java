/*
 * Serves the two tables through a ContentProvider: a UriMatcher maps the "sh/user" and
 * "sh/searchHistory" paths to table codes, and each write method dispatches on that code. Every
 * write runs under a per-thread transaction kept in a ThreadLocal. Single insert, update and
 * delete start a non-batch transaction, do the work in the matching *InTransaction method, mark it
 * and end it. bulkInsert and applyBatch open a batch transaction first; the single calls they make
 * reuse it, and their endTransaction(false) returns early so the batch is finished once at the
 * end. Long batches yield the database lock to waiting threads; queries run outside transactions
 * and register a notification URI so cursors see changes.
 */
package com.sylavio.sh50.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The provider passes itself as the listener in startTransactionForDb, which is how these three
 * callbacks are tied to its transactions.
 */
public class SHProvider extends ContentProvider implements SQLiteTransactionListener {

    /**
     * Implements SQLiteTransactionListener class.
     */
    @Override
    public void onBegin() {
        // Do nothing
    }

    @Override
    public void onCommit() {
        // Commits are only logged; begin and rollback do nothing.
        Log.d(TAG, "onCommit");
    }

    @Override
    public void onRollback() {
        // Do nothing
    }

    private static final String TAG = "SHProvider";
    
    /** Database transaction tag of the User database */
    static final String SH_DB_TAG = "sh";
    /** Authority string for content URIs */
    public static final String AUTHORITY = "com.sylavio.sh50";

    /** Matcher used to match different URI types */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** Maximum number of operations allowed in a batch between yield points */
    private static final int MAX_OPERATIONS_PER_YIELD_POINT = 500;

    /** Number of inserts in a bulk insert between yield points */
    private static final int BULK_INSERTS_PER_YIELD_POINT = 500;

    /** Time in milliseconds to sleep after yielding the transaction **/
    protected static final int SLEEP_AFTER_YIELD_DELAY = 4000;

    // USER
    private static final int USER = 1001;

    // SEARCH_HISTORY
    private static final int SEARCH_HISTORY = 1002;

    // URI的Map列表，使用HashMap<String, String>的键值对进行管理。
    private static HashMap<String, String> sUserProjectionMap;
    /**
     * Both maps are identity mappings; with a projection map set, the query builder only accepts
     * requested columns that appear as keys.
     */
    private static HashMap<String, String> sSearchHistoryProjectionMap;

    // 一个用于辅助ContentProvider的SQLite帮助类。
    private SHDatabaseHelper mDbHelper;

    // 在静态块里，向UriMatcher添加各URI。
    static {
        // Only the bare table paths are registered, so a row URI such as .../sh/user/5 matches
        // nothing and falls to the default branches.
        sUriMatcher.addURI(AUTHORITY, "sh/user", USER);
        sUriMatcher.addURI(AUTHORITY, "sh/searchHistory", SEARCH_HISTORY);

        // 静态块里，添加sUserProjectionMap与sSearchHistoryProjectionMap的各键值的对用关系。
        sUserProjectionMap = new HashMap<String, String>();

        // _ID is listed so callers may request the row id column alongside the data columns.
        sUserProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_ID, SHDatabaseHelper.UserColumns.USER_ID);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_NAME, SHDatabaseHelper.UserColumns.USER_NAME);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_REALER_NAME, SHDatabaseHelper.UserColumns.USER_REALER_NAME);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_NICK_NAME, SHDatabaseHelper.UserColumns.USER_NICK_NAME);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_AVATAR, SHDatabaseHelper.UserColumns.USER_AVATAR);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_GENDER, SHDatabaseHelper.UserColumns.USER_GENDER);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_PHONE_NUMBER, SHDatabaseHelper.UserColumns.USER_PHONE_NUMBER);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_TOKEN, SHDatabaseHelper.UserColumns.USER_TOKEN);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_AGE, SHDatabaseHelper.UserColumns.USER_AGE);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_SIGNATURE, SHDatabaseHelper.UserColumns.USER_SIGNATURE);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_BIRTHDAY, SHDatabaseHelper.UserColumns.USER_BIRTHDAY);
        sUserProjectionMap.put(SHDatabaseHelper.UserColumns.USER_IDENTITY_CARD, SHDatabaseHelper.UserColumns.USER_IDENTITY_CARD);

        sSearchHistoryProjectionMap = new HashMap<String, String>();
        sSearchHistoryProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        sSearchHistoryProjectionMap.put(SHDatabaseHelper.SearchHistoryColumns.USER_ID, SHDatabaseHelper.SearchHistoryColumns.USER_ID);
        sSearchHistoryProjectionMap.put(SHDatabaseHelper.SearchHistoryColumns.SEARCH_KEYWORD, SHDatabaseHelper.SearchHistoryColumns.SEARCH_KEYWORD);

    }

    /**
     * Thread local transactions for each active thread calling to this provider.
     */
    private final ThreadLocal<SHTransaction> mTransactionHolder = new ThreadLocal<SHTransaction>();

    /**
     * Initialize the content provider. Called on application startup.
     */
    private boolean initialize() {
        // Builds its own helper rather than using SHDatabaseHelper.getInstance; no database file
        // is opened until the first getReadable/getWritableDatabase call.
        mDbHelper = new SHDatabaseHelper(getContext());

        return true;
    }

    @Override
    public boolean onCreate() {
        boolean result = true;
        try {
            // A RuntimeException while initializing makes onCreate report false instead of
            // propagating.
            result = initialize();
        } catch (RuntimeException ex) {
            result = false;
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }


    /** This method is only be called inside a beginTransaction / endTransaction pair. */
    protected Uri insertInTransaction(Uri uri, ContentValues values) {

        // id stays -1 for an unmatched URI, and db.insert also returns -1 on failure, so both
        // cases end in the SQLException below.
        long id = -1;
        Uri rtResult = null;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int match = sUriMatcher.match(uri);
        switch (match) {
            case USER:
                id = db.insert(SHDatabaseHelper.Tables.USER, null, values);
                break;
            case SEARCH_HISTORY:
                id = db.insert(SHDatabaseHelper.Tables.SEARCH_HISTORY, null, values);
                break;
            default:
                break;
        }
        Log.d(TAG, "id--insert" + id);
        if (id > 0) {
            // The new rowid is appended to the request URI, e.g. id 7 on .../sh/user gives
            // .../sh/user/7, and observers of that URI are notified.
            rtResult = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(rtResult, null);
        } else
            throw new SQLException("Failed to insert row into" + uri);

        return rtResult;
    }

    /**
     * This method is only be called inside a beginTransaction / endTransaction pair.
     * 
     * @return the number of rows affected
     */
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // An unmatched URI keeps -1, which is returned to the caller and sends no notification.
        int count = -1;
        int match = sUriMatcher.match(uri);

        switch (match) {
            case USER:
                count = db.update(SHDatabaseHelper.Tables.USER, values, selection, selectionArgs);
                break;
            case SEARCH_HISTORY:
                count = db.update(SHDatabaseHelper.Tables.SEARCH_HISTORY, values, selection, selectionArgs);
                break;
            default:
                break;
        }
        if (count > 0) {
            // The table URI itself is notified, since the affected row ids are not known here.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * This method is only be called inside a beginTransaction / endTransaction pair.
     * 
     * @return the number of rows deleted
     */
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        // Same convention as update: -1 for an unmatched URI, notification only when rows were
        // removed.
        int count = -1;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        int match = sUriMatcher.match(uri);

        switch (match) {
            case USER:
                count = db.delete(SHDatabaseHelper.Tables.USER, selection, selectionArgs);
                break;
            case SEARCH_HISTORY:
                count = db.delete(SHDatabaseHelper.Tables.SEARCH_HISTORY, selection, selectionArgs);
                break;
            default:
                break;
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode adds extra checks on the requested columns and the selection before the
        // query runs.
        qb.setStrict(true);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Log.d(TAG, "sUriMatcher.match(uri)" + uri.toString());
        Log.d(TAG, "sUriMatcher.match(uri)" + sUriMatcher.match(uri));
        // An unmatched URI leaves no table or projection map set on the builder.
        switch (sUriMatcher.match(uri)) {
            case USER:
                qb.setTables(SHDatabaseHelper.Tables.USER);
                qb.setProjectionMap(sUserProjectionMap);
                break;
            case SEARCH_HISTORY:
                qb.setTables(SHDatabaseHelper.Tables.SEARCH_HISTORY);
                qb.setProjectionMap(sSearchHistoryProjectionMap);
                break;
            default:
                break;
        }

        Log.d(TAG, "selection" + selection);
        Log.d(TAG, "sortOrder" + sortOrder);
        // With a null projection the builder selects every column listed in the projection map;
        // groupBy and having are not used.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            // The cursor watches the request URI, so a notifyChange on it or on a row URI beneath
            // it, such as .../sh/user/7, marks the cursor as changed.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        Log.d(TAG, "c.getcount()" + (c == null ? "null" : String.valueOf(c.getCount())));
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri result = null;

        // Inside bulkInsert or applyBatch this returns the thread's existing batch transaction
        // instead of starting a new one.
        final SHTransaction transaction = startTransaction(false);
        try {

            result = insertInTransaction(uri, values);
            // insertInTransaction throws rather than returning null, so any insert that reaches
            // here marks the transaction dirty.
            if (result != null) {
                transaction.markDirty();
            }
            transaction.markSuccessful(false);
        } finally {
            // In finally so the thread's transaction is ended even when the insert throws; inside
            // a batch this returns without ending it.
            endTransaction(false);
        }

        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = 0;

        final SHTransaction transaction = startTransaction(false);
        try {
            count = deleteInTransaction(uri, selection, selectionArgs);
            // A -1 count from an unmatched URI leaves the transaction clean and is returned as is.
            if (count > 0) {
                transaction.markDirty();
            }
            transaction.markSuccessful(false);
        } finally {
            endTransaction(false);
        }
        return count;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        final SHTransaction transaction = startTransaction(false);
        try {
            count = updateInTransaction(uri, values, selection, selectionArgs);
            if (count > 0) {
                transaction.markDirty();
            }
            transaction.markSuccessful(false);
        } finally {
            endTransaction(false);
        }
        return count;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Each insert below throws on failure, so returning numValues means every row went in.
        int numValues = values.length;
        final SHTransaction transaction = startTransaction(true);
        try {
            int opCounter = 0;
            for (int i = 0; i < numValues; i++) {
                // Each insert joins the batch transaction, so the rows are finished together by
                // endTransaction(true).
                insert(uri, values[i]);
                opCounter++;
                // The counter resets at each yield: with 1200 rows, yields follow the 500th and
                // 1000th inserts.
                if (opCounter >= BULK_INSERTS_PER_YIELD_POINT) {
                    opCounter = 0;
                    try {
                        yield(transaction);
                    } catch (RuntimeException re) {
                        // The failed yield is recorded on the transaction before the exception
                        // leaves, then endTransaction still runs in finally.
                        transaction.markYieldFailed();
                        throw re;
                    }
                }
            }

            transaction.markSuccessful(true);
            return numValues;
        } finally {
            endTransaction(true);
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        Log.d(TAG, "applyBatch");
        int ypCount = 0;
        int opCount = 0;
        final SHTransaction transaction = startTransaction(true);
        try {
            int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // The count rises before each operation: with no yield points, operations 0 to 498
                // are applied and the exception comes at index 499.
                if (++opCount >= MAX_OPERATIONS_PER_YIELD_POINT) {
                    throw new OperationApplicationException("Too many content provider operations between yield points. " + "The maximum number of operations per yield point is "
                            + MAX_OPERATIONS_PER_YIELD_POINT, ypCount);
                }
                final ContentProviderOperation operation = operations.get(i);
                // The first operation's yield flag is skipped; each yield point resets the count,
                // and ypCount goes into the exception as the number of yields made.
                if (i > 0 && operation.isYieldAllowed()) {
                    opCount = 0;
                    try {
                        if (yield(transaction)) {
                            ypCount++;
                        }
                    } catch (RuntimeException re) {
                        transaction.markYieldFailed();
                        throw re;
                    }
                }
                // Passing results and the index lets an operation refer back to results of earlier
                // operations in the same batch.
                results[i] = operation.apply(this, results, i);
            }

            transaction.markSuccessful(true);
            return results;
        } finally {
            endTransaction(true);
        }
    }

    /**
     * Yields the database transaction if another thread is waiting for it. Used by {@link #applyBatch} and {@link #bulkInsert}. To disable yielding, simply override this method with an empty one.
     */
    protected boolean yield(SHTransaction transaction) {
        SQLiteDatabase contactsDb = transaction.getDbForTag(SH_DB_TAG);
        // yieldIfContendedSafely only yields when another thread waits for the database lock, then
        // sleeps up to SLEEP_AFTER_YIELD_DELAY (4000 ms) before resuming; true means it did yield.
        return contactsDb != null && contactsDb.yieldIfContendedSafely(SLEEP_AFTER_YIELD_DELAY);
    }

    private SHTransaction startTransaction(boolean callerIsBatch) {
        // A nested call on the same thread gets the existing transaction, so the flag of the
        // outermost caller decides whether it is a batch.
        SHTransaction transaction = mTransactionHolder.get();
        if (transaction == null) {
            transaction = new SHTransaction(callerIsBatch);
            // If initialize failed and left mDbHelper null, the transaction starts without any
            // database attached.
            if (mDbHelper != null) {
                transaction.startTransactionForDb(this.mDbHelper.getWritableDatabase(), SH_DB_TAG, this);
            }
            mTransactionHolder.set(transaction);
        }
        return transaction;
    }

    private void endTransaction(boolean callerIsBatch) {
        SHTransaction transaction = mTransactionHolder.get();
        if (transaction != null) {
            // A single write running inside a batch leaves the ending to the batch caller's
            // endTransaction(true).
            if (transaction.isBatch() && !callerIsBatch) {
                return;
            }
            try {
                transaction.isDirty();
                transaction.finish(callerIsBatch);
            } finally {
                // Cleared in finally so a failing finish does not leave the thread holding a stale
                // transaction for its next call.
                mTransactionHolder.set(null);
            }
        }
    }

}
