/*
 * Stores pending events in one SQLite table and serves them back in id order for upload. A single
 * lazily built instance opens a writable database in its constructor and keeps it in mDatabase.
 * Every data method is synchronized on that instance and first checks that the database is still
 * open, returning -1, false or an empty batch if it is not. Inserts and id-based deletes each run
 * inside one transaction, and queryEvents pages by id so a caller can pass the highest id it has
 * already read. After closeDatabase nulls mDatabase the singleton stays in place, so every later
 * call hits those failure returns.
 */
package com.ss.union.game.sdk.core.base.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.util.AppContext;

class EventDatabase {
    // ------------------------ 初始化database相关 START ---------------------------
    private static final String DB_NAME = "lg_light_game_log.db";
    private static final int DB_VERSION = 1;

    // ------------------------ 初始化database相关 END  ---------------------------

    // ------------------------ 数据表相关 START ---------------------------
    private static final String TABLE_NAME = "lg_event";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_SESSION_ID = "session_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_TIMESTAMP = "e_timestamp";
    private static final String COLUMN_EXT_JSON = "ext_json";
    /**
     * Column list read by queryEvents; each name must match a column created in CREATE_TABLE_SQL.
     */
    private static final String[] PROJECTION = {COLUMN_ID, COLUMN_NAME, COLUMN_TIMESTAMP, COLUMN_EXT_JSON};


    // ------------------------ 数据表相关 END  ---------------------------

    private static volatile EventDatabase sInstance;
    /**
     * Opened once in the constructor and set to null by closeDatabase; it is never reopened.
     */
    private SQLiteDatabase mDatabase;

    private EventDatabase(Context context) {
        EventDbHelper dbHelper = new EventDbHelper(context);
        mDatabase = dbHelper.getWritableDatabase();
    }

    private static class EventDbHelper extends SQLiteOpenHelper {

        /**
         * AUTOINCREMENT keeps _id growing without reusing the ids of deleted rows, which the
         * id-based paging in queryEvents relies on.
         */
        static final String CREATE_TABLE_SQL =
                "CREATE TABLE " + TABLE_NAME + " ( " +
                        COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_NAME + " VARCHAR, " +
                        COLUMN_TIMESTAMP + " INTEGER, " +
                        COLUMN_EXT_JSON + " VARCHAR " +
                        " )";

        static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;


        EventDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // A failed create is reported only through EventLogger, whose methods are empty, so
            // the error is swallowed and later statements fail against a missing table.
            try {
                sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
            } catch (Exception e) {
                EventLogger.logError("fail to create event table", e);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            EventLogger.logWarning("onUpgrade: oldVersion =" + oldVersion + "  newVersion =" + newVersion, null);

        }
    }

