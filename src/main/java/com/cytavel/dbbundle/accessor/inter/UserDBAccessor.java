package com.cytavel.dbbundle.accessor.inter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytavel.dbbundle.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's data in {@link DBHelper#TABLE_USER}: the login info and user info as the
 * JSON the server sent, the mobile the user logged in with, and the last login account, which
 * outlives a logout. Ids, token, ticket and key are read from the stored login info JSON.
 */
public class UserDBAccessor {

    private static final String LOGIN_INFO = "login_info";
    private static final String USER_INFO = "user_info";
    private static final String MOBILE = "mobile";
    private static final String LAST_LOGIN_ACCOUNT = "last_login_account";
    private static final String PUSH_TOKEN = "push_token";

    private final DBHelper helper;

    public UserDBAccessor(DBHelper helper) {
        this.helper = helper;
    }

    /** Stores a login: its info JSON and the mobile used, which also becomes the last login account. */
    public void saveLoginInfo(String loginInfoJson, String mobile) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            put(db, LOGIN_INFO, loginInfoJson);
            put(db, MOBILE, mobile);
            put(db, LAST_LOGIN_ACCOUNT, mobile);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveUserInfo(String userInfoJson) {
        put(helper.getWritableDatabase(), USER_INFO, userInfoJson);
    }

    public void clearLoginInfo() {
        helper.getWritableDatabase().delete(DBHelper.TABLE_USER, "name IN (?, ?)", new String[]{LOGIN_INFO, MOBILE});
    }

    public void clearUserInfo() {
        helper.getWritableDatabase().delete(DBHelper.TABLE_USER, "name = ?", new String[]{USER_INFO});
    }

    public String getLoginInfoJson() {
        return get(LOGIN_INFO);
    }

    public String getUserInfoJson() {
        return get(USER_INFO);
    }

    public String getLastLoginAccount() {
        return get(LAST_LOGIN_ACCOUNT);
    }

    /** The push channel's token for this device, stored in the user table under "push_token". */
    public String getPushToken() {
        return get(PUSH_TOKEN);
    }

    public String getMobile() {
        return get(MOBILE);
    }

    public String getUserGuid() {
        return loginField("guid");
    }

    public String getUserNewId() {
        return loginField("userNewId");
    }

    public String getUserToken() {
        return loginField("token");
    }

    public String getUserTicket() {
        return loginField("ticket");
    }

    public String getUserKey() {
        return loginField("key");
    }

    // The other names that callers read the same values under.

    public String getUserId() {
        return getUserGuid();
    }

    public String getGuid() {
        return getUserGuid();
    }

    public String getNewId() {
        return getUserNewId();
    }

    public String getToken() {
        return getUserToken();
    }

    public String getTicket() {
        return getUserTicket();
    }

    /** The logged-in user's code (the guid); empty when nobody is logged in. */
    public String getUserAdCode() {
        return getUserGuid();
    }

    public String getPhone() {
        return getMobile();
    }

    public String getMobilePhone() {
        return getMobile();
    }

    public String getUserPhone() {
        return getMobile();
    }

    public String getPhoneNum() {
        return getMobile();
    }

    private String loginField(String name) {
        String json = getLoginInfoJson();
        if (json == null) {
            return null;
        }
        try {
            JSONObject loginInfo = new JSONObject(json);
            return loginInfo.isNull(name) ? null : loginInfo.getString(name);
        } catch (JSONException e) {
            return null;
        }
    }

    private String get(String name) {
        try (Cursor cursor = helper.getReadableDatabase().query(DBHelper.TABLE_USER, new String[]{"value"},
                "name = ?", new String[]{name}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static void put(SQLiteDatabase db, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        db.insertWithOnConflict(DBHelper.TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
