/*
 * Stores video share configs in a table keyed by video id, with a show count per video.
 * saveConfigs syncs the table to a new config list while keeping existing counts, updateShowCount
 * records how often a video was shown, and getFirstConfig returns the least-shown entry, so
 * callers rotate through videos by fewest shows. The database handle comes from TableSchema and is
 * set by VideoShareConfigManager after the database opens.
 */
package com.ss.union.game.sdk.core.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.ss.union.game.sdk.core.init.bean.GameSDKOption;

import java.util.List;

public class VideoShareDao extends TableSchema {
    private static final String COLUMN_COVER_IMAGE = "share_cover_image";
    private static final String COLUMN_SHOW_COUNT = "show_count";
    private static final String COLUMN_VIDEO_ID = "share_video_id";
    private static final String COLUMN_VIDEO_URL = "share_video_url";
    static final String CREATE_TABLE_SQL = "CREATE TABLE high_quality_share_video ( share_video_id VARCHAR PRIMARY KEY , share_video_url VARCHAR, show_count INTEGER, share_cover_image VARCHAR  )";
    private static final String TABLE_NAME = "high_quality_share_video";
    private static final String[] COLUMNS = {COLUMN_VIDEO_ID, COLUMN_VIDEO_URL, COLUMN_COVER_IMAGE, COLUMN_SHOW_COUNT};

    /**
     * Maps each stored video id to its show count; on any error it returns whatever was read so
     * far, possibly an empty map.
     */
    private SparseIntArray queryShowCounts() {
        SparseIntArray ids = new SparseIntArray();
        Cursor cursor = null;
        try {
            String[] columns = {COLUMN_VIDEO_ID, COLUMN_SHOW_COUNT};
            cursor = this.database.query(TABLE_NAME, columns, null, null, null, null, "show_count ASC ");
            while (cursor != null && cursor.moveToNext()) {
                int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_ID));
                int showCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SHOW_COUNT));
                ids.put(videoId, showCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    public void updateShowCount(int videoId, int showCount) {
        if (this.database == null) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_SHOW_COUNT, showCount);
            // Matches on the id as text; if no row has that id, nothing changes.
            this.database.update(TABLE_NAME, cv, "share_video_id =?", new String[]{String.valueOf(videoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveConfigs(List<GameSDKOption.VideoShareConfig> configs) {
        if (this.database == null || configs == null) {
            return;
        }
        // All replaces and the delete commit together; an exception skips
        // setTransactionSuccessful, so endTransaction rolls everything back.
        this.database.beginTransaction();
        try {
            SparseIntArray ids = queryShowCounts();
            for (GameSDKOption.VideoShareConfig option : configs) {
                int videoId = option.videoId;
                ContentValues values = new ContentValues();
                values.put(COLUMN_VIDEO_ID, videoId);
                values.put(COLUMN_VIDEO_URL, option.videoUrl);
                values.put(COLUMN_COVER_IMAGE, option.coverImage);
                // New ids get 0, the default of SparseIntArray.get, while known ids keep their
                // count.
                values.put(COLUMN_SHOW_COUNT, ids.get(videoId));
                // Removing the id marks it as still configured. Example: stored {5:3, 7:1} and
                // configs [7, 9] store 7 with 1 and 9 with 0, and leave 5 to be deleted below. A
                // duplicate id in configs is rewritten with 0, since its entry is already gone.
                ids.delete(videoId);
                // replace inserts or overwrites the row with the same primary key.
                this.database.replace(TABLE_NAME, null, values);
            }
            // ids left over are no longer in the config and get removed
            int removeSize = ids.size();
            int[] removeIds = new int[removeSize];
            if (removeSize > 0) {
                for (int i = 0; i < removeSize; i++) {
                    removeIds[i] = ids.keyAt(i);
                }
            }
            if (removeSize > 0) {
                StringBuilder sql = new StringBuilder();
                sql.append("DELETE FROM ");
                sql.append(TABLE_NAME);
                sql.append(" WHERE ");
                sql.append(COLUMN_VIDEO_ID);
                sql.append(" in ");
                sql.append('(');
                for (int i = 0; i < removeSize; i++) {
                    sql.append(i > 0 ? "," : "");
                    sql.append(removeIds[i]);
                }
                sql.append(')');
                this.database.execSQL(sql.toString());
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        try {
            // Errors are ignored, for example when the table already exists.
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Throwable th) {
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Creates the table only when upgrading from version 1; other old versions leave the
        // schema as is.
        if (oldVersion == 1) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    public GameSDKOption.VideoShareConfig getFirstConfig() {
        if (this.database == null) {
            return null;
        }
        Cursor cursor = null;
        GameSDKOption.VideoShareConfig option = null;
        try {
            // Ascending by show count with limit 1 yields the least-shown video; ties come in an
            // order SQLite does not define. Returns null for an empty table or on error.
            cursor = this.database.query(TABLE_NAME, COLUMNS, null, null, null, null, "show_count ASC ", "  1");
            if (cursor != null && cursor.moveToFirst()) {
                option = new GameSDKOption.VideoShareConfig();
                option.videoId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_ID));
                option.showCount = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SHOW_COUNT));
                option.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VIDEO_URL));
                option.coverImage = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COVER_IMAGE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return option;
    }
}
