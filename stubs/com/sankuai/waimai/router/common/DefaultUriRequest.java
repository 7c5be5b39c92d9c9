// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// a request that carries Intent extras, flags and a request code for the Activity it opens.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.HashMap;

public class DefaultUriRequest extends UriRequest {

    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_START_FLAGS = "com.sankuai.waimai.router.activity.flags";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri, null);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri, HashMap<String, Object> extra) {
        super(context, uri, extra);
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    @Override
    public <T> DefaultUriRequest putField(String key, T value) {
        super.putField(key, value);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        return putField(FIELD_START_FLAGS, flags);
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        return putField(FIELD_REQUEST_CODE, requestCode);
    }

    protected Bundle extras() {
        Bundle extra = getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extra == null) {
            extra = new Bundle();
            putField(FIELD_INTENT_EXTRA, extra);
        }
        return extra;
    }

    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) {
            extras().putAll(extras);
        }
        return this;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    public DefaultUriRequest putIntegerArrayListExtra(String name, java.util.ArrayList<Integer> value) {
        extras().putIntegerArrayList(name, value);
        return this;
    }
}
