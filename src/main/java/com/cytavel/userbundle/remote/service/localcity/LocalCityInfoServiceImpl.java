/*
 * Keeps the user's local city in a private preferences file and falls back to live location data
 * when none is saved. A read returns the saved values only when a non-empty "cityCode" was stored;
 * otherwise it builds the result from LocationManager. Both save paths write the same seven keys
 * with apply() and then send an in-process local broadcast carrying the city, so listeners learn
 * of every save. The read and both saves are synchronized on the instance, so they never
 * interleave on one object.
 */
package com.cytavel.userbundle.remote.service.localcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

public class LocalCityInfoServiceImpl implements ILocalCityInfoService {

    /**
     * Name of the preferences file. The read path and both save paths all use this file, so
     * changing it makes earlier saves invisible.
     */
    private static final String LOCAL_CITY_SP_FILE_NAME = "LocalCitySP";
    private Boolean grayHit = null;

    /**
     * Every result has grayHit set to true, whichever branch fills it. A null context, a missing
     * file or an empty saved cityCode all lead to the location fallback below.
     */
    private synchronized LocalCityInfo createLocalCity(Context context) {
        LocalCityInfo localCityInfo = new LocalCityInfo();
        localCityInfo.setGrayHit(true);

        if (context != null) {
            SharedPreferences sp = getSp(context);
            if (sp != null) {
                String cityCode = getString(sp, "cityCode", "");

                // An empty cityCode counts as "nothing saved". A save whose cityCode was null or
                // "" stores "", so the next read falls back to live location. Other keys default
                // to "" and sourceType to 0 if absent.
                if (!TextUtils.isEmpty(cityCode)) {
                    localCityInfo.setCityCode(cityCode);
                    localCityInfo.setAdCode(getString(sp, "adCode", ""));
                    localCityInfo.setCityName(getString(sp, "cityName", ""));
                    localCityInfo.setAdName(getString(sp, "adName", ""));
                    localCityInfo.setLatitude(getString(sp, "latitude", ""));
                    localCityInfo.setLongitude(getString(sp, "longitude", ""));
                    localCityInfo.setSourceType(getInt(sp, "sourceType", 0));
                    return localCityInfo;
                }
            }
        }

        // Fallback path: latitude and longitude stay unset when getLastLocation() returns null,
        // while the city fields come straight from the manager.
        LocationManager locationManager = LocationManager.getInstance();
        localCityInfo.setCityCode(locationManager.getCityCode4());
        localCityInfo.setAdCode(locationManager.getAdCode2());
        localCityInfo.setCityName(locationManager.getCity());
        localCityInfo.setAdName(locationManager.getCurDistrict());

        AMapLocation aMapLocation = locationManager.getLastLocation();
        if (aMapLocation != null) {
            localCityInfo.setLatitude(String.valueOf(aMapLocation.getLatitude()));
            localCityInfo.setLongitude(String.valueOf(aMapLocation.getLongitude()));
        }

        // The fallback always reports sourceType 1. The stored path returns whatever was saved, or
        // 0 when the key is missing.
        localCityInfo.setSourceType(1);
        return localCityInfo;
    }

    /**
     * Any exception from the read is logged and defValue is returned. SharedPreferences throws
     * ClassCastException when the key holds a non-int.
     */
    private Integer getInt(SharedPreferences sp, String key, Integer defValue) {
        try {
            if (sp != null) {
                return sp.getInt(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    /**
     * Returns null for a null context, which makes both save methods return early without writing
     * or broadcasting.
     */
    private SharedPreferences getSp(Context context) {
        return context != null ? context.getSharedPreferences(LOCAL_CITY_SP_FILE_NAME, Context.MODE_PRIVATE) : null;
    }

    private String getString(SharedPreferences sp, String key, String defValue) {
        try {
            if (sp != null) {
                return sp.getString(key, defValue);
            }
        } catch (Exception e) {
            HiLogger.error(e.toString());
        }
        return defValue;
    }

    @Override
    public LocalCityInfo getLocalCityInfo(Context context) {
        return createLocalCity(context);
    }

    /**
     * Maps null and "" to "", so putString never receives null.
     */
    private String safeString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Null, empty and non-integer text all yield 0. For example, "12" or Integer 12 gives 12,
     * while a Double 3.0 becomes "3.0", parseInt throws, and the result is 0.
     */
    private Integer safeToInt(Object value) {
        if (value == null) {
            return 0;
        }
        String str = value.toString();
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Null becomes "" and any other object becomes its toString(), so map values of any type can
     * be stored as strings.
     */
    private String safeToString(Object value) {
        return safeString(null == value ? "" : value.toString());
    }

    /**
     * localCity must be non-null because its getters are called unguarded. The broadcast carries
     * the caller's original object, not the sanitized strings, and adds the given bundle as
     * extras.
     */
    @Override
    public synchronized void saveLocalCity(Context context, LocalCityInfo localCity, Bundle bundle) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }

        String cityCode = safeString(localCity.getCityCode());
        String adCode = safeString(localCity.getAdCode());
        String cityName = safeString(localCity.getCityName());
        String adName = safeString(localCity.getAdName());
        String latitude = safeString(localCity.getLatitude());
        String longitude = safeString(localCity.getLongitude());
        int sourceType = localCity.getSourceType();

        editor.putString("cityCode", cityCode);
        editor.putString("adCode", adCode);
        editor.putString("cityName", cityName);
        editor.putString("adName", adName);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putInt("sourceType", sourceType);
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // immediate getLocalCityInfo already sees these values.
        editor.apply();

        sendBroadCast(context, localCity, bundle);
    }

    @Override
    public synchronized void saveLocalCityInfo(Context context, Map<?, ?> maps) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }

        String cityCode = safeToString(maps.get("cityCode"));
        String adCode = safeToString(maps.get("adCode"));
        String cityName = safeToString(maps.get("cityName"));
        String adName = safeToString(maps.get("adName"));
        String latitude = safeToString(maps.get("latitude"));
        String longitude = safeToString(maps.get("longitude"));
        int sourceType = safeToInt(maps.get("sourceType"));

        editor.putString("cityCode", cityCode);
        editor.putString("adCode", adCode);
        editor.putString("cityName", cityName);
        editor.putString("adName", adName);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putInt("sourceType", sourceType);
        editor.apply();

        LocalCityInfo localCityInfo = new LocalCityInfo(cityCode, adCode, cityName, adName,
                latitude, longitude, sourceType, true);
        sendBroadCast(context, localCityInfo);
    }

    private void sendBroadCast(Context context, LocalCityInfo lastLocalCity) {
        sendBroadCast(context, lastLocalCity, null);
    }

    /**
     * Nothing is sent without a context. Extras are merged after "localCity", so an extra under
     * that same key would replace it.
     */
    private void sendBroadCast(Context context, LocalCityInfo lastLocalCity, Bundle extras) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.cytavel.userbundle.local_city");
        intent.putExtra("localCity", lastLocalCity);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
