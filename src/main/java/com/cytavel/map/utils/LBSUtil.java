/*
 * Static helpers for reverse-geocoding results: geohash encoding, attaching a result to a cached
 * location, and filling an address's ad code from the most specific level that has a value.
 */
package com.cytavel.map.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cytavel.map.base.GeoHash;
import com.cytavel.map.cache.LBSLocation;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;

public class LBSUtil {
    /**
     * Any Throwable from GeoHash.encode is logged and swallowed, so callers get an empty string
     * instead of an exception.
     */
    public static String encodeGeoHash(double latitude, double longitude, int precision) {
        String key = "";
        try {
            key = GeoHash.encode(latitude, longitude, precision);
        } catch (Throwable t) {
            Log.e("LBSUtilConfig", "getKeyFromLatLonPoint, error, t.message=" + t.getMessage());
        }
        return key;
    }

    public static void applyReGeocodeResult(LBSLocation lbsLocation, HLReGeoCodeResult result) {
        if (lbsLocation == null || result == null) {
            return;
        }
        lbsLocation.setReGeocoded(true);
        lbsLocation.setReGeoCodeResult(result);
    }

    /**
     * Walks from the requested level down to 2 and writes the first non-empty part as the ad code.
     * For example, district 4 with an empty ad code skips level 4, gets an empty value at 3, and
     * uses the city code at 2. Levels above 6 are rejected, and exceptions are swallowed.
     */
    public static void fillAdCode(HLReGeoCodeResult result, int district) {
        String adCode = null;
        if (result == null || district > 6) {
            return;
        }

        try {
            for (int level = district; level >= 2; level--) {
                adCode = getAddressPart(result, level);
                if (!TextUtils.isEmpty(adCode)) {
                    result.getReGeoAddress().setAdCode(adCode);
                    break;
                }
            }
            // When no level yields a value, the empty result is written. It is null when district
            // is below 2, because the loop never runs.
            if (TextUtils.isEmpty(adCode)) {
                result.getReGeoAddress().setAdCode(adCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Level 2 maps to the city code, 3 always to an empty value, 4 to the ad code, and any other
     * level to the street number. Null values and failed lookups become "".
     */
    private static String getAddressPart(HLReGeoCodeResult result, int district) {
        String area = "";
        if (result == null) {
            return area;
        }

        try {
            switch (district) {
                case 2:
                    area = result.getReGeoAddress().getCityCode();
                    break;
                case 3:
                    area = "";
                    break;
                case 4:
                    area = result.getReGeoAddress().getAdCode();
                    break;
                case 6:
                default:
                    area = result.getReGeoAddress().getStreetNumber();
                    break;
            }
            if (area == null) {
                area = "";
            }
        } catch (Exception e) {

        }
        return area;
    }


    /**
     * Always returns false.
     */
    public static boolean isEnabled() {
        return false;
    }
}
