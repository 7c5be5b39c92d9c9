/*
 * Wraps the shared Amap location manager (HLAmapLocationManager.INSTANCE) in a process-wide
 * singleton. Most reads, listener registrations and start or stop calls go straight to that
 * manager, and this package's listener types are wrapped in adapters on the way. The class also
 * keeps its own record of the last valid fix: onLocationUpdated filters a fix, stores it, writes
 * city and position to the "sp_last_location_city" preferences, and hands the position to
 * HLMLCPositionUpdate and LocationDataStoreManager. A Handler runs a one-shot refresh timer, and
 * an app-state observer reacts to the foreground; both request a single fix when the Amap manager
 * reports that an update is needed. initLocation must run first, because the timer, Tencent and
 * once-location paths return early while appContext is null, and initCache must run before city
 * preferences can be saved or read.
 */
package com.cytavel.mapbundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.location.LocationManagerCompat;
import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.deviceinfo.PrivacyMeta;
import com.cytavel.map.location.amap.HLAmapLocationManager;
import com.cytavel.map.location.amap.inter.HLAmapOnLocationFailListener;
import com.cytavel.map.location.amap.inter.HLAmapOnNeedOpenWifiListener;
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener;
import com.cytavel.map.location.correction.HLMLCPositionUpdate;
import com.cytavel.map.location.sensor.HLSensorManager;
import com.cytavel.map.location.sensor.impl.HLDeviceSensorManagerImpl;
import com.cytavel.map.location.tencent.HLTencentLocationManager;
import com.cytavel.map.location.tencent.model.HLTencentLocationParams;
import com.cytavel.mapbundle.datasource.HLLocationDataSource;
import com.cytavel.mapbundle.datasource.LocationDataStoreManager;
import com.cytavel.mapbundle.inter.HLLocationListener;
import com.cytavel.mapbundle.inter.LocationType;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.model.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Deprecated
public class LocationManager {

    public AMapLocationClient locationClient;

    /**
     * Copy-on-write lists let a loop such as notifyWifiListeners keep iterating while another
     * thread adds or removes listeners, at the cost of a full copy on each change.
     */
    public List<LocationSource.OnLocationChangedListener> locationChangedListeners = new CopyOnWriteArrayList<>();
    public List<OptionLocationListener> optionLocationListeners = new CopyOnWriteArrayList<>();
    public List<OnNeedOpenWifiListener> needOpenWifiListeners = new CopyOnWriteArrayList<>();

    public boolean enabled = true;

    public long lastUpdateTime = 0;

    public boolean backgroundEnabled = false;

    public boolean started = false;

    public Set<String> businessIdentifiers = new CopyOnWriteArraySet<>();

    public int failCount = 0;

    public boolean showNeedOpenWifiIntent = true;

    public boolean showNeedOpenWifiIntentFlag = false;

    /**
     * 记录最新城市信息的pref
     */
    public SharedPreferences cityPrefs;

    /**
     * Set only by initLocation, always to the application context, so holding it statically does
     * not keep an Activity alive; it is null until then.
     */
    public static Context appContext;

    /**
     * Set once when the class loads and set again by the constructor, so it holds the time the
     * singleton was built.
     */
    public static long lastInitTime = System.currentTimeMillis();

    /**
     * Both are written only by onLocationUpdated: firstFixTime is the wall-clock time of the first
     * accepted fix and stays 0 until one arrives; hasValidFix turns true once and is never reset
     * here.
     */
    public static boolean hasValidFix = false;
    public static long firstFixTime = 0;


    public BlockingQueue<Runnable> taskQueue;

    public ThreadPoolExecutor executor;

    /**
     * Last time receiving valid Amap Location Callback
     */
    public long lastFixTime = System.currentTimeMillis();
    /**
     * timer delay, ms
     */
    public static int timerDelayMs = 120000;

    public static long lastLocationTime = 0;

    public static long lastFailTime = 0;

    public static long lastStartTime = 0;

    public ConcurrentHashMap<Integer, Long> requestTimes = new ConcurrentHashMap<>();

    public Map<String, Long> businessTimes = new HashMap<>();

