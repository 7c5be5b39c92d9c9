package com.cytavel.dbbundle.accessor.inter;

import com.cytavel.dbbundle.DBHelper;

/** The business tables of {@link DBHelper} that the clear-cache command empties. */
public class BusinessDBAccessor {

    private final DBHelper helper;

    public BusinessDBAccessor(DBHelper helper) {
        this.helper = helper;
    }

    public void clearAllRideRecords() {
        clear(DBHelper.TABLE_RIDE_RECORD);
    }

    public void clearOrderReminders() {
        clear(DBHelper.TABLE_ORDER_REMINDER);
    }

    public void clearTracks() {
        clear(DBHelper.TABLE_TRACK);
    }

    public void clearHomeTexts() {
        clear(DBHelper.TABLE_HOME_TEXT);
    }

    public void clearHomeScrollNews() {
        clear(DBHelper.TABLE_HOME_SCROLL_NEWS);
    }

    public void clearUnreadCount() {
        clear(DBHelper.TABLE_UNREAD_COUNT);
    }

    public void clearWallet() {
        clear(DBHelper.TABLE_WALLET);
    }

    public void clearCustomTags() {
        clear(DBHelper.TABLE_CUSTOM_TAG);
    }

    private void clear(String table) {
        helper.getWritableDatabase().delete(table, null, null);
    }
}
