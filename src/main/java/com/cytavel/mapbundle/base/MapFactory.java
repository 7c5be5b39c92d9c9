/*
 * Builds configured AMap SDK objects for the rest of the bundle: location options, pickup-spot and
 * route managers, route search and navigation. Every spot or route manager gets its own new
 * HLMapPrivacyStatusListener. createLocationClient, createRouteSearch and createNavi catch
 * construction errors and return null, so their callers must check for null. createLocationOption
 * also sets the location protocol through a static call, which changes SDK-wide state and not just
 * the option it returns.
 */
package com.cytavel.mapbundle.base;

import android.content.Context;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.route.RouteSearch;
import com.amap.pickupspot.RecommendSpotManager;
import com.amap.pickupspot.RecommendSpotOptions;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.PassengerRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviView;
import com.cytavel.mapbundle.userprivecy.HLMapPrivacyStatusListener;

/**
 * Description:高德地图对象创建的工厂类
 */
public class MapFactory {

    /**
     * Description 创建定位参数
     */
    public static AMapLocationClientOption createLocationOption(long internal) {

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // The caller's interval is passed through unchanged, with no check for zero or negative
        // values.
        mLocationOption.setInterval(internal);

        //定位协议使用HTTPS
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);

        // The HTTPS protocol was set through a static setter, so it applies to every location
        // option and not only the one returned here.
        return mLocationOption;

    }

    public static RecommendSpotManager createRecommendSpotManager(Context context, AMap aMap, RecommendSpotOptions
            recommendSpotOptions) {
        // Each manager gets its own privacy listener instance and shares none with other managers.
        return new RecommendSpotManager(context, aMap, recommendSpotOptions, new HLMapPrivacyStatusListener());
    }

    public static DriverRouteManager createDriverRouteManager(Context context, AMap aMap, RouteOverlayOptions
            routeOverlayOptions) {
        return new DriverRouteManager(context, aMap, routeOverlayOptions, new HLMapPrivacyStatusListener());
    }

    /**
     * Unlike the map-based overload, this one binds the driver route to a navigation view, and
     * this constructor takes the options before the view.
     */
    public static DriverRouteManager createDriverRouteManagerForView(Context context, SCTXNaviView naviView, RouteOverlayOptions
            routeOverlayOptions) {
        return new DriverRouteManager(context, routeOverlayOptions, naviView, new HLMapPrivacyStatusListener());
    }


    public static HLLocationClient createLocationClient(Context context) {
        try {
            // The application context is used, so the client does not keep the calling Activity
            // alive; any exception during construction yields null.
            return new HLLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static RouteSearch createRouteSearch(Context context) {
        try {
            // The caller's context is passed as given; any exception during construction yields
            // null.
            return new RouteSearch(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PassengerRouteManager createPassengerRouteManager(Context context, AMap aMap, RouteOverlayOptions
            routeOverlayOptions) {
        return new PassengerRouteManager(context, aMap, routeOverlayOptions, new HLMapPrivacyStatusListener());
    }

    public static AMapNavi createNavi(Context context) {
        try {
            // The SDK's getInstance is used here; an AMapException is printed and null is
            // returned.
            return AMapNavi.getInstance(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        return null;
    }


}
