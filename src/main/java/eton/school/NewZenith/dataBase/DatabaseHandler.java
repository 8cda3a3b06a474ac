/*
 * Keeps the academic calendar's events in one SQLite table of title, date and time text columns.
 * setAllEvents swaps the whole stored set inside one transaction, and getAllEvents reads every row
 * back in the same column order; both open and close the database themselves. A version change
 * drops the table, so stored events are lost until the next save.
 */
package eton.school.NewZenith.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eton.school.NewZenith.DTOs.EventsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the academic calendar's events, so that the calendar can show them offline.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "CalendarEvents";
    private static final String TABLE_EVENTS = "events";

    // Events Table Columns names
    private static final String _TITLE = "title";
    private static final String _DATE = "date";
    private static final String _TIME = "time";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The date column is sized for ten characters, which fits the yyyy-MM-dd form.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (" + _TITLE + " VARCHAR(255), " + _DATE + " VARCHAR(10), " + _TIME + " VARCHAR(255));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    /** Replaces the stored events with these. */
    public void setAllEvents(List<EventsDto> events) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete and every insert commit together at endTransaction, after
        // setTransactionSuccessful marks them good.
        db.beginTransaction();
        db.delete(TABLE_EVENTS, null, null);
        for (EventsDto event : events) {
            ContentValues values = new ContentValues();
            values.put(_TITLE, event.getTitle());
            values.put(_DATE, event.getDate());
            values.put(_TIME, event.getTime());
            db.insert(TABLE_EVENTS, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public List<EventsDto> getAllEvents() {
        List<EventsDto> events = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + _TITLE + ", " + _DATE + ", " + _TIME + " FROM " + TABLE_EVENTS, null);
        while (cursor.moveToNext()) {
            // Columns are read by index in the order of the SELECT: title, date, time. That is
            // also the order of the EventsDto arguments.
            events.add(new EventsDto(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        db.close();
        return events;
    }
}
