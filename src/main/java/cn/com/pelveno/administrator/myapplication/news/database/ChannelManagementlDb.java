/*
 * Keeps a saved list of channels, each an id with an optional type, in a local SQLite table. build
 * is the only way in, because the helper's constructor is private. It returns a ChannelSQL that
 * reads rows in insertion order, appends single rows and clears the table. Any version change
 * drops and recreates the table, losing saved channels.
 */
package cn.com.pelveno.administrator.myapplication.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.pelveno.administrator.myapplication.news.bean.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the user's news channels, kept in the order they were added.
 */
public class ChannelManagementlDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "channel_management.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "channel";

    private ChannelManagementlDb(Context context) {
        // The application context lets the helper outlive whichever Activity or other context was
        // passed in.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static ChannelSQL build(Context context) {
        return new ChannelSQL(new ChannelManagementlDb(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER NOT NULL, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades keep no data: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public static class ChannelSQL {
        private final ChannelManagementlDb mHelper;

        private ChannelSQL(ChannelManagementlDb helper) {
            mHelper = helper;
        }

        /** All saved channels in the order they were added; empty when none are saved. */
        public List<Channel.Arr> get() {
            List<Channel.Arr> list = new ArrayList<>();
            // Ordering by the AUTOINCREMENT _id, which only grows, returns channels in the order
            // add stored them.
            Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"channel_id", "type"},
                    null, null, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    // Column 0 is channel_id and column 1 is type, following the projection order
                    // above.
                    Channel.Arr arr = new Channel.Arr(cursor.getLong(0));
                    arr.type = cursor.getString(1);
                    list.add(arr);
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
            return list;
        }

        /**
         * Does not check for duplicates: adding the same id twice stores two rows, and get returns
         * both.
         */
        public void add(long id, String type) {
            ContentValues values = new ContentValues();
            values.put("channel_id", id);
            values.put("type", type);
            mHelper.getWritableDatabase().insert(TABLE, null, values);
        }

        /** Deletes every saved channel. */
        public void del() {
            // A null where-clause makes delete remove every row.
            mHelper.getWritableDatabase().delete(TABLE, null, null);
        }
    }
}
