/*
 * Opens the app's SQLite database and creates its three tables, all with TEXT columns, the first
 * time it is opened.
 */
package net.aldavex.aml.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the signed-in user's site, the downloaded lectures and the last
 * progress report of the player.
 */
public class DBmanager extends SQLiteOpenHelper {
    /**
     * onCreate runs only when the database file does not exist yet; an existing database at an
     * older version goes to onUpgrade, which does nothing.
     */
    private static final int VERSION = 1;

    public DBmanager(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE userinfo (userid TEXT, siteid TEXT)");
        // Each download row is keyed by a lecture's classkey, part and page, along with the file
        // name and page URL.
        db.execSQL("CREATE TABLE download (classkey TEXT, part TEXT, page TEXT, subject TEXT, title TEXT, chasi TEXT,"
                + " filename TEXT, htmlurl TEXT, size TEXT, classcount TEXT, studykey TEXT, contentskey TEXT)");
        // Holds the player's play position and watched time per user and lecture.
        db.execSQL("CREATE TABLE lecture_progress (userid TEXT, classkey TEXT, part TEXT, duration TEXT, markertime TEXT,"
                + " page TEXT, classcount TEXT, finish TEXT, studykey TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
