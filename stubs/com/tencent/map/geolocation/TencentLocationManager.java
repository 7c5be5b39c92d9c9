// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): no device can locate here, so the
// system property cytavel.location = "lat,lng[,accuracy]" is the position; each request answers it on the
// given looper (again every interval for updates), or ERROR_UNKNOWN with no fix when the setting is unset.
package com.tencent.map.geolocation;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final String LOCATION_PROPERTY = "cytavel.location";

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private boolean mockEnable;
    private Notification foregroundNotification;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public void setMockEnable(boolean enable) {
        mockEnable = enable;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                answer(listener);
            }
        });
        return 0;
    }

    public synchronized int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        final Handler handler = new Handler(looper);
        Runnable feed = new Runnable() {
            @Override
            public void run() {
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) != this) {
                        return;
                    }
                }
                answer(listener);
                handler.postDelayed(this, Math.max(1000L, request == null ? 5000L : request.getInterval()));
            }
        };
        updates.put(listener, feed);
        handler.post(feed);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        updates.remove(listener);
    }

    public void removeLocationListener(TencentLocationListener listener) {
        removeUpdates(listener);
    }

    public void enableForegroundLocation(int id, Notification notification) {
        foregroundNotification = notification;
    }

    public void disableForegroundLocation(boolean removeNotification) {
        foregroundNotification = null;
    }

    private static void answer(TencentLocationListener listener) {
        SettingLocation location = SettingLocation.read();
        if (location == null) {
            listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location source");
        } else {
            listener.onLocationChanged(location, TencentLocation.ERROR_OK, "OK");
        }
    }

    /** A fix read from the setting; it has a position and no address. */
    static final class SettingLocation implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final float accuracy;
        private final long time = System.currentTimeMillis();
        private final long elapsedRealtime = SystemClock.elapsedRealtime();

        private SettingLocation(double latitude, double longitude, float accuracy) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
        }

        static SettingLocation read() {
            String value = System.getProperty(LOCATION_PROPERTY);
            if (value == null) {
                return null;
            }
            String[] parts = value.split(",");
            try {
                return new SettingLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                        parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 10f);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override public double getLatitude() { return latitude; }
        @Override public double getLongitude() { return longitude; }
        @Override public double getAltitude() { return 0; }
        @Override public float getAccuracy() { return accuracy; }
        @Override public float getSpeed() { return 0; }
        @Override public String getProvider() { return "gps"; }
        @Override public long getTime() { return time; }
        @Override public double getDirection() { return 0; }
        @Override public float getBearing() { return 0; }
        @Override public long getElapsedRealtime() { return elapsedRealtime; }
        @Override public int getIndoorLocationType() { return 0; }
        @Override public String getAddress() { return null; }
        @Override public String getCity() { return null; }
        @Override public String getCityCode() { return null; }
        @Override public String getadCode() { return null; }
        @Override public String getDistrict() { return null; }
        @Override public String getProvince() { return null; }
        @Override public String getNation() { return null; }
        @Override public String getStreet() { return null; }
        @Override public String getStreetNo() { return null; }
    }
}
