/*
 * Tracks the SQLite databases taking part in one transaction, keyed by tag, and ends them
 * together. Each tag begins its transaction only on its first startTransactionForDb;
 * markSuccessful and then finish commit or roll back all of them in the order they joined. For a
 * batch transaction these two calls act only when callerIsBatch is true, so calls from nested
 * non-batch callers change nothing.
 */
package com.sylavio.sh50.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SHProvider 中一次（可能是批量的）操作所用的数据库事务，按 tag 记录已开启事务的数据库。
 * 批量事务只在批量调用方（callerIsBatch）结束时提交。
 */
public class SHTransaction {

    private final boolean mBatch;
    /**
     * LinkedHashMap keeps the order databases joined, so they are marked and ended in that order.
     */
    private final Map<String, SQLiteDatabase> mDbs = new LinkedHashMap<String, SQLiteDatabase>();
    private boolean mDirty;
    // yield 失败时事务可能已被结束
    private boolean mYieldFailed;

    public SHTransaction(boolean batch) {
        mBatch = batch;
    }

    public boolean isBatch() {
        return mBatch;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void markDirty() {
        mDirty = true;
    }

    public void markYieldFailed() {
        mYieldFailed = true;
    }

    public void startTransactionForDb(SQLiteDatabase db, String tag, SQLiteTransactionListener listener) {
        // A repeated tag is ignored, so its database never gets a second begin.
        if (!mDbs.containsKey(tag)) {
            db.beginTransactionWithListener(listener);
            mDbs.put(tag, db);
        }
    }

    public SQLiteDatabase getDbForTag(String tag) {
        return mDbs.get(tag);
    }

    public void markSuccessful(boolean callerIsBatch) {
        if (!mBatch || callerIsBatch) {
            for (SQLiteDatabase db : mDbs.values()) {
                db.setTransactionSuccessful();
            }
        }
    }

    public void finish(boolean callerIsBatch) {
        if (!mBatch || callerIsBatch) {
            for (SQLiteDatabase db : mDbs.values()) {
                // After a failed yield, only databases still locked by this thread are ended,
                // skipping ones whose transaction may already be over.
                if (!mYieldFailed || db.isDbLockedByCurrentThread()) {
                    db.endTransaction();
                }
            }
            // Clearing the map and the dirty flag lets this object begin new transactions
            // afterwards.
            mDbs.clear();
            mDirty = false;
        }
    }
}
