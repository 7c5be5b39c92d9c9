package com.cytavel.dbbundle.accessor.inter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.table.taxi.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The address history table of {@link DBHelper}: one row a place, keyed by name and address, so
 * saving a place again moves it to the front.
 */
public class AddressDBAccessor {

    private final DBHelper helper;

    public AddressDBAccessor(DBHelper helper) {
        this.helper = helper;
    }

    public void saveHistory(Address address) {
        ContentValues values = new ContentValues();
        values.put("name", nonNull(address.name));
        values.put("address", nonNull(address.address));
        values.put("uid", address.uid);
        values.put("city", address.city);
        values.put("citycode", address.citycode);
        values.put("adcode", address.adcode);
        values.put("district", address.district);
        values.put("type", address.type);
        values.put("distance", address.distance);
        values.put("latitude", address.latitude);
        values.put("longitude", address.longitude);
        values.put("time", System.nanoTime());
        helper.getWritableDatabase().insertWithOnConflict(DBHelper.TABLE_ADDRESS_HISTORY, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The latest places first, at most limit of them: each save (a replace) gives its row the
     * highest rowid, while the nanoTime kept in time starts again from 0 when the device restarts.
     */
    public List<Address> searchHistories(int limit) {
        List<Address> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_ADDRESS_HISTORY, null, null, null,
                null, null, "rowid DESC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                Address a = new Address();
                a.name = c.getString(c.getColumnIndexOrThrow("name"));
                a.address = c.getString(c.getColumnIndexOrThrow("address"));
                a.uid = c.getString(c.getColumnIndexOrThrow("uid"));
                a.city = c.getString(c.getColumnIndexOrThrow("city"));
                a.citycode = c.getString(c.getColumnIndexOrThrow("citycode"));
                a.adcode = c.getString(c.getColumnIndexOrThrow("adcode"));
                a.district = c.getString(c.getColumnIndexOrThrow("district"));
                a.type = c.getString(c.getColumnIndexOrThrow("type"));
                a.distance = c.getInt(c.getColumnIndexOrThrow("distance"));
                a.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                a.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
                list.add(a);
            }
        }
        return list;
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete(DBHelper.TABLE_ADDRESS_HISTORY, null, null);
    }

    /** Saves the places so that the first of the list is the latest. */
    public void insertAll(List<Address> addresses) {
        for (int i = addresses.size() - 1; i >= 0; i--) {
            saveHistory(addresses.get(i));
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
