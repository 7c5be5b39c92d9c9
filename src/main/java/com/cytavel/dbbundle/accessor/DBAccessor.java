package com.cytavel.dbbundle.accessor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.inter.AddressDBAccessor;
import com.cytavel.dbbundle.accessor.inter.BusinessDBAccessor;
import com.cytavel.dbbundle.accessor.inter.CacheDBAccessor;
import com.cytavel.dbbundle.accessor.inter.SysDBAccessor;
import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;

import java.util.UUID;

/**
 * Entry to the app's database ({@link DBHelper}, opened by DBHelper.init at start-up): the user's
 * login data, the cache and the business tables.
 */
public class DBAccessor {

    private static volatile DBAccessor instance;
    private static final String KEY_DB_ID = "db_id";

    private final DBHelper helper;

    private final UserDBAccessor userDBAccessor;
    private final CacheDBAccessor cacheDBAccessor;
    private final BusinessDBAccessor businessDBAccessor;
    private final AddressDBAccessor addressDBAccessor;
    private final SysDBAccessor sysDBAccessor = new SysDBAccessor();

    private DBAccessor(DBHelper helper) {
        this.helper = helper;
        userDBAccessor = new UserDBAccessor(helper);
        cacheDBAccessor = new CacheDBAccessor(helper);
        businessDBAccessor = new BusinessDBAccessor(helper);
        addressDBAccessor = new AddressDBAccessor(helper);
    }

    public static DBAccessor getInstance() {
        if (instance == null) {
            synchronized (DBAccessor.class) {
                if (instance == null) {
                    instance = new DBAccessor(DBHelper.getInstance());
                }
            }
        }
        return instance;
    }

    /** The same as {@link #getInstance()}, under the name other callers use. */
    public static DBAccessor getAccessor() {
        return getInstance();
    }

    /**
     * The id of this install's database: made once, on first ask, and kept in the cached data
     * table, so it lasts until the app's data is cleared.
     */
    public synchronized String getDbId() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query(DBHelper.TABLE_CACHED_DATA, new String[]{"value"}, "key = ?",
                new String[]{KEY_DB_ID}, null, null, null)) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        }
        String id = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("key", KEY_DB_ID);
        values.put("value", id);
        db.insert(DBHelper.TABLE_CACHED_DATA, null, values);
        return id;
    }

    public UserDBAccessor getUserDBAccessor() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name other callers use. */
    public UserDBAccessor getUserAccessor() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name other callers use. */
    public UserDBAccessor getUserInfo() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name other callers use. */
    public UserDBAccessor getUserInfoAccessor() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name the logout command uses. */
    public UserDBAccessor getUserDatabase() {
        return userDBAccessor;
    }

    /** The same accessor as {@link #getUserDBAccessor()}, under the name the login check uses. */
    public UserDBAccessor getAccountInfo() {
        return userDBAccessor;
    }

    public CacheDBAccessor getCacheAccessor() {
        return cacheDBAccessor;
    }

    /** The same accessor as {@link #getCacheAccessor()}, under the name the clear-cache command uses. */
    public CacheDBAccessor getCacheDatabase() {
        return cacheDBAccessor;
    }

    public BusinessDBAccessor getBusinessDatabase() {
        return businessDBAccessor;
    }

    public SysDBAccessor getSysAccessor() {
        return sysDBAccessor;
    }

    public AddressDBAccessor getAddressDBAccessor() {
        return addressDBAccessor;
    }

    /** The same accessor as {@link #getAddressDBAccessor()}, under the name the history cache uses. */
    public AddressDBAccessor getAddressDao() {
        return addressDBAccessor;
    }
}
