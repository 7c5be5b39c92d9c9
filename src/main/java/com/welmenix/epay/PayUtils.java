/*
 * Helpers that encode the order JSON as a query string for the POST, turn the order data into a
 * deep link, and check whether an app handles the bank's bocmobile scheme.
 */
package com.welmenix.epay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * <strong>功能：SDK工具函数类</strong><br>
 */
public final class PayUtils {

    static String TAG = "BocEpayUtils";

    public static String buildPayQuery(Context context, String orderData) {
        String queryString = "";
        try {
            JSONObject data = new JSONObject(orderData);
            // The payPattern value depends on whether the bank app is present, and it replaces any
            // payPattern already in the order JSON.
            data.put("payPattern", isBocAppInstalled(context) ? "1" : "2");

            queryString = toQueryString(data);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return queryString;
    }

    public static String convertPayScheme(String orderData) {
        String scheme = "";
        if(orderData.contains("bocpayfortdb")) {
            scheme = orderData.replace("bocpayfortdb", "bocpay");
        }
        return scheme;
    }

    private static String toQueryString(JSONObject obj) throws JSONException {
        String queryString = null;
        try {
            Iterator iter = obj.keys();
            StringBuilder buf = new StringBuilder(); // 存放参数值
            while(iter.hasNext()) {
                String key = (String) iter.next(); // 获得参数名
                // Each value is UTF-8 URL-encoded and followed by "&"; for example, {"a":"x y"}
                // becomes "a=x+y&" before the trailing "&" is removed.
                buf.append(String.format("%s=%s&", key, URLEncoder.encode(obj.getString(key), "UTF-8")));
            }
            buf.deleteCharAt(buf.lastIndexOf("&")); // 去掉最后一个多出来的“&”号
            queryString = buf.toString();
        } catch(UnsupportedEncodingException uee) {
        }
        return queryString;
    }

    /**
     * 检查是否安装了可处理bocmobile跳转的中国银行客户端
     */
    public static boolean isBocAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bocmobile://www.boc.cn/mobile?param="));
        // Returns true as soon as at least one activity resolves a VIEW intent for the bocmobile
        // URI.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
        if(resolveInfoList != null && resolveInfoList.size() > 0) {
            return true;
        }
        return false;
    }
}
