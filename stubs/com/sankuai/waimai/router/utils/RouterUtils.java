// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// URI string helpers.
package com.sankuai.waimai.router.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class RouterUtils {

    /** "scheme://host", lower-cased; empty when both are empty. */
    public static String schemeHost(String scheme, String host) {
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(host)) {
            return "";
        }
        return (scheme == null ? "" : scheme.toLowerCase()) + "://" + (host == null ? "" : host.toLowerCase());
    }

    /** Puts a '/' before a path that lacks one; null stays null. */
    public static String appendSlash(String path) {
        if (path != null && !path.startsWith("/")) {
            return "/" + path;
        }
        return path;
    }

    /** Adds each entry as a query parameter, replacing one of the same name. */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
