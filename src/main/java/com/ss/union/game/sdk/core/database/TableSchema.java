package com.ss.union.game.sdk.core.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the game database: creates and upgrades itself, then works on the opened database.
 */
public abstract class TableSchema {
    protected SQLiteDatabase database;

    /**
     * database is null until this is called; create and upgrade get their db as an argument
     * instead.
     */
    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract void createTable(SQLiteDatabase db);

    public abstract void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);
}
