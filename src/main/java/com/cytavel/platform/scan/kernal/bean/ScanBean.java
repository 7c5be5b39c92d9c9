package com.cytavel.platform.scan.kernal.bean;

/**
 * A scanned code: the query parameter it came under (its type), its value, and the route that the
 * type is registered to (ScanPlatformUrlHelper.registerScanType), if any.
 */
public class ScanBean {

    /** The parameter a bike's code comes under; the scan screens take the bike number by the same name. */
    public static final String TYPE_BIKE = "bikeNo";

    private final String type;

    private final String code;

    private String routeUrl;

    public ScanBean(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public ScanBean withRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public boolean isBikeType() {
        return TYPE_BIKE.equals(type);
    }

    @Override
    public String toString() {
        return "ScanBean{type=" + type + ", code=" + code + ", routeUrl=" + routeUrl + "}";
    }
}
