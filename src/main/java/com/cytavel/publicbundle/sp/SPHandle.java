package com.cytavel.publicbundle.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cytavel.publicbundle.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One SharedPreferences file. getInstance keeps one handle a file name, made again when asked
 * from another application; newInstance and get make a new handle on the same file. Without a
 * name the app's default preferences file is used. Each put is applied at once and returns this
 * handle.
 */
public class SPHandle {

    private static final Map<String, SPHandle> INSTANCES = new HashMap<>();

    private final Context appContext;
    private final SharedPreferences preferences;

    private SPHandle(Context context, String name) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String defaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public static SPHandle getInstance(Context context) {
        return getInstance(context, defaultName(context));
    }

    public static synchronized SPHandle getInstance(Context context, String name) {
        SPHandle handle = INSTANCES.get(name);
        if (handle == null || handle.appContext != context.getApplicationContext()) {
            handle = new SPHandle(context, name);
            INSTANCES.put(name, handle);
        }
        return handle;
    }

    public static SPHandle getDefault(Context context) {
        return getInstance(context);
    }

    public static SPHandle newInstance(Context context) {
        return new SPHandle(context, defaultName(context));
    }

    public static SPHandle newInstance(Context context, String name) {
        return new SPHandle(context, name);
    }

    public static SPHandle get(Context context, String name) {
        return newInstance(context, name);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public SPHandle putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public SPHandle putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public SPHandle putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        return this;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public SPHandle putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public SPHandle putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
        return this;
    }

    /**
     * Reads the JSON string stored under key as clazz; null when absent or unreadable.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        return JsonUtils.fromJson(getString(key), clazz);
    }

    /**
     * Stores value as the Base64 text of its Java serialization; a value that fails to serialize is not written.
     */
    public SPHandle putSerializable(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException ignored) {
        }
        return this;
    }

    /**
     * Reads back what putSerializable stored under key; null when absent or unreadable.
     */
    public Serializable getSerializable(String key) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public SPHandle remove(String key) {
        preferences.edit().remove(key).apply();
        return this;
    }

    public SPHandle clear() {
        preferences.edit().clear().apply();
        return this;
    }
}
