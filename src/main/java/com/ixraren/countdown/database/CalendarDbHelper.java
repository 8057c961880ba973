/*
 * Opens calendar.db at version 1 through SQLiteOpenHelper; onCreate and onUpgrade are empty, so
 * the helper itself builds no schema and migrates nothing.
 */
package com.ixraren.countdown.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the calendar database. CalendarDao creates its table itself.
 */
public class CalendarDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "calendar.db";
    /**
     * Raising this would run the empty onUpgrade, leaving existing tables as they are.
     */
    private static final int DB_VERSION = 1;

    public CalendarDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
