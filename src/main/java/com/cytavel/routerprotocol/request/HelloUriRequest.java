/*
 * Builds a router request whose URI is rebuilt from scheme, host and path, filling an empty scheme
 * or host with getDefaultScheme and getDefaultHost before DefaultUriRequest receives it. The Uri
 * constructors go straight through buildUriString, and the String ones first pass through
 * parseUriString. When the request starts, adjustRequestFlags rewrites the stored request-code or
 * flags field, so this adjustment applies only when start is called on this class.
 */
package com.cytavel.routerprotocol.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.utils.RouterUtils;

import java.util.HashMap;

/**
 * 路由请求类，缺少scheme或host时使用默认值补全
 */
@Deprecated
public class HelloUriRequest extends DefaultUriRequest {

    static String TAG ="PlatformUriRequest";
    /**
     * 默认Scheme，组成URI时使用
     *
     * @return 默认Scheme
     */
    public static String getDefaultScheme() {
        return "sampleapp";
    }

    /**
     * 默认Host，组成URI时使用
     *
     * @return 默认Host
     */
    public static String getDefaultHost() {
        return "sampleapp.example";
    }

    /**
     * 构造Uri
     *
     * @param context 请求执行时的Context
     * @param uri     待解析的Uri
     */
    public HelloUriRequest(Context context, Uri uri) {
        super(context, buildUriString(uri));
    }

    /**
     * 构造Uri
     *
     * @param context    请求执行时的Context
     * @param uri        待解析的Uri
     * @param attributes 附加参数
     */
    public HelloUriRequest(Context context, Uri uri, HashMap<String, Object> attributes) {
        super(context, buildUriString(uri), attributes);
    }

    /**
     * 拼接path
     *
     * @param uri path
     * @return 返回拼接好的path
     */
    private static String buildUriString(Uri uri) {
        // Only scheme, host and path are read, so any query or fragment in the input does not
        // reach the request string.
        String path = uri.getPath();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return RouterUtils.schemeHost(TextUtils.isEmpty(scheme) ? getDefaultScheme() : scheme,
                TextUtils.isEmpty(host) ? getDefaultHost() : host) + RouterUtils.appendSlash(path);
    }

    /**
     * 构造Uri
     *
     * @param context 请求执行时的Context
     * @param uri     待解析的Uri字符串
     */
    public HelloUriRequest(Context context, String uri) {
        super(context, parseUriString(uri));
    }

    /**
     * 构造Uri
     *
     * @param context    请求执行时的Context
     * @param uri        待解析的Uri字符串
     * @param attributes 附加参数
     */
    public HelloUriRequest(Context context, String uri, HashMap<String, Object> attributes) {
        super(context, parseUriString(uri), attributes);
    }

    /**
     * 解析原始的path
     *
     * @param uri 原始的path
     * @return 拼接好的path
     */
    private static String parseUriString(String uri) {
        // Null or empty input becomes Uri.EMPTY; a relative string such as /bike/active parses
        // with no scheme or host, so both defaults are used.
        Uri u = TextUtils.isEmpty(uri) ? Uri.EMPTY : Uri.parse(uri);
        return buildUriString(u);
    }

    /**
     * 设置了requestCode时，从flags中去掉0x10000000（Intent.FLAG_ACTIVITY_NEW_TASK）；
     * 未设置requestCode时，将requestCode置为-1
     */
    private void adjustRequestFlags() {
        String requestCodeKey="com.sankuai.waimai.router.activity.request_code";
        String flagKey= "com.sankuai.waimai.router.activity.flags";
        Integer requestCode = getField(Integer.class, requestCodeKey);
        String resultKey;
        Integer resultFlag;
        if (null != requestCode) {
            Log.e(TAG,"requestCode == "+requestCode);
            Integer flags = getField(Integer.class, flagKey);
            // With a request code but no stored flags there is nothing to clear, so both fields
            // are left as they are.
            if (flags == null) {
                return;
            }
            Log.e(TAG,"before，flags == "+Integer.toBinaryString(flags));
            //去掉FLAG_ACTIVITY_NEW_TASK
            resultFlag = flags & (~0x10000000);
            Log.e(TAG,"_after，flags == "+Integer.toBinaryString(resultFlag));
            resultKey = flagKey;
        } else {
            Log.e(TAG,"requestCode == null ");
            // In this branch resultFlag carries the request code value -1, which is written under
            // requestCodeKey.
            resultFlag = -1;
            resultKey = requestCodeKey;
        }
        putField(resultKey, (Object) resultFlag);

    }
    @Override
    public void start() {
        // Runs before super.start so the adjusted fields are already stored when the superclass
        // starts the request.
        adjustRequestFlags();
        super.start();
    }
}