    public AMapLocation lastLocation;
    public RegeocodeResult lastRegeocodeResult;
    /**
     * GPS SWITCH State Listener
     */
    public GpsStatusReceiver gpsStatusReceiver = new GpsStatusReceiver();

    /**
     * The fail and Wi-Fi maps link each caller's listener to the adapter registered with
     * amapManager, so the remove methods can unregister that exact adapter object.
     */
    public Map<OnLocationFailListener, LocationFailListenerAdapter> failListenerAdapters = new HashMap<>();
    public Map<OptionLocationListener, HLAmapOptionLocationListener> optionListenerAdapters = new HashMap<>();
    public Map<OnNeedOpenWifiListener, HLAmapOnNeedOpenWifiListener> wifiListenerAdapters = new HashMap<>();


    /**
     * Created in the constructor, so it is tied to the looper of the thread that first calls
     * getInstance.
     */
    public Handler handler;
    /**
     * LOCATION_MSG is the refresh-timer tick; REMOVE_LOCATION_MSG only cancels a pending tick.
     */
    private static final int LOCATION_MSG = 1000;
    private static final int REMOVE_LOCATION_MSG = 2000;

    public int lastErrorCode = -1;

    public int retryCount = 0;

    public transient boolean locationEnabled = true;

    public static HLSensorManager sensorManager = new HLDeviceSensorManagerImpl();
    public static boolean sensorsEnabled = false;
    
    /**
     * The delegate for nearly every public method, so behaviour after initLocation depends on its
     * state.
     */
    public final static HLAmapLocationManager amapManager = HLAmapLocationManager.INSTANCE;

    public static Context getAppContext(){
        return appContext;
    }

    /**
     * Receives GPS AMapLocation Switch On/Off
     */
    public class GpsStatusReceiver extends BroadcastReceiver {  
        
        /**
         * Reacts to any broadcast it is registered for without checking the action, and restarts
         * the client only when system location is on and locationClient has been set.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLocationEnabled(LocationManager.this, context)
                    && getLocationClient(LocationManager.this) != null) {
                // 判断位置访问开关是打开的
                Logger.info("LocationManager", "LocationClient startLocation");
                getLocationClient(LocationManager.this).startLocation();
            } 

        }  
    } 

    /**
     * check if location is enabled by system settings
     * @param context context
     * @return boolean
     */
    public final boolean checkLocationEnabled(Context context) {
        // Uses the application context's service, and LocationManagerCompat answers the
        // location-enabled question on each API level, including older ones.
        android.location.LocationManager locationManager = (android.location.LocationManager) context
                .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }


