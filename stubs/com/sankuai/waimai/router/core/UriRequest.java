// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// one routing request: its context, its URI, the fields that travel with it and its listener.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;

public class UriRequest {

    private final Context mContext;
    private Uri mUri;
    private final HashMap<String, Object> mFields;
    private OnCompleteListener mOnCompleteListener;

    public UriRequest(Context context, Uri uri, HashMap<String, Object> extra) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
        mFields = extra == null ? new HashMap<>() : extra;
    }

    public UriRequest(Context context, String uri) {
        this(context, parse(uri), null);
    }

    public UriRequest(Context context, String uri, HashMap<String, Object> extra) {
        this(context, parse(uri), extra);
    }

    private static Uri parse(String uri) {
        return uri == null ? Uri.EMPTY : Uri.parse(uri);
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri == null ? Uri.EMPTY : uri;
    }

    public HashMap<String, Object> getFields() {
        return mFields;
    }

    public <T> T getField(Class<T> type, String key) {
        return getField(type, key, null);
    }

    public <T> T getField(Class<T> type, String key, T defaultValue) {
        Object value = mFields.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public int getIntField(String key, int defaultValue) {
        return getField(Integer.class, key, defaultValue);
    }

    public boolean getBooleanField(String key, boolean defaultValue) {
        return getField(Boolean.class, key, defaultValue);
    }

    public String getStringField(String key, String defaultValue) {
        return getField(String.class, key, defaultValue);
    }

    public <T> UriRequest putField(String key, T value) {
        mFields.put(key, value);
        return this;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    /** Sends this request through the router's root handler. */
    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
