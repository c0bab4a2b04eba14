/*
 * Keeps bookmarked posts in one SQLite table whose id column is the primary key. addWishList
 * writes or replaces a row built from a WishListModel. isWishList and deleteWishList act on a
 * single id, getAllWishList rebuilds the models, and ClearWhishList empties the table. Each method
 * obtains the database from SQLiteOpenHelper when it runs, so callers need no open step first.
 */
package com.braterel.bumppy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braterel.bumppy.models.WishListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of bookmarked articles (the wish list), one row per post id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "bumppy.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every saved
     * bookmark.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_WISH_LIST = "wish_list";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, including post_view. Because id is the PRIMARY KEY, the replace
        // strategy in addWishList overwrites a row instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE_WISH_LIST + " (id TEXT PRIMARY KEY, title TEXT, image TEXT, post_date TEXT,"
                + " post_permalink TEXT, display_name TEXT, post_view TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is carried over. The table is dropped, and onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISH_LIST);
        onCreate(db);
    }

    /**
     * Saving a post that is already bookmarked replaces the stored row.
     */
    public void addWishList(WishListModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("title", model.getTitle());
        values.put("image", model.getImage());
        values.put("post_date", model.getPost_date());
        values.put("post_permalink", model.getPost_permalink());
        values.put("display_name", model.getDisplay_name());
        values.put("post_view", model.getPost_view());
        // CONFLICT_REPLACE deletes the existing row with the same id and inserts the new one. The
        // re-saved post therefore gets a new rowid and moves to the end of getAllWishList's order.
        getWritableDatabase().insertWithOnConflict(TABLE_WISH_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isWishList(String id) {
        // The id is bound as a query argument, so its text is matched literally rather than read
        // as SQL.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_WISH_LIST + " WHERE id = ?", new String[]{id});
        // moveToFirst is true when any row matches. Since id is unique, that means exactly one
        // row.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void deleteWishList(String id) {
        // Deleting an id that is not stored affects zero rows and raises no error.
        getWritableDatabase().delete(TABLE_WISH_LIST, "id = ?", new String[]{id});
    }

    /**
     * Bookmarks in the order they were saved.
     */
    public List<WishListModel> getAllWishList() {
        List<WishListModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title, image, post_date, post_permalink, display_name, post_view FROM "
                + TABLE_WISH_LIST + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            WishListModel model = new WishListModel();
            // The indexes 0 to 6 follow the column order of the SELECT above. Reordering that list
            // without changing these indexes would put values into the wrong fields.
            model.setId(cursor.getString(0));
            model.setTitle(cursor.getString(1));
            model.setImage(cursor.getString(2));
            model.setPost_date(cursor.getString(3));
            model.setPost_permalink(cursor.getString(4));
            model.setDisplay_name(cursor.getString(5));
            model.setPost_view(cursor.getString(6));
            list.add(model);
        }
        cursor.close();
        return list;
    }

    public void ClearWhishList() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_WISH_LIST, null, null);
    }
}
