// Stand-in for the mPaaS framework, which no registry serves: the members the app calls.
package com.alipay.android.phone.mobilesdk.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** Named preferences, written through this handle. */
public final class SharedPreferencesManager {
    private final SharedPreferences.Editor editor;

    private SharedPreferencesManager(SharedPreferences preferences) {
        this.editor = preferences.edit();
    }

    public static SharedPreferencesManager getInstance(Context context, String name) {
        return new SharedPreferencesManager(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public SharedPreferencesManager putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public boolean commit() {
        return editor.commit();
    }
}
