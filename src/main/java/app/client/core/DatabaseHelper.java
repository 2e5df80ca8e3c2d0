/*
 * Owns servers.db and creates servers_table the first time the file is made. addServer appends one
 * row with the line's text and an integer type, and SQLite assigns its _id.
 */
package app.client.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: servers_table holds the server list's lines. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // onUpgrade runs only when this version number is raised above the one stored in the file.
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE servers_table (_id INTEGER PRIMARY KEY, line TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addServer(String line, int type) {
        ContentValues values = new ContentValues();
        values.put("line", line);
        values.put("type", type);
        // On first use, getWritableDatabase creates the file, which runs onCreate.
        getWritableDatabase().insert("servers_table", null, values);
    }
}