    /**
     * Tolerates null and swallows exceptions so it can run in finally blocks without masking the
     * primary result.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            cursor.close();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * app 下的单例模式
     */
    public static EventDatabase getInstance() {
        // 单例模式
        if (sInstance == null) {
            // Double-checked locking: the volatile sInstance makes the fully built instance
            // visible to threads that skip the lock, and the second null test stops two threads
            // that both saw null from each creating an instance.
            synchronized (EventDatabase.class) {
                if (sInstance == null) {
                    sInstance = new EventDatabase(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the row count, or -1 if the database is closed, the query yields no cursor, or it
     * throws. count(*) always yields exactly one row, so the result of moveToFirst is not checked.
     */
    synchronized long queryEventCount() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            EventLogger.logWarning("db not establish and open", null);
            return -1;
        }
        String sql = "select count(*) from " + TABLE_NAME;
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(sql, null);
            if (cursor == null) {
                return -1;
            }
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logWarning("queryEventCount fail:", e);
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 关闭数据库.
     */
    synchronized void closeDatabase() {
        try {
            if (mDatabase != null && mDatabase.isOpen()) {
                mDatabase.close();
                mDatabase = null;
            }
        } catch (Throwable e) {
            EventLogger.logError("closeDatabase error: ", e);
        }
    }

    /**
     * 插入事件
     *
     * @param eventBatch 插入的事件
     * @return 是否插入成功
     */
    synchronized boolean insertEvents(EventBatch eventBatch) {
        if (eventBatch.getCount() <= 0) {
            EventLogger.logWarning("appEvent less than 0,skip", null);
            return false;
        }

        if (mDatabase == null || !mDatabase.isOpen()) {
            EventLogger.logWarning("db not establish and open", null);
            return false;
        }
        boolean ret = false;
        // All rows share one transaction. A thrown error skips setTransactionSuccessful, so
        // endTransaction rolls back every insert in the batch and the method returns false.
        mDatabase.beginTransaction();
        try {
            StringBuilder logSuccessNameStr = new StringBuilder();
            StringBuilder logFailNameStr = new StringBuilder();
            //应用内通用事件
            for (EventRecord eventRecord : eventBatch.getRecords()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COLUMN_NAME, eventRecord.getName());
                contentValues.put(COLUMN_TIMESTAMP, eventRecord.getTimestamp());
                contentValues.put(COLUMN_EXT_JSON, eventRecord.getDataString());
                // insert returns -1 on a row failure without throwing, so that row is skipped
                // while the rest still commit and the method still returns true; the per-row
                // outcome goes only to PageStater.
                long rst = mDatabase.insert(TABLE_NAME, null, contentValues);
                if (rst > 0) {
                    logSuccessNameStr.append(eventRecord.getName()).append("\n");
                } else {
                    logFailNameStr.append(eventRecord.getName()).append("\n");
                }
                PageStater.notifyInsertResult(rst > 0, eventRecord.getName(), -1L);
            }

            EventLogger.logInfo("插入事件数目总和: " + eventBatch.getCount());
            mDatabase.setTransactionSuccessful();
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
        return ret;
    }

    /**
     * 删除十天之前的日志
     */
    public synchronized void deleteExpiredEvents() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            EventLogger.logWarning("db not establish and open", null);
            return;
        }
        long currentTimeMills = System.currentTimeMillis();
        // Rows whose e_timestamp is at or before now minus EXPIRE_DURATION_MS are removed. This
        // works only if timestamps are epoch milliseconds, the unit of System.currentTimeMillis.
        long expiredMs = currentTimeMills - PageStater.EXPIRE_DURATION_MS;
        String where = COLUMN_TIMESTAMP + " <= ?";
        String[] whereArgs = {String.valueOf(expiredMs)};
        try {
            mDatabase.delete(TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            EventLogger.logInfo("清除过期日志失败");
        }
    }


    synchronized boolean isEventSent(long eventRecord, boolean isSend) {
        return false;
    }

    /**
     * 根据上传结果删除事件
     *
     * @param eventRecordIdArray 待删除的事件id数组
     * @return 删除了的行数
     */
    synchronized int deleteEvents(long[] eventRecordIdArray, boolean isSend) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            EventLogger.logWarning("db not establish and open", null);
            return -1;
        }

        if (eventRecordIdArray == null || eventRecordIdArray.length == 0) {
            return -1;
        }

        int delCount = 0;
        try {
            // Each id is deleted separately inside one transaction, and the count sums the rows
            // actually removed, so an id already gone adds 0. An exception rolls back every delete
            // and returns -1, as do a closed database and a null or empty array.
            mDatabase.beginTransaction();
            for (long id : eventRecordIdArray) {
                String where = COLUMN_ID + " = ?";
                String[] whereArgs = {String.valueOf(id)};
                delCount += mDatabase.delete(TABLE_NAME, where, whereArgs);
            }
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logWarning("onLogSent :", e);
            return -1;
        } finally {
            mDatabase.endTransaction();
        }
        return delCount;
    }


    /**
     * 查询limit条事件
     *
     * @param limit 查询条数
     * @param minEventId 只查询id大于该值的事件
     * @return 事件数组
     */
    synchronized EventBatch queryEvents(int limit, long minEventId) {
        if (mDatabase == null || !mDatabase.isOpen()) {
            EventLogger.logWarning("db not establish and open", null);
            return new EventBatch();
        }

        // Returns up to limit rows with _id greater than minEventId, in ascending order. Example:
        // with limit 1000 and minEventId 57, rows with ids from 58 upward are read until 1000 are
        // collected or the table ends.
        String where = COLUMN_ID + " > ?";
        String[] whereArgs = {String.valueOf(minEventId)};
        String limitString = String.valueOf(limit);
        String sortOrder = COLUMN_ID + " ASC ";
        EventBatch eventBatch = new EventBatch();
        Cursor cursor = null;
        try {
            cursor = mDatabase.query(TABLE_NAME, PROJECTION, where, whereArgs, null, null, sortOrder, limitString);


            // A failure partway through is caught, so the returned batch holds the rows read
            // before the error rather than nothing.
            while (cursor.moveToNext()) {
                int indexId = cursor.getColumnIndex(COLUMN_ID);
                int indexName = cursor.getColumnIndex(COLUMN_NAME);
                int indexExtValueJson = cursor.getColumnIndex(COLUMN_EXT_JSON);
                int indexEventTimestamp = cursor.getColumnIndex(COLUMN_TIMESTAMP);

                long eventId = cursor.getLong(indexId);
                long eventTimestamp = cursor.getLong(indexEventTimestamp);
                String eventName = cursor.getString(indexName);
                String extValueJson = cursor.getString(indexExtValueJson);
                eventBatch.add(new EventRecord(eventId, eventTimestamp, eventName, extValueJson));
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logWarning("queryEvents fail:", e);
        } finally {
            closeCursor(cursor);
        }
        return eventBatch;
    }
}
