/*
 * Builds URLs for the moped H5 pages. Some go through the EBIKE H5 environment from
 * MopedComponent, using its path, host, base-path or named-host methods. Others join a fixed host,
 * the environment segment from getEnvPrefix and a hash-routed page path. Queries are added either
 * by concatenation or through appendQueryParams, and no value is URL-encoded here.
 */
package com.cytavel.android.moped.middle.api.environment;

import android.text.TextUtils;

import com.cytavel.mapbundle.LocationManager;

public class MopedH5Helper {

    public final static String JOURNEY_DETAIL_PATH = "journey/detail";
    public final static String COUPON_LIST_PATH = "activity/coupon-list.html#/activity/coupon-list?businessType=1&orderId=";
    public final static String EBIKE_RULE_PATH = "activity/ebike-rule.html#/activity/ebike-rule";
    public final static String COMMON_PAGE_PATH = "latest/index.html#/activity/common?";
    public final static String EBIKE_SUBSCRIBE_PATH = "latest/index.html#/activity/ebike-subscribe";
    public final static String EBIKE_SUBSCRIBE_RULE_PATH = "latest/index.html#/activity/ebike-subscribe-rule";
    public final static String CLOSE_SITE_PATH = "latest/index.html#/miniProgram/closeSite?fromNotifyColumn=1&pagesource=";

    private static final String CSH5_BASE_URL = "https://m.mainsite.example/AppCSH5/";
    private static final String INDEX_TYPE2_PATH = "latest/index.html?type=2";
    static final String EBIKE_RULE_NEW_PATH = "latest/activity/ebike-rule-new.html#/activity/ebike-rule-new";

    public static String getEnvPrefix() {
        String env = MopedComponent.getInstance().getEnv();
        // A string switch needs a non-null env. Examples: "devTest" maps to "dev/" and "uat" to
        // "uat/", while "pro" or any unknown name maps to "", leaving no environment segment.
        switch (env) {
            case "dev":
            case "devTest":
                env = "dev";
                break;
            case "fat":
                env = "fat";
                break;
            case "uat":
                env = "uat";
                break;
            case "vuat":
                env = "vuat";
                break;
            case "pro":
            default:
                env = "";
                break;
        }
        // The slash is added only for a non-empty segment, so production URLs get no empty path
        // part or double slash.
        if (!TextUtils.isEmpty(env)) {
            env += "/";
        }
        return env;
    }

    public static String buildH5Url(String url) {
        return MopedComponent.getInstance().getH5Environment().getPathUrl(url);
    }


    public static String buildJourneyDetailUrl(String guid, long endTime) {
        // With guid "abc" and endTime 1000 this yields the environment's journey/detail path, then
        // "/abc?createTime=1000".
        return MopedComponent.getInstance().getH5Environment().getPathUrl(JOURNEY_DETAIL_PATH) + "/" + guid + "?createTime=" + endTime;
    }

    public static String buildGuidLocationUrl(String guid, String lng, String lat) {
        // The subscribe URL ends in a '#' route, so these parameters land inside the hash route
        // rather than the real query string.
        String url = getSubscribeUrl() + "?guid=" + guid + "&lng=" + lng + "&lat=" + lat + "&entranceFlag=1";
        return url;
    }

    /**
     * Appends key/value pairs given as alternating arguments. An empty source gives "", a null
     * array gives source unchanged, and an empty array adds nothing. Values are not encoded, and a
     * null value is written as "null".
     */
    public static String appendQueryParams(String source, String... queries) {

        if (TextUtils.isEmpty(source)) {
            return "";
        }

        if (queries == null) {
            return source;
        }

        if (queries.length % 2 != 0) {
            throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
        }

        StringBuilder queryBuilder = new StringBuilder();

        // If source already contains a '?' anywhere, even after a '#', every pair starts with '&'.
        // For example "x" with a,1,b,2 gives "x?a=1&b=2", while "x?k=v" gives "x?k=v&a=1&b=2".
        boolean isFirstQuery = !source.contains("?");

        for (int i = 0, length = queries.length; i < length; i += 2) {
            if (isFirstQuery && i == 0) {
                queryBuilder.append("?")
                        .append(queries[i])
                        .append("=")
                        .append(queries[i + 1]);
            } else {
                queryBuilder.append("&")
                        .append(queries[i])
                        .append("=")
                        .append(queries[i + 1]);
            }
        }

        return source + queryBuilder.toString();
    }

