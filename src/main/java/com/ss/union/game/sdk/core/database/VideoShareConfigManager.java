/*
 * Lazily creates one process-wide instance that opens the writable database and hands it to each
 * registered table schema; VideoShareDao is the only table registered here. getInstance uses
 * double-checked locking on a volatile field, and only the application context is kept.
 * Registering tables before opening matters because the helper calls their create or upgrade step
 * during getWritableDatabase.
 */
package com.ss.union.game.sdk.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoShareConfigManager {
    private static volatile VideoShareConfigManager instance;
    private SQLiteDatabase database;
    private VideoShareDao videoShareDao = new VideoShareDao();

    public static VideoShareConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoShareConfigManager.class) {
                if (instance == null) {
                    // Passing the application context means the singleton does not retain whatever
                    // context the first caller passed.
                    instance = new VideoShareConfigManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private VideoShareConfigManager(Context context) {
        List<TableSchema> tables = new ArrayList<>();
        tables.add(this.videoShareDao);
        // Opening here may run onCreate or onUpgrade, which need the table list already filled;
        // setDatabase follows so each table gets the opened handle.
        this.database = new GameDatabaseHelper(context, tables).getWritableDatabase();
        for (TableSchema table : tables) {
            table.setDatabase(this.database);
        }
    }

    public VideoShareDao getVideoShareDao() {
        return this.videoShareDao;
    }

    private static class GameDatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "tt_light_game.db";
        private static final int DATABASE_VERSION = 1;
        private List<TableSchema> tables;

        GameDatabaseHelper(Context context, List<TableSchema> tables) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.tables = tables;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (this.tables != null && this.tables.size() > 0) {
                for (TableSchema dbTable : this.tables) {
                    if (dbTable != null) {
                        dbTable.createTable(db);
                    }
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (this.tables != null && this.tables.size() > 0) {
                for (TableSchema dbTable : this.tables) {
                    if (dbTable != null) {
                        dbTable.upgradeTable(db, oldVersion, newVersion);
                    }
                }
            }
        }
    }
}
