/*
 * Stores messages in a local SQLite table whose four columns are all text. Messages are inserted
 * one by one and can be removed all together or by id. Messages can also be read back by id as
 * MessageDto objects, with columns read by position in their creation order.
 */
package eton.school.NewZenith.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eton.school.NewZenith.DTOs.MessageDto;

import java.util.ArrayList;
import java.util.List;

public class MessageDatabaseHandler  extends SQLiteOpenHelper {

    /**stores messages data*/
    private static final int DATABASE_VERSION = 1;
    /**
     * The table and one of its columns share the name "message".
     */
    private static final String TABLE_MESSAGE = "message";

    // Message Table Columns names

    private static final String _ID = "id";
    private static final String _MESSAGE = "message";
    private static final String _SENDER = "sender";
    private static final String _TIME = "time";

    private static final String DATABASE_NAME = "MessageDetails";

    public MessageDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id is stored as text, so deleteRow and getSelectedMessageDetails match it by string
        // equality: "7" and "07" are different ids.
        String CREATE_MESSAGE_TABLE = "CREATE TABLE " + TABLE_MESSAGE + " (" + _ID +  " VARCHAR(50) , " + _MESSAGE + " VARCHAR(1000), " + _SENDER + " VARCHAR(50), " + _TIME + " VARCHAR(1000)); ";
        db.execSQL(CREATE_MESSAGE_TABLE);
    }

    /**
     * Any version change drops the message table and recreates it empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);

        // Create tables again
        onCreate(db);
    }

    // Adding new message
    public void addMessage(MessageDto messageDto) {
        SQLiteDatabase db = this.getWritableDatabase();

        // With no unique constraint on id, adding the same id twice keeps both rows.
        ContentValues values = new ContentValues();
        values.put(_ID, messageDto.getId());
        values.put(_MESSAGE, messageDto.getMessage());
        values.put(_SENDER, messageDto.getSender());
        values.put(_TIME, messageDto.getTime());

        db.insert(TABLE_MESSAGE, null, values);
        db.close();  // Closing database connection
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MESSAGE, null, null);
        db.close();
    }

    // deletes row
    public boolean deleteRow(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The bound ? matches every row with this id; the result is true when at least one row was
        // removed and false when none matched.
        return db.delete(TABLE_MESSAGE, _ID + "=?", new String[]{id}) > 0;
    }
    // Getting selected message
    public List<MessageDto> getSelectedMessageDetails(String id) {
        List<MessageDto> messageDetailList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // A list is returned because several rows can share one id; an unknown id gives an empty
        // list.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + _ID + "=?", new String[]{id});
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by index 0–3, which follows the order in onCreate: id, message,
                // sender, time.
                MessageDto messageDto = new MessageDto(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                messageDetailList.add(messageDto);
            } while (cursor.moveToNext());
        }
        db.close();
        return messageDetailList;
    }
}
