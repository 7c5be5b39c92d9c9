package com.cytavel.dbbundle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own SQLite database: the user's login and user info as name/value rows, and the cache
 * and business tables that the clear-cache command empties. {@link #init} opens it at start-up.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "hellobike.db";
    private static final int DB_VERSION = 2;

    public static final String TABLE_USER = "user_info";
    public static final String TABLE_CACHED_DATA = "cached_data";
    public static final String TABLE_HEARTBEAT = "heartbeat";
    public static final String TABLE_RIDE_RECORD = "ride_record";
    public static final String TABLE_ORDER_REMINDER = "order_reminder";
    public static final String TABLE_TRACK = "track";
    public static final String TABLE_HOME_TEXT = "home_text";
    public static final String TABLE_HOME_SCROLL_NEWS = "home_scroll_news";
    public static final String TABLE_UNREAD_COUNT = "unread_count";
    public static final String TABLE_WALLET = "wallet";
    public static final String TABLE_CUSTOM_TAG = "custom_tag";
    public static final String TABLE_ADDRESS_HISTORY = "address_history";

    private static final String[] DATA_TABLES = {TABLE_CACHED_DATA, TABLE_HEARTBEAT, TABLE_RIDE_RECORD,
            TABLE_ORDER_REMINDER, TABLE_TRACK, TABLE_HOME_TEXT, TABLE_HOME_SCROLL_NEWS, TABLE_UNREAD_COUNT,
            TABLE_WALLET, TABLE_CUSTOM_TAG};

    private static volatile DBHelper instance;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DBHelper.init(context) has not been called");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (name TEXT PRIMARY KEY, value TEXT)");
        for (String table : DATA_TABLES) {
            db.execSQL("CREATE TABLE " + table + " (key TEXT PRIMARY KEY, value TEXT)");
        }
        createAddressHistory(db);
    }

    private static void createAddressHistory(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ADDRESS_HISTORY + " (name TEXT, address TEXT, uid TEXT, city TEXT,"
                + " citycode TEXT, adcode TEXT, district TEXT, type TEXT, distance INTEGER, latitude REAL,"
                + " longitude REAL, time INTEGER, PRIMARY KEY (name, address))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            createAddressHistory(db);
        }
    }
}
