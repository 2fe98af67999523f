/*
 * Stores mood entries in a local SQLite table and reads them back newest first. The constructor
 * opens the database and runs the CREATE TABLE IF NOT EXISTS statement itself, so after
 * removeMoodTable drops the table, the next helper built recreates it. addMood and removeMoodTable
 * close the database when they finish.
 */
package com.oblero.lite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.oblero.lite.model.Mood;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "empresslite.db";
    private static final int DATABASE_VERSION = 1;
    private static final String CREATE_MOOD_TABLE =
            "CREATE TABLE IF NOT EXISTS mood_table (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "moodType INTEGER NOT NULL, " +
                    "moodId INTEGER NOT NULL, " +
                    "moodDate VARCHAR(12) NOT NULL, " +
                    "moodTime VARCHAR(12) NOT NULL)";


    public DatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        SQLiteDatabase db=getReadableDatabase();

        // SQLiteOpenHelper calls onCreate on its own only when the database file is first made.
        // Calling it here too makes sure the table exists even after it was dropped, and IF NOT
        // EXISTS makes the repeat harmless.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MOOD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void addMood(Mood mood) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("moodType", mood.getMoodType());
        contentValues.put("moodId", mood.getMoodId());
        contentValues.put("moodDate", mood.getMoodDate());
        contentValues.put("moodTime", mood.getMoodTime());
        db.insert("mood_table", null, contentValues);
        db.close();
    }

    public List<Mood> getAllMood() {
        List<Mood> moodList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM mood_table ORDER BY id DESC", null);

        if (cursor.moveToFirst()) {
            do {
                // Columns are read by index in the CREATE statement's order: 0 is id (skipped),
                // then 1 moodType, 2 moodId, 3 moodDate and 4 moodTime, which matches SELECT *.
                Mood mood = new Mood(cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4));
                moodList.add(mood);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return moodList;
    }

    public void removeMoodTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS mood_table");
        db.close();
    }

}