    public static String getEbikeRuleUrl() {
        // Host URL and path are joined with no separator, so getHostUrl must supply the trailing
        // slash.
        return MopedComponent.getInstance().getH5Environment().getHostUrl() + EBIKE_RULE_PATH;
    }

    public static String buildNamedH5Url(String hostAndPath) {
        return MopedComponent.getInstance().getH5Environment().resolveHostUrl(hostAndPath);
    }

    public static String buildBikeJourneyUrl(String guid, long endTime) {
        return MopedComponent.getInstance().getH5Environment().getPathUrl(JOURNEY_DETAIL_PATH) + "/" + guid + "?createTime=" + endTime + "&bikeType=e";
    }

    public static String buildEbikeRuleNewUrl(String bikeNo, String type, String orderGuid) {
        String path = EBIKE_RULE_NEW_PATH;
        // The rule path holds a '#' but no '?', so the query is appended after the hash route. An
        // empty or null orderGuid is sent as an empty value, while type is passed as given.
        String url = "https://m.mainsite.example/ebike-h5/" + getEnvPrefix() + path;
        return appendQueryParams(url,
            "openType", "webview",
            "bikeNo", bikeNo,
            "cityCode", LocationManager.getInstance().getCityCode4(),
            "adCode", LocationManager.getInstance().getAdCode2(),
            "orderGuid", TextUtils.isEmpty(orderGuid) ? "" : orderGuid,
            "type", type,
            "clientId", "62");
    }

    public static String getSubscribeUrl() {
        return "https://m.altsite.example/ebike-h5/" + getEnvPrefix() + EBIKE_SUBSCRIBE_PATH;
    }

    public static String buildAltH5Url(String urlAndQuery) {
        return MopedComponent.getInstance().getH5Environment().getBasePathUrl(urlAndQuery);
    }

    public static String getSubscribeRuleUrl() {
        return "https://m.altsite.example/ebike-h5/" + getEnvPrefix() + EBIKE_SUBSCRIBE_RULE_PATH;
    }

    public static String buildBaseH5Url(String url) {
        return MopedComponent.getInstance().getH5Environment().getHostPathUrl(url);
    }

    public static String getDefaultCommonUrl() {
        // Fixed URL with no environment segment, the same in every environment.
        return "https://m.mainsite.example/ebike-h5/latest/index.html#/activity/common?guid=5fab0926297546f4998dc40cb78576ae";
    }

    public static String buildCommonUrl(String queryParam) {
        // queryParam goes straight after the '?' that ends COMMON_PAGE_PATH, so it must be a
        // "k=v&..." string with no leading '?'. No environment segment is added.
        return "https://m.mainsite.example/ebike-h5/" + COMMON_PAGE_PATH + queryParam;
    }

    public static String getTypeTwoIndexUrl() {
        String url = CSH5_BASE_URL + getEnvPrefix() + INDEX_TYPE2_PATH;
        return url;
    }

    public static String buildCouponListUrl(String orderGuid) {
        // orderGuid becomes the value of the orderId parameter that ends COUPON_LIST_PATH.
        return MopedComponent.getInstance().getH5Environment().getHostUrl() + COUPON_LIST_PATH + orderGuid;
    }

    public static String buildSubscribeSourceUrl(String source) {
        return getSubscribeUrl() + "?source=" + source;
    }

    public static String buildCloseSiteUrl(String pageSource) {
        // pageSource becomes the value of the pagesource parameter that ends CLOSE_SITE_PATH.
        return "https://m.mainsite.example/AppEH5/" + getEnvPrefix() + CLOSE_SITE_PATH + pageSource;
    }

    /**
     * Same page and parameters as buildEbikeRuleNewUrl, but without orderGuid and type.
     */
    public static String buildRuleNewParamUrl(String bikeNo) {
        String path = EBIKE_RULE_NEW_PATH;
        String url = "https://m.mainsite.example/ebike-h5/" + getEnvPrefix() + path;
        return appendQueryParams(url,
                "openType", "webview",
                "bikeNo", bikeNo,
                "cityCode", LocationManager.getInstance().getCityCode4(),
                "adCode", LocationManager.getInstance().getAdCode2(),
                "clientId", "62");
    }
}
