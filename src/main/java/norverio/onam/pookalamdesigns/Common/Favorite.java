/*
 * Keeps favourite posts in a local SQLite table keyed by post id, with all eight fields stored as
 * text. Each write opens the writable database and closes the helper afterwards. The read drains a
 * cursor into FavoriteModel objects and then closes the same way, so no connection stays open
 * between calls.
 */
package norverio.onam.pookalamdesigns.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import norverio.onam.pookalamdesigns.Model.FavoriteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite posts kept on the phone, one row per post id.
 */
public class Favorite extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorite.db";
    private static final String TABLE = "favorite";

    public Favorite(Context context) {
        // This is schema version 1; raising it makes SQLiteOpenHelper run onUpgrade.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, description TEXT, img TEXT,"
                + " music TEXT, video TEXT, category TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so stored favourites are lost rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertValues(String id, String title, String description, String img, String music,
                             String video, String category, String date) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("description", description);
        values.put("img", img);
        values.put("music", music);
        values.put("video", video);
        values.put("category", category);
        values.put("date", date);
        // With CONFLICT_REPLACE, a repeated id overwrites the old row instead of failing. SQLite
        // replaces by deleting and reinserting, so the row gets a new rowid and moves to the front
        // of getFavorites.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public void deleteFavorite(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
        close();
    }

    /**
     * The stored posts, the latest favourite first.
     */
    public List<FavoriteModel> getFavorites() {
        List<FavoriteModel> favorites = new ArrayList<>();
        // Ordering by the implicit rowid, descending, puts the newest insert first: rows inserted
        // as A then B come back as B, A.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid DESC");
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so the table's column order does not matter. The
            // arguments here run title, date, id, img, video, music, description, category.
            favorites.add(new FavoriteModel(
                    cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    cursor.getString(cursor.getColumnIndexOrThrow("date")),
                    cursor.getString(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("img")),
                    cursor.getString(cursor.getColumnIndexOrThrow("video")),
                    cursor.getString(cursor.getColumnIndexOrThrow("music")),
                    cursor.getString(cursor.getColumnIndexOrThrow("description")),
                    cursor.getString(cursor.getColumnIndexOrThrow("category"))));
        }
        cursor.close();
        close();
        return favorites;
    }
}