    /**
     * 单例模式获取定位服务工具类
     *
     * @return 定位服务管理者LocationManager
     */
    public synchronized static LocationManager getInstance() {
        // The holder class is initialised on the first call, so the constructor, with its
        // observer, handler and delayed Wi-Fi check, runs only then.
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM initialises the holder once, which makes instance a lazily built singleton without
     * explicit locking.
     */
    public static class SingletonHolder {
        public final static LocationManager instance = new LocationManager();

        public static LocationManager getInstance() {
            return instance;
        }

        private SingletonHolder() {
        }
    }


    /**
     * Uses lastFixTime as the record's time rather than a time taken from the fix, so it must run
     * after lastFixTime has been updated, as onLocationUpdated does.
     */
    public final void saveLocationData(AMapLocation amapLocation){
        HLLocationDataSource locationInfo =
                new HLLocationDataSource(amapLocation.getLatitude(),amapLocation.getLongitude(),lastFixTime,
                        amapLocation.getAccuracy(),amapLocation.getGpsAccuracyStatus(),amapLocation.getLocationType());
        LocationDataStoreManager.getInstance().addSource(locationInfo);
    }

    /**
     * Runs once per process. The Wi-Fi check below is posted 5 s later so that initLocation can
     * set appContext first; if it is still null then, the check is skipped and is not retried.
     */
    private LocationManager() {
        observeAppBackground();
        handler = new LocationHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAppContext() != null) {
                    //notify wifi listeners
                    runWifiCheck(LocationManager.this, getAppContext());
                }
            }
        }, 5 * 1000);
        lastInitTime = System.currentTimeMillis();
        initExecutor();
    }



    /**
     * A null app skips setting appContext, but both Tencent and Amap init still run; the Tencent
     * init then returns at once if appContext was never set.
     */
    public void initLocation(Context app) {
        if (app != null) {
            appContext = app.getApplicationContext();
        }
        initTencentLocation();
        amapManager.initAppLocation(app);
    }

    public void initCache(Context app) {
        // Must run before saveLastCityPrefs or getLastLocationInfo do anything, since both skip
        // their work while cityPrefs is null.
        cityPrefs = app.getApplicationContext().getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE);
        amapManager.initCache(app);
    }

    public final void initExecutor() {
        taskQueue = new LinkedBlockingQueue<>();
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    public void initTencentLocation() {
        if (appContext == null) {
            return;
        }
        // Tencent location starts only after privacy consent; otherwise the method returns
        // silently and only Amap runs.
        if (!PrivacyMeta.isPrivacyAgreed(appContext)) {
            return;
        }

        try {
            // Any failure here, such as a missing result, a missing "isOpen" argument or a
            // non-numeric value, is caught below and leaves Tencent off. For example, "1" turns it
            // on, while "0" or null does not.
            String fromAbtest = CytaVelAbTest.getInstance().getAbTestResult(appContext,
                    "202508121912444912",
                    "202508121912445001",
                    null,
                    null)
                    .getVersionArgs().get("isOpen");
            boolean isTencentLocationOpen = (Integer.parseInt(fromAbtest) == 1);
            if (isTencentLocationOpen) {
                HLTencentLocationManager.INSTANCE.initAppLocation(appContext);
            }
        } catch (Exception ignored) {
        }
    }

    public final Boolean isLocationWeak() {
        return amapManager.isLocationWeak();
    }

    public final boolean needsLocationUpdate() {
        return amapManager.isNeedUpdateLocation();
    }

    /**
     * Every listener is called on each check; the flag is true only when the fix is weak and Wi-Fi
     * is off, so listeners also receive false and can hide a prompt.
     */
    public final void notifyWifiListeners(Context context) {
        boolean shouldNotify = isLocationWeak() && !WifiManagerUtil.isWifiEnabled(context);
        for (OnNeedOpenWifiListener listener : needOpenWifiListeners) {
            listener.onNeedOpenWifi(shouldNotify);
        }
    }

    public final void observeAppBackground() {
        if (AppState.getInstance().backGroundState != null) {
            // observeForever never unregisters, which suits a singleton that lives for the whole
            // process; if backGroundState is null at construction, no observer is ever added.
            AppState.getInstance().backGroundState.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isBackGround) {
                    // Fires when the state changes to not-background, that is, when the app comes
                    // to the foreground, and requests one fix only if amapManager reports that an
                    // update is needed.
                    if (!isBackGround && checkNeedUpdate(LocationManager.this)) {
                        Logger.info("LocationManager", "---App enter  background getOnceLocation---");
                        getOnceLocation(getAppContext(), new HLLocationListener(LocationType.ONCE, "HLLocation"));
                    }
                }
            });
        }
    }

    /**
     * 开启或者重开定位计时器
     */
    public final void startLocationTimer() {
        // The timer is armed only with a context and location permission; otherwise the call does
        // nothing and no tick is pending.
        if (appContext == null) {
            return;
        }
        if (!LocationManagerUtil.INSTANCE.hasLocationPermission(appContext)) {
            Logger.info("LocationManager", "noHasLocationPermission");
            return;
        }
        Logger.info("LocationManager", "openLocationTimer");
        if (handler != null) {
            try {
                Message message = Message.obtain();
                message.what = LOCATION_MSG;
                // Removing a pending tick first keeps at most one queued, so repeated calls push
                // the refresh back instead of stacking ticks; with the default 120000 ms, a call
                // at t=0 and another at t=60 s give one tick at t=180 s.
                handler.removeMessages(LOCATION_MSG);
                handler.sendMessageDelayed(message, timerDelayMs);
            } catch (Exception ex) {
                Logger.info("LocationManager", "openLocationTimer:"+ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Restart location timer
     */
    public void restartLocationTimer(){
        // Applies the same context and permission checks as startLocationTimer, but also needs a
        // handler before it cancels the pending tick and arms a new one.
        if (appContext != null && LocationManagerUtil.INSTANCE.hasLocationPermission(appContext)) {
            if (handler != null) {
                handler.removeMessages(LOCATION_MSG);
                // 开启定位的计时器
                startLocationTimer();
            }
        }
    }

    /**
     * Handle locations refresh timer
     */
    public class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            //消息延时处理
            switch (msg.what) {
                // A tick requests at most one fix and schedules no further message, so the refresh
                // repeats only if something calls startLocationTimer again.
                case LOCATION_MSG:
                    if (getAppContext() != null && checkNeedUpdate(LocationManager.this)) {
                        triggerOnceLocation(LocationManager.this);
                    }
                    break;
                case REMOVE_LOCATION_MSG:
                    removeMessages(LOCATION_MSG);
                    break;
                default:
                    //do nothing
            }
        }
    }

    /**
     * Does nothing before initLocation has set appContext.
     */
    public final void requestOnceLocation() {
        if (appContext == null) {
            return;
        }
        this.getOnceLocation(appContext, new HLLocationListener(LocationType.ONCE, "HLLocation"));
    }

    /**
     * Static forwarders used by the inner classes and callbacks; each one calls the matching
     * instance method on the given manager.
     */
    public static boolean checkNeedUpdate(LocationManager manager){
        return manager.needsLocationUpdate();
    }

    public static boolean isLocationEnabled(LocationManager manager, Context context){
        return manager.checkLocationEnabled(context);
    }

    public static void runWifiCheck(LocationManager manager, Context context){
        manager.notifyWifiListeners(context);
    }

    public static void triggerOnceLocation(LocationManager manager){
        manager.requestOnceLocation();
    }

    public void onLocationUpdated(AMapLocation location) {

        // A fix is accepted only with error code 0 and both coordinates non-zero; a fix at
        // latitude 0.0 is therefore dropped together with failed ones.
        if (null != location && 0 == location.getErrorCode()
                && 0.0 != location.getLatitude() && 0.0 != location.getLongitude()) {
            if(firstFixTime == 0){
                firstFixTime = System.currentTimeMillis() ;
            }
            lastLocation = location;
            // lastFixTime must be set before saveLocationData, which stamps the stored record with
            // it.
            lastFixTime = System.currentTimeMillis();
            saveLastCityPrefs(lastLocation);
            saveLocationData(lastLocation);
            float gpsAccuracy = location.getAccuracy();
            // Accuracy values of exactly 0 or 100 leave hasValidFix unchanged; 35 m, for example,
            // sets it true.
            if(gpsAccuracy != 0 && gpsAccuracy != 100){
                hasValidFix = true;
            }
        }
    }

    /**
     * Returns the result it stored, so a caller can store and pass it on in one expression.
     */
    public static RegeocodeResult setLastRegeocodeResult(LocationManager manager, RegeocodeResult result) {
        manager.lastRegeocodeResult = result;
        return result;
    }

    public static AMapLocationClient getLocationClient(LocationManager manager) {
        return manager.locationClient;
    }

    public void addLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        amapManager.addLocationChangedListener(listener);
    }

    public void addNeedOpenWifiListener(OnNeedOpenWifiListener listener) {
        // A listener added twice keeps its first adapter, so one remove call always unregisters it
        // fully.
        if (wifiListenerAdapters.containsKey(listener)) {
            return;
        }
        NeedOpenWifiListenerAdapter adapter = new NeedOpenWifiListenerAdapter(listener);
        wifiListenerAdapters.put(listener, adapter);
        amapManager.addNeedOpenWifiListener(adapter);
    }

    public void addOnLocationFailListener(OnLocationFailListener listener) {
        // Duplicate adds are ignored, so each listener gets one adapter, which remove unregisters.
        if (failListenerAdapters.containsKey(listener)) {
            return;
        }
        LocationFailListenerAdapter adapter = new LocationFailListenerAdapter(listener);
        failListenerAdapters.put(listener, adapter);
        amapManager.addOnLocationFailListener(adapter);
    }

    public boolean addLocationFirstLoadedListener(@Nonnull Runnable callback) {
        return amapManager.addLocationFirstLoadedListener(callback);
    }

    public void disableBackgroundLocation() {
        amapManager.disableBackgroundLocation();
    }

    public void enableBackgroundLocation() {
        amapManager.enableBackgroundLocation();
    }

    public AMapLocation getCurLocation() {
        return amapManager.getCurAMapLocation();
    }

    /**
     * The last fix this process holds, the same as getCurLocation.
     */
    public AMapLocation getLastLocation() {
        return amapManager.getCurAMapLocation();
    }

    /**
     * Takes a fix from another client (LocationManagerUtil) into this record and the shared cache.
     */
    public void updateAMapLocation(AMapLocation location) {
        onLocationUpdated(location);
        amapManager.updateAMapLocation(location);
    }

    public String getCity() {
        return getCurCity();
    }

    public String getCityCode() {
        return getCurCityCode();
    }

    public String getAdCode() {
        return getCurAdCode();
    }

    public String getCityCode4() {
        return getCurCityCode();
    }

    public String getAdCode2() {
        return getCurAdCode();
    }

    /**
     * The city code of the last reverse-geocoded fix (lastRegeocodeResult), or "" before one.
     */
    public String getRegeocodeCityCode() {
        RegeocodeAddress address = lastRegeocodeResult == null ? null : lastRegeocodeResult.getRegeocodeAddress();
        return address == null || address.getCityCode() == null ? "" : address.getCityCode();
    }

    /**
     * The ad code of the last reverse-geocoded fix (lastRegeocodeResult), or "" before one.
     */
    public String getRegeocodeAdCode() {
        RegeocodeAddress address = lastRegeocodeResult == null ? null : lastRegeocodeResult.getRegeocodeAddress();
        return address == null || address.getAdCode() == null ? "" : address.getAdCode();
    }

    public String getCurAdCode() {
        return amapManager.getCurAdCode();
    }

    public String getCurCity() {
        return amapManager.getCurCity();
    }

    public String getCurCityCode() {
        return amapManager.getCurCityCode();
    }

    public String getCurDistrict() {
        return amapManager.getCurDistrict();
    }

    public LatLng getCurLatLng() {
        return amapManager.getCurLatLng();
    }

    public LatLng getLatLng() {
        return getCurLatLng();
    }

    public String getCurStreet() {
        return amapManager.getCurStreet();
    }

    public String getCurStreetNumber() {
        return amapManager.getCurStreetNumber();
    }

    public void removeLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        amapManager.removeLocationChangedListener(listener);
    }

    public void removeNeedOpenWifiListener(OnNeedOpenWifiListener listener) {
        // Unknown listeners are ignored, and the map entry is removed only after amapManager has
        // dropped the adapter.
        HLAmapOnNeedOpenWifiListener adapter = wifiListenerAdapters.get(listener);
        if (adapter != null) {
            amapManager.removeNeedOpenWifiListener(adapter);
            wifiListenerAdapters.remove(listener);
        }
    }

    public void removeOnLocationFailListener(OnLocationFailListener listener) {
        LocationFailListenerAdapter adapter = failListenerAdapters.get(listener);
        if (adapter != null) {
            amapManager.removeOnLocationFailListener(adapter);
            failListenerAdapters.remove(listener);
        }
    }

    /**
     * Writes nothing, and does not update HLMLCPositionUpdate, when either city or city code is
     * empty or when initCache has not run.
     */
    public final void saveLastCityPrefs(AMapLocation location) {
        if (location == null) {
            return;
        }
        String city = location.getCity();
        String cityCode = location.getCityCode();
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(cityCode)) {
            return;
        }
        if (cityPrefs != null) {
            SharedPreferences.Editor editor = cityPrefs.edit();
            editor.putString("lastCity", city);
            editor.putString("lastCityCode", cityCode);
            editor.putString("lastAdCode", location.getAdCode());
            editor.putString("lastDistrict", location.getDistrict());
            editor.putString("lastStreet", location.getStreet());
            editor.putString("lastStreetNumber", location.getStreetNum());
            editor.putString("lastPoiName", location.getPoiName());

            // Numbers are stored as strings, except the long write time, so getLastLocationInfo
            // can return them in a string map without converting.
            editor.putString("lastLat", Double.toString(location.getLatitude()));
            editor.putString("lastLng", Double.toString(location.getLongitude()));
            editor.putLong("timestamp", System.currentTimeMillis());
            editor.putString("lastHAcc", String.valueOf(location.getAccuracy()));
            editor.putString("lastCourse", String.valueOf(location.getBearing()));
            editor.putString("lastSpeed", String.valueOf(location.getSpeed()));
            // apply() writes to disk in the background, while readers of this SharedPreferences
            // object see the new values at once.
            editor.apply();

            // Pass lat/lng to HLMLCPositionUpdate
            HashMap<String, String> params = new HashMap<>();
            params.put("lon", Double.toString(location.getLongitude()));
            params.put("lat", Double.toString(location.getLatitude()));
            params.put("hAcc", Float.toString(location.getAccuracy()));
            params.put("bearing", Float.toString(location.getBearing()));
            params.put("speed", Float.toString(location.getSpeed()));
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
            // the time is the local write time in the default locale, not the fix's own time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
            params.put("time", format.format(new Date(System.currentTimeMillis())));
            HLMLCPositionUpdate.putLocation(params);
        }
    }

    @Deprecated
    public String getLastAdCode() {
        return amapManager.getLastAdCode();
    }

    @Deprecated
    public String getLastAddress() {
        return amapManager.getLastAddress();
    }

    @Deprecated
    public String getLastCityCode() {
        return amapManager.getLastCityCode();
    }

    /**
     * 获取最后的城市详细信息
     *
     * @return 最后的城市信息Map
     */
    @Nullable
    public Map<String, String> getLastLocationInfo() {
        // Returns null before initCache or if a read throws, for example when a key holds a
        // different type; missing keys give null values, except adCode and district, which give
        // "", and timestamp, which gives "0".
        if (cityPrefs != null) {
            try {
                Map<String, String> maps = new HashMap<>();
                maps.put("lat", cityPrefs.getString("lastLat", null));
                maps.put("lng", cityPrefs.getString("lastLng", null));
                maps.put("poiName", cityPrefs.getString("lastPoiName", null));
                // cityName is read from the lastDistrict key, the same key as district below.
                maps.put("cityName", cityPrefs.getString("lastDistrict", null));
                maps.put("cityCode", cityPrefs.getString("lastCityCode", null));
                maps.put("timestamp", String.valueOf(cityPrefs.getLong("timestamp", 0)));

                maps.put("adCode", cityPrefs.getString("lastAdCode", ""));
                maps.put("district", cityPrefs.getString("lastDistrict", ""));

                maps.put("hAcc", cityPrefs.getString("lastHAcc", null));
                maps.put("course", cityPrefs.getString("lastCourse", null));
                maps.put("speed", cityPrefs.getString("lastSpeed", null));

                return maps;
            } catch (Exception e) {
                Logger.error("LocationManager", e);
            }
        }

        return null;
    }

    public void getOnceLocation(Context context, LocationListener listener) {
        // A null listener is passed on as null instead of being wrapped, so the fix is requested
        // with no callback.
        com.cytavel.map.location.amap.inter.LocationListener realListener = null;
        if (listener != null) {
            realListener = new LocationListenerAdapter(listener);
        }
        amapManager.getOnceLocation(context, realListener);
    }

    /**
     * Same as getOnceLocation, but with info passed to amapManager as the business tag of the
     * request.
     */
    public void getOnceLocationWithBusiness(Context context, LocationListener listener, String info) {
        com.cytavel.map.location.amap.inter.LocationListener realListener = null;
        if (listener != null) {
            realListener = new LocationListenerAdapter(listener);
        }
        amapManager.getOnceLocation(context, realListener, info);
    }

    public void setLocationInterval(long interval) {
        amapManager.setInterval(interval);
    }

    public void setMockEnable(boolean isMock) {
        HLTencentLocationManager.INSTANCE.setIsMockEnable(isMock);
        amapManager.setIsMockEnable(isMock);
    }

    /**
     * The form most callers use; the same as startLocation3.
     */
    public void startLocation(Context context, String businessIdentify) {
        startLocation3(context, businessIdentify);
    }

    /**
     * Tencent is started before Amap; synchronized keeps concurrent start and stop calls on this
     * singleton from interleaving.
     */
    public synchronized void startLocation3(Context context, String businessIdentify) {
        startTencentBusinessLocation(businessIdentify);
        amapManager.startLocation(context, businessIdentify);
    }

    public void startTencentBusinessLocation(final String businessIdentify) {
        if (appContext == null) {
            return;
        }
        if (!PrivacyMeta.isPrivacyAgreed(appContext)) {
            return;
        }
        try {
            String fromAbtest = CytaVelAbTest.getInstance().getAbTestResult(appContext,
                            "202508121912444912",
                            "202508121912445001",
                            null,
                            null)
                    .getVersionArgs().get("isOpen");
            boolean isTencentLocationOpen = (Integer.parseInt(fromAbtest) == 1);
            if (isTencentLocationOpen) {
                // On the main thread the Tencent start moves to AsyncTask's shared serial
                // executor; on any other thread it runs inline and blocks the caller.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            HLTencentLocationParams tencentLocationParams = new HLTencentLocationParams();
                            tencentLocationParams.setBusiness(99);
                            tencentLocationParams.setBusinessIdentify(businessIdentify);
                            HLTencentLocationManager.INSTANCE.startLocation(getAppContext(), tencentLocationParams, null);
                        }
                    });
                } else {
                    HLTencentLocationParams tencentLocationParams = new HLTencentLocationParams();
                    tencentLocationParams.setBusiness(99);
                    tencentLocationParams.setBusinessIdentify(businessIdentify);
                    HLTencentLocationManager.INSTANCE.startLocation(appContext, tencentLocationParams, null);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only Amap is stopped here, for the given business identifier.
     */
    public synchronized void stopLocation(String businessIdentify) {
        amapManager.stopLocation(businessIdentify);
    }

    /**
     * Bridges this package's LocationListener to the Amap manager's listener type; a null wrapped
     * listener turns both callbacks into no-ops.
     */
    public static class LocationListenerAdapter implements com.cytavel.map.location.amap.inter.LocationListener {
        public final LocationListener listener;

        public LocationListenerAdapter(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationFail(int type, String errorMsg) {
            if(listener != null){
                listener.onLocationFail(type, errorMsg);
            }
        }

        @Override
        public void onLocationSuccess(AMapLocation aMapLocation) {
            if(listener != null){
                listener.onLocationSuccess(aMapLocation);
            }
        }
    }

    public interface OnLocationFailListener {
        void onLocationFail(int errorCode,String errorMsg);
    }

    /**
     * Registered with amapManager in place of the caller's listener and kept in
     * failListenerAdapters so that removal finds it.
     */
    public static class LocationFailListenerAdapter implements HLAmapOnLocationFailListener {
        public final OnLocationFailListener listener;

        public LocationFailListenerAdapter(OnLocationFailListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationFail(int errorCode, String errorMessage) {
            if(listener != null){
                listener.onLocationFail(errorCode, errorMessage);
            }
        }
    }

    /**
     * Forwards needOpen unchanged; it is registered and removed through wifiListenerAdapters.
     */
    public static class NeedOpenWifiListenerAdapter implements HLAmapOnNeedOpenWifiListener {
        public final OnNeedOpenWifiListener listener;

        public NeedOpenWifiListenerAdapter(OnNeedOpenWifiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onNeedOpenWifi(boolean needOpen) {
            if(listener != null){
                listener.onNeedOpenWifi(needOpen);
            }
        }
    }

    public String getSemanticsInfo() {
        // Returns "" when sensorManager is null, since that static field is public and can be
        // cleared.
        if (sensorManager == null) {
            return "";
        }
        return sensorManager.getSemanticsInfoList();
    }

}
