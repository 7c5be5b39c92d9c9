package com.cytavel.mapbundle.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The app's AMap location client. Where no device can locate (a host without GPS or the AMap
 * location service), the system property {@code cytavel.location} = "lat,lng" stands in for the
 * device: each start then answers that position to the listener (again every interval unless the
 * option asks for a single fix) instead of the AMap engine.
 */
public class HLLocationClient extends AMapLocationClient {

    public static final String LOCATION_PROPERTY = "cytavel.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean fedStarted = false;

    private final Runnable feed = new Runnable() {
        @Override
        public void run() {
            if (!fedStarted) {
                return;
            }
            AMapLocation location = settingLocation();
            if (location != null && listener != null) {
                listener.onLocationChanged(location);
            }
            if (option != null && !option.isOnceLocation() && fedStarted) {
                handler.postDelayed(this, Math.max(1000L, option.getInterval()));
            } else {
                fedStarted = false;
            }
        }
    };

    public HLLocationClient(Context context) throws Exception {
        super(context);
    }

    /** The position the setting gives, or null when it is unset or malformed. */
    public static AMapLocation settingLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            AMapLocation location = new AMapLocation("gps");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setAccuracy(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 10f);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
            location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
        super.setLocationListener(listener);
    }

    @Override
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        super.setLocationOption(option);
    }

    @Override
    public void startLocation() {
        if (System.getProperty(LOCATION_PROPERTY) == null) {
            super.startLocation();
            return;
        }
        handler.removeCallbacks(feed);
        fedStarted = true;
        handler.post(feed);
    }

    @Override
    public void stopLocation() {
        fedStarted = false;
        handler.removeCallbacks(feed);
        super.stopLocation();
    }

    @Override
    public boolean isStarted() {
        return fedStarted || super.isStarted();
    }

    @Override
    public AMapLocation getLastKnownLocation() {
        AMapLocation location = settingLocation();
        return location != null ? location : super.getLastKnownLocation();
    }

    @Override
    public void onDestroy() {
        fedStarted = false;
        handler.removeCallbacks(feed);
        super.onDestroy();
    }
}
