/*
 * Keeps the logged-in user's details in a local SQLite table of six columns. Rows are added one at
 * a time, can all be removed together, and are read back in full as LoginDto objects. Each method
 * opens the writable database and closes it before returning. The read method depends on the
 * column order set at table creation.
 */
package eton.school.NewZenith.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eton.school.NewZenith.DTOs.LoginDto;

import java.util.ArrayList;
import java.util.List;

public class LoginDataBaseHandler extends SQLiteOpenHelper {

    /*To set which user is logged in*/
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOGIN = "login";

    // Login Table Columns names
    private static final String _NAME = "name";
    private static final String _ID = "id";
    private static final String _CLASSID = "classId";
    private static final String _SECTIONID = "sectionId";
    private static final String _SESSIONID = "sessionId";
    private static final String _SECTIONCODE = "sectionCode";
    private static final String DATABASE_NAME = "LoginDetails";

    public LoginDataBaseHandler(Context context) {
        // The database file name and version go to SQLiteOpenHelper; raising the version makes it
        // call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here must match the indexes 0–5 used in getAllUserDetails, which reads
        // by position and not by name.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + " (" + _NAME + " " +
                "VARCHAR(255) , " + _ID + " INTEGER, " + _CLASSID + " INTEGER, " + _SECTIONID + " INTEGER , " + _SESSIONID + " INTEGER , " + _SECTIONCODE + " VARCHAR(255)); ";
        db.execSQL(CREATE_LOGIN_TABLE);
    }

    /**
     * An upgrade drops the login table and rebuilds it empty, so every stored login is lost when
     * the version changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);

        // Create tables again
        onCreate(db);
    }

    // Adding new login
    public void addLogin(LoginDto loginDto) {
        SQLiteDatabase db = this.getWritableDatabase();

        // No column is unique, so adding the same user twice stores two rows and both come back
        // from getAllUserDetails.
        ContentValues values = new ContentValues();
        values.put(_NAME, loginDto.getName());
        values.put(_ID, loginDto.getId());
        values.put(_CLASSID, loginDto.getClassId());
        values.put(_SECTIONID, loginDto.getSectionId());
        values.put(_SESSIONID, loginDto.getSessionId());
        values.put(_SECTIONCODE, loginDto.getSectionCode());

        db.insert(TABLE_LOGIN, null, values);
        db.close();  // Closing database connection
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }

    // Getting all user details
    public List<LoginDto> getAllUserDetails() {
        // If the table is empty, the cursor cannot move to the first row and this empty list is
        // returned.
        List<LoginDto> userDetailList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_LOGIN , null);
        if (cursor.moveToFirst()) {
            do {
                // The four integer columns are read as strings and passed to Integer.parseInt, so
                // each must hold a number; a null there would make parseInt throw.
                LoginDto loginDto = new LoginDto(cursor.getString(0), Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)),
                        Integer.parseInt(cursor.getString(4)), cursor.getString(5));
                userDetailList.add(loginDto);
            } while (cursor.moveToNext());
        }
        db.close();
        return userDetailList;
    }
}
