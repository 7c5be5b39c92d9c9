package com.cytavel.dbbundle.accessor.inter;

import com.cytavel.dbbundle.DBHelper;

/** The cached data and heartbeat tables of {@link DBHelper}. */
public class CacheDBAccessor {

    private final DBHelper helper;

    public CacheDBAccessor(DBHelper helper) {
        this.helper = helper;
    }

    public void clearCachedData() {
        helper.getWritableDatabase().delete(DBHelper.TABLE_CACHED_DATA, null, null);
    }

    public void clearHeartbeats() {
        helper.getWritableDatabase().delete(DBHelper.TABLE_HEARTBEAT, null, null);
    }
}
