/*
 * Wraps AMap location clients for the app. One shared continuous client runs while at least one
 * business scene holds it, and separate throwaway clients serve single requests. The newest valid
 * fix is kept in mAMapLocation and mirrored into SharedPreferences. startLocation and stopLocation
 * add and remove scene names. The continuous client calls back into onLocationChanged, which
 * throttles option listeners per type, refreshes the cache, re-arms a two-minute polling timer
 * and, on its first success, starts draining queued one-time callbacks. Single requests and
 * initAppLocation create their own client, take one callback, pass successes through
 * updateAMapLocation and destroy the client. Most paths do nothing until initAppLocation or
 * registerOpenGPSReceiver has set appContext.
 */
package com.cytavel.map.location.amap.impl

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.notification.NotificationHelper
import com.cytavel.map.location.amap.base.HLAmapLocationFactory
import com.cytavel.mapbundle.datasource.HLLocationDataSource
import com.cytavel.map.location.amap.inter.HLAmapLocationListener
import com.cytavel.map.location.amap.inter.HLAmapOnLocationFailListener
import com.cytavel.map.location.amap.inter.HLAmapOnNeedOpenWifiListener
import com.cytavel.map.location.amap.inter.HLAmapOptionLocationListener
import com.cytavel.map.location.amap.inter.LocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.amap.model.HLAmapLocationType
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.amap.utils.AMapLocationAbUtils
import com.cytavel.map.location.amap.utils.HLAMapUbtUtils
import com.cytavel.map.location.amap.utils.HLAmapBackgroundLocationManager
import com.cytavel.map.location.amap.utils.HLAmapLocationConsumeRecorder
import com.cytavel.map.location.amap.utils.HLAmapLocationConsumeTimeUtil
import com.cytavel.map.location.amap.utils.HLAmapLocationDataStoreManager
import com.cytavel.map.location.amap.utils.HLAmapLocationManagerUtil
import com.cytavel.map.location.amap.utils.HLAmapPageNameUtils
import com.cytavel.map.location.amap.utils.HLAmapWifiManagerUtil
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.map.location.sensor.HLSensorManager
import com.cytavel.map.location.sensor.impl.HLDeviceSensorManagerImpl
import com.cytavel.map.location.service.LocationServiceManager
import com.cytavel.map.location.service.inter.HelloLocationListener
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationBusinessType
import com.cytavel.map.location.service.model.LocationParams
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.ThreadPoolExecutor

/**
 * The instance itself implements AMapLocationListener because prepareLocationClient registers it
 * as the listener of the shared continuous client, so every continuous fix arrives in
 * onLocationChanged below.
 */
class HLAmapLocationManagerImpl : AMapLocationListener {
    /**
     * Shared continuous client. prepareLocationClient creates it lazily and onDestroy nulls it.
     * Single-request clients are locals and never stored here.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Option for mLocationClient. It is built once by prepareLocationOption, and setInterval edits
     * it and reapplies it.
     */
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Cached last good fix. Only updateAMapLocation writes it, and only for errorCode 0 with
     * non-zero latitude and longitude. The cur* getters, recordLocation and the launch report read
     * it.
     */
    private var mAMapLocation: AMapLocation? = null
    // 获取一次定位的startTime
    private var startTime: Long = 0

    /**
     * Receives results from the continuous client and from initAppLocation's temporary client.
     * startLocation reassigns its type and scene on the same object instead of replacing it.
     */
    private var hlLocationListener: HLAmapLocationListener? = null
    /**
     * Each of these timestamps uses 0 to mean "not yet". The first successful call fills it in,
     * and ubtLaunchCollect reports it.
     */
    private var firstGetOnceLocationTime: Long = 0
    private var firstGetStartLocationTime: Long = 0
    private var launchLocationTime: Long = System.currentTimeMillis()
    /**
     * Created lazily by addOnLocationFailListener, so dispatchFail returns early while nobody has
     * registered.
     */
    private var locationFailListeners: MutableList<HLAmapOnLocationFailListener>? = null

    private var appContext: Context? = null

    /**
     * A duplicate is rejected by a contains check before add. Copy-on-write lets a listener remove
     * itself during onLocationChanged's loop without breaking the iteration.
     */
    private val onLocationChangedListeners = CopyOnWriteArrayList<LocationSource.OnLocationChangedListener>()

    private val optionLocationListeners = CopyOnWriteArrayList<HLAmapOptionLocationListener>()

    private val onNeedOpenWifiListeners = CopyOnWriteArrayList<HLAmapOnNeedOpenWifiListener>()

    /**
     * Read when the continuous option is first built and on every single-request option. Changing
     * it later does not reach an option that already exists.
     */
    private var isMockEnable = true

    /**
     * Last error from any path, including the locally invented codes -1, -2, -3, -4 and -999 set
     * in getOnceLocation. ubtLaunchCollect reports it.
     */
    private var lastErrorCode: Int = 0

    /**
     * Refreshed at the end of each initAppLocation call. It is only reported, never used to decide
     * anything here.
     */
    private var backgroundPermission: Boolean = false

    // Whether the first location time has been recorded
    private var isRecorded = false

    // 重试次数
    private var retryTime: Int = 0


    companion object {
        const val TAG = "HLAmapLocationManager"
        /**
         * Starts one polling cycle. LocationHandler re-checks staleness when the message arrives.
         */
        private const val MSG_HL_LOCATION_TIMER_START = 1000
        /**
         * Only removes pending start messages when handled.
         */
        private const val MSG_HL_LOCATION_TIMER_STOP = 2000
        /**
         * 2 * 60 * 1000 = 120000 ms, the same threshold that isNeedUpdateLocation writes as a
         * literal.
         */
        private const val HL_LOCATION_POLLING_TIME = 2 * 60 * 1000
        /**
         * Caps retryTime in initAppLocationSync. With the check retryTime < 3, at most three extra
         * initAppLocation attempts follow the first one.
         */
        private const val INIT_MAX_LOCATION_TIMES = 3
        /**
         * Notification id passed to enableBackgroundLocation.
         */
        private const val BACKGROUND_NOTIFY_ID = 10247
    }

    /**
     * Opened by prepareLocationClient or initCache. Until then the cur* getters' fallback yields
     * "" and saveCityInfo writes nothing.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Names of the scenes currently holding the continuous client. Because it is a set, starting
     * the same scene twice counts once, and a single stop releases it.
     */
    private val locationBusinessScene = CopyOnWriteArraySet<String>()

    /**
     * True until the first successful continuous fix. That fix flips it and launches the callback
     * drain loop exactly once. checkCurMapLocationUpdate also reads it.
     */
    private var isFirst = true

    /**
     * -1 until recordStartLocationTime stores the permission value returned by
     * HLAmapLocationManagerUtil.isLocationGranted. isLocationWeak only reacts to the value 0.
     */
    private var curPermission: Int = -1

    /**
     * Cleared by any local getOnceLocation request. While it is still true after the first
     * continuous success, checkCurMapLocationUpdate fires one fallback request instead of waiting
     * for the timer.
     */
    @Transient
    private var isFirstUseCurLocation = true

    /**
     * Wall time of the first fix accepted by updateAMapLocation. Set once.
     */
    private var firstLocSuccessTime: Long = 0

    // 上次定位更新时间 时间戳
    private var lastUpdateLocationTime: Long = System.currentTimeMillis()

    // 存放单次定位的开始时间
    private val onceStartTimes = ConcurrentHashMap<Int, Long>()
    // 是否有过高精度定位
    private var hasHighAccuracyLoc: Boolean = false

    // 是否已开始定位
    private var didStartLocation: Boolean = false
    // 开始定位时间
    private var startLocationTime: Long = 0
    // 首次定位结束是否已记录
    private var recordTimeEnd: Boolean = false

    // 应用定位首次调用时间
    private var firstInitAppLocationTime: Long = 0
    
    // 按定位类型存储最后回调时间
    private val lastCallBacks: MutableMap<String?, Long> = hashMapOf()


    /**
     * Bound to the main looper, so the timer and the delayed init tasks run on the UI thread.
     */
    private var mHandler: Handler? = LocationHandler()

    /**
     * One instance is registered and unregistered, so unRegisterOpenGPSReceiver removes exactly
     * what registerOpenGPSReceiver added.
     */
    private val gpsStatusReceiver = GpsStatusReceiver()

    /**
     * Fed every accepted fix by handleLocationData and queried by the semantics getters.
     */
    private val sensorManager: HLSensorManager = HLDeviceSensorManagerImpl()

    // 线程池 执行回调
    private var mCallbackExecutor: ThreadPoolExecutor? = null
    // 任务队列 存放回调任务
    private var mCallbackQueue: BlockingQueue<Runnable>? = null

    /**
     * Properties declared above, including mHandler and the null executor fields, are initialised
     * before this block runs. Startup work is staggered: privacy and optional sensor init after
     * 300 ms, the Wi-Fi weakness check after 5 s, and the launch report after 10 s. The first two
     * only act if appContext is set by then.
     */
    init {
        observeAppState()
        mHandler?.postDelayed({
            appContext?.let { HLAmapLocationManagerUtil.initUserPrivacy(it) }
            appContext?.let {
                if (AMapLocationAbUtils.initLocationTimes(it)) {
                    //以频率进行初始化服务
                    sensorManager.initialize()
                }
            }
        }, 300L)

        mHandler?.postDelayed({ ubtLaunchCollect() }, 10 * 1000L)
        mHandler?.postDelayed({
            appContext?.let {
                locationWeakCallback(it)
            }
        }, 5 * 1000L)
        // Resets the launch reference after the tasks are scheduled, so the reported launch time
        // is construction time.
        launchLocationTime = System.currentTimeMillis()
        // Must run in init, because addLocationFirstLoadedListener and initAppLocation use the
        // queue and executor, and both are null until this call.
        initCallbackService()

    }

    /**
     * The timer repeats through a chain of calls: START → requestLocation → the single request's
     * callback → reStartLocationTimer → openLocationTimer posts the next START 120 s later.
     */
    @SuppressLint("HandlerLeak")
    internal inner class LocationHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_HL_LOCATION_TIMER_START -> {
                    // A START arriving while the cache is still fresh (updated within 120 s) does
                    // nothing, and nothing re-posts the timer in that case.
                    if (appContext != null && isNeedUpdateLocation()) {
                        requestLocation()
                    }
                }
                MSG_HL_LOCATION_TIMER_STOP -> {
                    removeMessages(MSG_HL_LOCATION_TIMER_START)
                }
            }
        }
    }

    /**
     * The unbounded queue holds one-time callbacks until the first continuous success.
     * Executors.newCachedThreadPool returns a ThreadPoolExecutor, so the cast holds. The same pool
     * also runs initAppLocationSync and the drain loop.
     */
    private fun initCallbackService() {
        mCallbackQueue = LinkedBlockingQueue()
        mCallbackExecutor = Executors.newCachedThreadPool() as ThreadPoolExecutor
    }

    // 检查当前定位缓存是否需要更新
    private fun checkCurMapLocationUpdate() {
        if (appContext == null) return
        try {
            if (HLAmapLocationManagerUtil.isLocationEmpty(mAMapLocation) || !isLocationAvailable(mAMapLocation)) {
                Logger.info(TAG, "getCurAMapLocation 无效")
                //缓存无定位数据，发起单次定位兜底
                if (isFirstUseCurLocation && !isFirst) {
                    Logger.info(TAG, "getCurAMapLocation == null, 发次单次定位兜底")
                    requestLocation()
                    return
                }
                if (isNeedUpdateLocation()) {
                    openLocationTimer()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(TAG, "e:${e.localizedMessage}")
        }
    }

    /**
     * Single request with type ONCE and scene "HLLocation". It returns silently when appContext is
     * null.
     */
    private fun requestLocation() {
        val tmpContext = appContext ?: return
        getOnceLocation(
            tmpContext,
            HLAmapLocationListener(HLAmapLocationType.ONCE, "HLLocation")
        )
    }

    /**
     * Strictly greater than: with the last update at t, this is false at t+120000 and true from
     * t+120001.
     */
    fun isNeedUpdateLocation(): Boolean {
        return System.currentTimeMillis() - lastUpdateLocationTime > 120000
    }

    /**
     * Removing any pending START before sending keeps at most one queued. Each call pushes the
     * next poll to 120 s after the latest call. Without location permission, no timer is armed.
     */
    private fun openLocationTimer() {
        if (appContext == null) return

        if (!HLAmapLocationManagerUtil.hasLocationPermission(appContext!!)) {
            Logger.info(TAG, "noHasLocationPermission")
            return
        }

        Logger.info(TAG, "openLocationTimer")

        try {
            val message = Message.obtain()
            message.what = MSG_HL_LOCATION_TIMER_START
            mHandler?.removeMessages(MSG_HL_LOCATION_TIMER_START)
            mHandler?.sendMessageDelayed(message, HL_LOCATION_POLLING_TIME.toLong())
        } catch (e: Exception) {
            Logger.info(TAG, "openLocationTimer:${e.localizedMessage}")
        }
    }

    /**
     * Only registers when backGroundState exists. observeForever keeps the observer for the
     * process lifetime. A false value combined with a cache older than two minutes triggers a
     * single request. That request fails with -3 if appContext is still null.
     */
    private fun observeAppState() {
        if (null != AppState.getInstance().backGroundState) {
            AppState.getInstance().backGroundState.observeForever { b->
                if (!b) {
                    if (isNeedUpdateLocation()) {
                        Logger.info(TAG, "---App enter  background getOnceLocation---")
                        getOnceLocation(
                            appContext,
                            HLAmapLocationListener(HLAmapLocationType.ONCE, "HLLocation")
                        )
                    }
                }
            }
        }
    }

    /**
     * Any exception thrown by a listener is swallowed and ends the loop, so the listeners after it
     * get nothing for that failure.
     */
    private fun dispatchFail(errorCode: Int, msg: String) {
        try {
            locationFailListeners ?: return
            for (l in locationFailListeners!!) {
                l.onLocationFail(errorCode,msg)
            }
        }catch (e: Exception){

        }
    }

    /**
     * Does nothing unless recording is enabled. protocolHLLocation true means a single request
     * (ONCE), false means the continuous client (CONTINUOUS). A null scene list attributes the
     * result to the top activity's page name ("" if lookup fails). A non-null list attributes it
     * to those scenes. onLocationChanged always passes a list, possibly empty, so continuous
     * results always go the scene route.
     */
    private fun recordLocation(location: AMapLocation?, businessScene: List<String>?, protocolHLLocation: Boolean) {
        if(!HLAmapLocationConsumeRecorder.enableRecord) return
        val consumeType =  if(protocolHLLocation){
            HLAmapLocationConsumeType.ONCE
        } else {
            HLAmapLocationConsumeType.CONTINUOUS
        }
        val pages = mutableListOf<String>()
        if(businessScene == null){
            val curPageName =
                try{
                    ActivityUtils.getTopActivity()?.let{ HLAmapPageNameUtils.getPageName(it) } ?: ""
                } catch (e: Exception) {
                    "".also {
                        Log.e(TAG, e.toString(), e)
                    }
                }
            pages.add(curPageName)
        }
        // Success counts 1.0 per result. Any other outcome, including a null location, is recorded
        // as an error together with the previous cached fix, if there is one.
        if(location != null && location.errorCode == 0) {
            if(businessScene == null){
                HLAmapLocationManagerUtil.recordLocationCountForPages(
                    HLAmapLocationManagerType.LOCATION_MANAGER,
                    pages, 1.0, consumeType)
            }else{
                HLAmapLocationManagerUtil.recordLocationCountForScenes(
                    HLAmapLocationManagerType.LOCATION_MANAGER,
                    businessScene.filterNotNull(), 1.0, consumeType)
            }
        } else {
            val lastLocations = mutableListOf<HLLocation>()
            mAMapLocation?.let {
                lastLocations.add(HLLocation(it))
            }
            // A null location yields an empty error code string rather than a number.
            val errorCode = location?.errorCode?.toString() ?: ""
            if(businessScene == null) {
                HLAmapLocationManagerUtil.recordLocationErrorForPages(
                    HLAmapLocationManagerType.LOCATION_MANAGER,
                    pages, lastLocations, errorCode, consumeType
                )
            } else {
                HLAmapLocationManagerUtil.recordLocationErrorForScenes(
                    HLAmapLocationManagerType.LOCATION_MANAGER,
                    businessScene.filterNotNull(), lastLocations, errorCode, consumeType
                )
            }
        }
    }

    /**
     * Refreshes curPermission on every call. The start time is taken once, only when permission is
     * granted and no first-location measurement is running or finished.
     */
    private fun recordStartLocationTime(context: Context?) {
        if (context != null) {
            val (granted, permission) = HLAmapLocationManagerUtil.isLocationGranted(context)
            curPermission = permission
            if (!recordTimeEnd && !didStartLocation && granted) {
                startLocationTime = System.currentTimeMillis()
                didStartLocation = true
            }
        }
    }

    /**
     * A snapshot taken 10 s after construction. Values still 0 or -1 at that moment are reported
     * as they are.
     */
    private fun ubtLaunchCollect() {
        HLAMapUbtUtils.ubtLaunchCollect(mAMapLocation,firstLocSuccessTime,launchLocationTime,firstGetStartLocationTime, firstGetOnceLocationTime, firstInitAppLocationTime,lastErrorCode, curPermission, backgroundPermission)
    }

    /**
     * With curPermission 0, an empty cache or a cache that has never held a high-accuracy fix
     * counts as weak. Any other permission value, including the initial -1, is never weak.
     */
    fun isLocationWeak(): Boolean {
        if(curPermission == 0 && (HLAmapLocationManagerUtil.isLocationEmpty(mAMapLocation) || !hasHighAccuracyLoc)) {
            return true
        }
        return false
    }

    /**
     * Invoked once, from init after 5 s. A listener added later does not get this signal. The flag
     * passed is true only when the location is weak and Wi-Fi is off.
     */
    private fun locationWeakCallback(context: Context) {
        val hasOpenWifi = isLocationWeak() && !HLAmapWifiManagerUtil.isWifiEnabled(context)
        for (l in onNeedOpenWifiListeners) {
            l.onNeedOpenWifi(hasOpenWifi)
        }
    }

    // 开启带notification的后台定位
    fun enableBackgroundLocation() {
        // Silently skipped without notification permission. It also does nothing before
        // startLocation has created the continuous client.
        if (!HLAmapLocationManagerUtil.hasNotifyPermission(appContext)) return

        if (mLocationClient != null) {
            mLocationClient!!.enableBackgroundLocation(BACKGROUND_NOTIFY_ID, buildNotification())
            Logger.info(TAG, "enableBackgroundLocation: true")
        }
    }

    // 关闭后台定位
    fun disableBackgroundLocation() {
        if (mLocationClient != null) {
            mLocationClient?.disableBackgroundLocation(true)
            Logger.info(TAG, "disableBackgroundLocation: false")
        }
    }

    /**
     * Throws if appContext is null, because of the !! on it. Tapping the notification opens the
     * portal activity by class name.
     */
    fun buildNotification(): Notification {
        val builder: NotificationCompat.Builder?
        val ID: String = NotificationHelper.getChannelId()
        builder = NotificationCompat.Builder(appContext!!, ID)
        val intent = Intent()
        intent.setClassName(appContext!!, "com.cytavel.atlas.business.portal.PortalActivity")
        val title = AppUtils.getAppName()

        // On API 31 (S) and later, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there.
        val mFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated builds reuse and update one
        // PendingIntent.
        builder.setContentIntent(PendingIntent.getActivity(appContext, 0, intent, mFlags))
        builder.setSmallIcon(AppResourceHelper.getInstance().getSmallIcon())
            .setContentTitle(title)
            .setContentText(title + "使用中")
            .setOnlyAlertOnce(true)
            .setWhen(System.currentTimeMillis())
        return builder.build()
    }

    /**
     * Shares the instance monitor with startLocation, so adding and removing scenes cannot
     * interleave.
     */
    @Synchronized
    fun stopLocation(businessScene: String) {
        stopLocationInner(businessScene)
    }

    private fun stopTimer() {
        mHandler?.removeMessages(MSG_HL_LOCATION_TIMER_START)
    }

    /**
     * openLocationTimer repeats the permission check and the message removal, so this is
     * equivalent to calling it directly when appContext is set.
     */
    fun reStartLocationTimer() {
        if (appContext != null && HLAmapLocationManagerUtil.hasLocationPermission(appContext!!)) {
            mHandler?.removeMessages(MSG_HL_LOCATION_TIMER_START)
            openLocationTimer()
        }
    }

    /**
     * A null context skips the permission check but then creates no client, since
     * prepareLocationClient returns on null. When the client is already running, the scene is
     * still added and whitelisted before the early return.
     */
    @Synchronized
    fun startLocation(context: Context?, businessScene: String) {
        Logger.info("$TAG ------- startLocation ------- $businessScene")

        // The -2 failure goes to the fail listeners because this method has no listener of its
        // own.
        if (context != null && !HLAmapLocationManagerUtil.hasLocationPermission(context)) {
            Logger.info("$TAG 无定位权限 $businessScene")
            dispatchFail(-2, "无定位权限")
            return
        }
        // "BackgroundScene" can only join a set that is already non-empty. Example: with no scenes
        // it is ignored; with {A} the set becomes {A, BackgroundScene}.
        if (businessScene == "BackgroundScene" && locationBusinessScene.isEmpty()) {
            return
        }
        locationBusinessScene.add(businessScene)
        HLAmapBackgroundLocationManager.activateBusinessWhiteList(businessScene)
        if (mLocationClient != null && mLocationClient!!.isStarted) return
        prepareLocationClient(context)
        HLAmapBackgroundLocationManager.register(context)
        // The listener's scene becomes the latest caller's scene, even though results are shared
        // by all scenes.
        if (hlLocationListener == null) {
            hlLocationListener = HLAmapLocationListener(HLAmapLocationType.ETERNA, businessScene)
        }
        hlLocationListener?.businessSceneId = businessScene
        hlLocationListener?.type = HLAmapLocationType.ETERNA
        mLocationClient?.startLocation()
        if (firstGetStartLocationTime == 0L) {
            firstGetStartLocationTime = System.currentTimeMillis()
        }

        // Restarts the elapsedRealtime clock and clears isRecorded, so the next callback with a
        // code other than 12 is timed once.
        startTime = SystemClock.elapsedRealtime()
        isRecorded = false
        recordStartLocationTime(context)
    }

    /**
     * Also re-entered by initAppLocationSync's retries with appContext. appContext is stored
     * before the permission check, so a caller without permission still enables the handler tasks
     * and getters.
     */
    fun initAppLocation(context: Context?) {
        HLAmapLocationManagerUtil.initUserPrivacy(context)
        Logger.info("$TAG-------- initAppLocation --------")
        if (context != null) {
            appContext = context.applicationContext
        }
        if (context != null && !HLAmapLocationManagerUtil.hasLocationPermission(context)) {
            Logger.info("${TAG}initAppLocation 无定位权限")
            return
        }
        appContext = context?.applicationContext
        if (context == null) return
        // Arms first-fix timing before the client starts, so the first callback can close the
        // measurement.
        recordStartLocationTime(context)
        try {
            // 主线程时放到线程池中初始化
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                // On the main thread the client is built on the pool. If the pool has been shut
                // down by the drain loop's error path, execute throws and the catch below only
                // logs it.
                mCallbackExecutor?.execute { initAppLocationSync(context) }
            } else {
                initAppLocationSync(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e("${TAG}init Location exception :" + e.localizedMessage)
        }
        // Runs even when initialisation failed, as long as context is non-null and permission was
        // granted.
        backgroundPermission = HLAmapLocationManagerUtil.isBackgroundLocationGranted(context)
    }

    /**
     * Builds a temporary client with the location cache enabled, takes its first callback and
     * destroys it. Null and failed results retry through initAppLocation until retryTime reaches
     * 3. A success updates the shared cache just as continuous fixes do.
     */
    private fun initAppLocationSync(context: Context) {

        val locationClient = HLAmapLocationFactory.createLocationClient(context.applicationContext)
        HLAmapBackgroundLocationManager.register(context)

        // Also covers a failed privacy setup. No retry happens on this path.
        if (locationClient == null) {
            Logger.info("HLAmapLocationManager-- initAppLocation is LocationFail--")
            return
        }

        val option = HLAmapLocationFactory.createLocationClientOption(1000)
        option.isLocationCacheEnable = true
        // Random key so that concurrent attempts do not share a start time. The callback reads the
        // key back with !!.
        val startOnceLocation = ThreadLocalRandom.current().nextInt()
        onceStartTimes[startOnceLocation] = SystemClock.elapsedRealtime()
        if (hlLocationListener == null) {
            hlLocationListener = HLAmapLocationListener(HLAmapLocationType.ONCE, "HLApp")
        }

        // The client and the key are captured here, so each attempt stops and destroys only its
        // own client.
        locationClient.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (aMapLocation == null) {
                    Logger.info("HLAmapLocationManager-------- initAppLocation aMapLocation is null --------")
                    // A retry starts a new attempt before this client is destroyed on the next
                    // lines.
                    if (retryTime < INIT_MAX_LOCATION_TIMES) {
                        retryTime++
                        initAppLocation(appContext)
                    }
                    locationClient.stopLocation()
                    locationClient.onDestroy()
                    return
                }
                // Timing is skipped for code 12, the code onLocationChanged logs as permission
                // denied.
                if (aMapLocation.errorCode != 12) {
                    HLAmapLocationConsumeTimeUtil.recordLocationTime(
                        onceStartTimes[startOnceLocation]!!,
                        aMapLocation
                    )
                }

                //第一次回调
                if (!recordTimeEnd && didStartLocation) {
                    // Shares recordTimeEnd with onLocationChanged, so whichever client reports
                    // first closes the first-fix measurement.
                    recordTimeEnd = HLAMapUbtUtils.recordFirstEndLocationTime(aMapLocation.errorCode == 0, didStartLocation,startLocationTime)
                }

                //定位成功，更新定位缓存提供给其他业务方使用
                if (aMapLocation.errorCode == 0) {
                    Logger.info("HLAmapLocationManager-------- initAppLocation success --------")
                    // Notifies before the cache update, so this listener cannot yet see the new
                    // fix through the getters.
                    hlLocationListener?.onLocationSuccess(aMapLocation)
                    // 定位成功,更新缓存
                    updateAMapLocation(aMapLocation)
                } else {
                    Logger.info("HLAmapLocationManager-------- initAppLocation fail --------")
                    hlLocationListener?.onLocationFail(
                        aMapLocation.errorCode,
                        aMapLocation.errorInfo
                    )
                    lastErrorCode = aMapLocation.errorCode
                    // Example: the first attempt fails with retryTime 0 → retries at 1, 2 and 3; a
                    // fourth failure stops retrying.
                    if (retryTime < INIT_MAX_LOCATION_TIMES) {
                        retryTime++
                        initAppLocation(appContext)
                    }
                }
                //注销
                locationClient.stopLocation()
                // Runs on both success and failure, so no temporary client outlives its first
                // callback.
                locationClient.onDestroy()
            }

        })
        locationClient.setLocationOption(option)

        // The assignment below runs on every call, retries included, so it holds the latest
        // attempt's start time.
        locationClient.startLocation()
        //首次初始化定位耗时
        firstInitAppLocationTime = System.currentTimeMillis()
    }

    private fun stopLocationInner(businessScene: String) {
        Logger.info("$TAG ------- stopLocation ------- $businessScene")
        // Removing an absent scene is harmless; the stop check below still runs.
        locationBusinessScene.remove(businessScene)
        //后台场景移除或没有剩余场景时，停止定位
        if (businessScene == "BackgroundScene" || locationBusinessScene.isEmpty()) {
            // Removing "BackgroundScene" stops the shared client even if other scenes remain.
            // Example: {A, BackgroundScene} minus BackgroundScene leaves {A}, yet the client is
            // destroyed. Stopping A while BackgroundScene remains keeps it running.
            HLAmapBackgroundLocationManager.deactivateBusinessWhiteList(businessScene)
            // onDestroy also clears every handler message and callback, including pending init
            // tasks. Without a client, only stopTimer runs.
            mLocationClient?.let {
                it.stopLocation()
                onDestroy()
                unRegisterOpenGPSReceiver()
            }
            stopTimer()
        }
    }

    private fun prepareLocationClient(context: Context?) {
        if (context == null) return

        // Re-opened on every call, even when the client already exists.
        sharedPreferences = context.applicationContext.getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE)
        // The client is created at most once per lifetime. After onDestroy nulls it, the next
        // startLocation builds a new one with the same option.
        if (mLocationClient == null) {
            try {
                mLocationClient = HLAmapLocationFactory.createLocationClient(context.applicationContext)
                // Registers this instance, so continuous results reach onLocationChanged.
                mLocationClient?.setLocationListener(this)
                prepareLocationOption()
                if (mLocationClient != null && locationOption != null) {
                    mLocationClient?.setLocationOption(locationOption)
                }
                // Also sets appContext. An exception anywhere above is swallowed and can leave a
                // client without option or receiver.
                registerOpenGPSReceiver(context)
                Logger.info(TAG, "prepareLocationClient")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Lets the cur* getters fall back to stored values before any location client exists.
     */
    fun initCache(context: Context) {
        sharedPreferences = context.applicationContext.getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE)
    }

    /**
     * 初始化locationOption
     */
    private fun prepareLocationOption() {
        if (locationOption == null) {
            // Built only while null. Later calls keep the existing option and any interval set on
            // it.
            locationOption = HLAmapLocationFactory.createLocationClientOption(1000)
            locationOption?.isMockEnable = isMockEnable
            // Without appContext the option stays without the cache flag, and it is never
            // revisited because it is now non-null.
            if (appContext == null) return
            locationOption?.isLocationCacheEnable = true
        }
    }

    /**
     * 注册 gps 开启情况接收
     *
     * @param context 上下文
     */
    fun registerOpenGPSReceiver(context: Context) {
        appContext = context.applicationContext
        val filter = IntentFilter()
        filter.addAction("android.location.PROVIDERS_CHANGED")
        try {
            appContext?.apply {
                // Registering the same receiver again is not prevented here. Exceptions are
                // printed and ignored.
                registerReceiver(gpsStatusReceiver, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unRegisterOpenGPSReceiver() {
        try {
            appContext?.apply {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught here.
                unregisterReceiver(gpsStatusReceiver)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefers the live cache when its field is non-empty, then the stored value, then "" when
     * preferences are not open. The other cur* getters below follow the same order with their own
     * keys.
     */
    val curCity: String?
        get() {
            mAMapLocation?.apply {
                if (!TextUtils.isEmpty(city)) {
                    return city
                }
            }
            return sharedPreferences?.getString("lastCity", "") ?: ""
        }


    val curCityCode: String?
        get() {
            mAMapLocation?.apply {
                if (!TextUtils.isEmpty(cityCode)) {
                    return cityCode
                }
            }
            return sharedPreferences?.getString("lastCityCode", "") ?: ""
        }

    val curAdCode: String?
        get() {
            mAMapLocation?.apply {
                if (!TextUtils.isEmpty(adCode)) {
                    return adCode
                }
            }
            // saveCityInfo requires only city and cityCode to be non-empty, so this stored value
            // can be empty while the city is set.
            return sharedPreferences?.getString("lastAdCode", "") ?: ""
        }
    /**
     *　获取当前区(县)
     */
    val curDistrict: String?
        get() {
            mAMapLocation?.apply {
                if (!TextUtils.isEmpty(district)) {
                    return district
                }
            }
            return sharedPreferences?.getString("lastDistrict", "") ?: ""
        }
    /**
     *　获取当前街道
     */
    val curStreet: String?
        get() {
            mAMapLocation?.apply {
                if (!TextUtils.isEmpty(street)) {
                    return street
                }
            }
            return sharedPreferences?.getString("lastStreet", "") ?: ""
        }

    /**
     *　获取当前门牌号
     */
    val curStreetNumber: String?
        get() {
            mAMapLocation?.apply {
                if (!TextUtils.isEmpty(streetNum)) {
                    return streetNum
                }
            }
            return sharedPreferences?.getString("lastStreetNumber", "") ?: ""
        }

    // 判断坐标是否在高德数据可用范围内
    fun isLocationAvailable(location: Location?): Boolean {
        return if (location == null) false else CoordinateConverter.isAMapDataAvailable(location.latitude, location.longitude)
    }

    // 保存定位城市信息
    private fun saveCityInfo(aMapLocation: AMapLocation?) {
        if (aMapLocation == null) return
        if (!TextUtils.isEmpty(aMapLocation.city) &&
                !TextUtils.isEmpty(aMapLocation.cityCode)
        ) {
            sharedPreferences?.apply {
                edit().run {
                    putString("lastCity", aMapLocation.city)
                    putString("lastCityCode", aMapLocation.cityCode)
                    putString("lastAdCode", aMapLocation.adCode)
                    putString("lastDistrict", aMapLocation.district)
                    putString("lastStreet", aMapLocation.street)
                    putString("lastStreetNumber", aMapLocation.streetNum)
                    putString("lastPoiName", aMapLocation.poiName)
                    putString("lastLat", aMapLocation.latitude.toString())
                    putString("lastLng", aMapLocation.longitude.toString())
                    putLong("timestamp", System.currentTimeMillis())
                    putString("lastHAcc", aMapLocation.accuracy.toString())
                    putString("lastCourse", aMapLocation.bearing.toString())
                    putString("lastSpeed", aMapLocation.speed.toString())
                    // apply() writes asynchronously, so a read right after may still see the old
                    // values in another process, though not through this same instance.
                    apply()
                }
            }
            val userLocationMap = HashMap<String, String>()
            userLocationMap["lon"] = aMapLocation.longitude.toString()
            userLocationMap["lat"] = aMapLocation.latitude.toString()
            userLocationMap["hAcc"] = aMapLocation.accuracy.toString()
            userLocationMap["bearing"] = aMapLocation.bearing.toString()
            userLocationMap["speed"] = aMapLocation.speed.toString()
            // A new formatter per call, using the device locale, with millisecond precision.
            val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault())
            userLocationMap["time"] = format.format(Date(System.currentTimeMillis()))
            HLMLCPositionUpdate.putLocation(userLocationMap)
        }
    }

    /**
     * 是否启用mock定位
     * @param isMockEnable true开启mock，默认开启
     */
    fun setIsMockEnable(isMockEnable: Boolean) {
        this.isMockEnable = isMockEnable
    }

    val curLatLng: LatLng
        get() {
            // (0,0) is returned only when the cache is both empty and out of coverage. Otherwise
            // the cached coordinates are used, with 0.0 filling in for a null cache.
            if (HLAmapLocationManagerUtil.isLocationEmpty(mAMapLocation) && !isLocationAvailable(mAMapLocation)) {
                return LatLng(0.0, 0.0)
            }
            return LatLng(mAMapLocation?.latitude ?: 0.0, mAMapLocation?.longitude ?: 0.0)
        }

    /**
     * The read can fire a fallback request or arm the timer, but it returns the current value
     * without waiting, so it may be null or stale.
     */
    val curAMapLocation: AMapLocation?
        get() {
            checkCurMapLocationUpdate()
            return mAMapLocation
        }

    fun addLocationChangedListener(l: LocationSource.OnLocationChangedListener?) {
        if (l == null) {
            return
        }
        StringBuilder().append("addLocationChangedListener:").append(l.javaClass.name)
        // Identity depends on the listener's equals. A duplicate add is ignored.
        if (!onLocationChangedListeners.contains(l)) {
            onLocationChangedListeners.add(l)
        }
    }

    // 添加一次性定位回调
    fun addLocationFirstLoadedListener(listener: Runnable): Boolean {
        return mCallbackQueue?.offer(listener) ?: false
    }

    fun addNeedOpenWifiListener(weakListener: HLAmapOnNeedOpenWifiListener?) {
        if (weakListener == null) {
            return
        }
        if (!onNeedOpenWifiListeners.contains(weakListener)) {
            onNeedOpenWifiListeners.add(weakListener)
        }
    }

    fun addOnLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        if (listener == null) {
            return
        }
        // Created on first use, so dispatchFail returns early until someone registers.
        if (locationFailListeners == null) {
            locationFailListeners = CopyOnWriteArrayList()
        }
        if (locationFailListeners?.contains(listener) == false) {
            locationFailListeners?.add(listener)
        }
    }

    fun removeNeedOpenWifiListener(weakListener: HLAmapOnNeedOpenWifiListener?) {
        if (weakListener == null) {
            return
        }
        onNeedOpenWifiListeners.remove(weakListener)
    }

    fun removeOnLocationFailListener(listener: HLAmapOnLocationFailListener?) {
        if (listener == null) {
            return
        }
        // Removal from an empty or uncreated list is skipped.
        if (locationFailListeners != null && locationFailListeners!!.isNotEmpty()) {
            locationFailListeners?.remove(listener)
        }
    }

    fun removeLocationChangedListener(l: LocationSource.OnLocationChangedListener?) {
        if (l == null) {
            return
        }
        onLocationChangedListeners.remove(l)
    }

    /**
     * Each listener's business option sets its own throttle interval in onLocationChanged.
     */
    fun addOptionLocationChangedListener(l: HLAmapOptionLocationListener?) {
        if (l == null) {
            return
        }
        StringBuilder().append("addOptionLocationChangedListener:").append(l.javaClass.name)
        if (!optionLocationListeners.contains(l)) {
            optionLocationListeners.add(l)
        }
    }

    fun removeOptionLocationChangedListener(l: HLAmapOptionLocationListener?) {
        if (l == null) {
            return
        }
        optionLocationListeners.remove(l)
    }

    /**
     * Destroys the continuous client and clears every handler message and callback. Called
     * directly, it leaves locationBusinessScene unchanged, so the next startLocation rebuilds the
     * client because mLocationClient is null.
     */
    fun onDestroy() {
        if (mLocationClient != null) {
            mLocationClient!!.onDestroy()
            mLocationClient = null
            destroyTimer()
        }
    }

    private fun destroyTimer() {
        mHandler?.removeMessages(MSG_HL_LOCATION_TIMER_START)
        // Clears everything on the handler, including the delayed init tasks if they have not run
        // yet.
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Continuous results arrive here. Steps: recording, one-off duration timing, first-fix timing,
     * throttled option listeners; then on success the cache update, timer restart, first-success
     * drain loop and map listeners, and on failure the fail listeners and lastErrorCode.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // Runs before the null check, so even a null result is recorded as an error for the
        // current scenes.
        recordLocation(aMapLocation, locationBusinessScene.toList(), false)
        if (aMapLocation == null) return
        Logger.info("$TAG $locationBusinessScene ${aMapLocation.toStr()}")
        if (!isRecorded) {
            // Code 12 is logged as permission denied and restarts the clock, so the recorded
            // duration runs from the last refusal to the first other result.
            if (aMapLocation.errorCode == 12) {
                Logger.info("onLocationChanged:permission denied")
                startTime = SystemClock.elapsedRealtime()
            } else {
                HLAmapLocationConsumeTimeUtil.recordLocationTime(startTime, aMapLocation)
                Logger.info("onLocationChanged:recorded")
                isRecorded = true
            }
        }

        //第一次回调
        if (!recordTimeEnd && didStartLocation) {
            recordTimeEnd = HLAMapUbtUtils.recordFirstEndLocationTime(aMapLocation.errorCode == 0, didStartLocation,startLocationTime)
        }

        try {
            // 更新动态监听
            for (option in optionLocationListeners) {
                // realInterval = max(cycle, 1000). Example: cycle 500 → 1000 ms; cycle 5000 with
                // the last success at 10000 and a result at 13000 → 3000 < 5000, so it is skipped.
                // Listeners that share a type, or that all have a null type, share one timestamp.
                val type = option.getBusinessOption()?.getType()
                val cycle = option.getBusinessOption()?.getCycle() ?: 0L
                val realInterval = if (cycle > 1000L) cycle else 1000L
                if (System.currentTimeMillis() - (lastCallBacks[type] ?: 0L) >= realInterval) {
                    try {
                        // Only successes stamp lastCallBacks, so a failure is delivered only when
                        // the interval has also passed since that type's last success.
                        if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                            option.onLocationSuccess(aMapLocation)
                            lastCallBacks[type] = System.currentTimeMillis()
                        } else {
                            val errText =
                                "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
                            option.onLocationFail(aMapLocation.errorCode, aMapLocation.errorInfo)
                            Log.e(TAG, errText)
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "location changed", e)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(TAG, "onLocationChanged location :" + e.localizedMessage)
        }
        if (aMapLocation.errorCode == 0) {
            // The cache is updated before any listener below is notified, so they can read it
            // through the getters.
            updateAMapLocation(aMapLocation)

            // On this path the listener hears only successes; failures go to dispatchFail instead.
            hlLocationListener?.onLocationSuccess(aMapLocation)

            // 定位成功 重置后台定位轮训器
            reStartLocationTimer()
            if (isFirst) {
                // Flipped before the loop starts, so at most one drain loop is ever launched.
                isFirst = false
                //分发一次性的回调给其他业务方
                mCallbackExecutor?.execute(Runnable {
                    // This task holds one pool thread forever, blocking on take. Each callback is
                    // submitted back to the pool, so a slow callback does not delay the next one.
                    var runnable: Runnable? = null
                    while (true) {
                        try {
                            // Read fresh on every pass, so the loop follows a replaced queue.
                            runnable = mCallbackQueue?.take()
                            mCallbackExecutor?.submit(runnable)
                        } catch (e: RejectedExecutionException) {
                            Log.e(TAG, "Submitting is rejected: $runnable")
                        } catch (e: NullPointerException) {
                            Log.e(TAG, "Null callback")
                        } catch (e: Exception) {
                            // Any other exception, such as an InterruptedException from take,
                            // drops the pending callbacks, swaps in a SynchronousQueue so later
                            // offers fail, and shuts the pool down, which ends the loop.
                            val queue = mCallbackQueue!!
                            mCallbackQueue = SynchronousQueue()
                            Log.e(TAG, "Unexpected error, callbacks will not be called: $e")
                            queue.clear()
                            mCallbackExecutor?.shutdown()
                            return@Runnable
                        }
                    }
                })
            }
            try{
                //分发持续回调给其他业务方
                for (l in onLocationChangedListeners) {
                    // Each map listener is isolated, so one throwing does not stop the rest.
                    try {
                        l.onLocationChanged(aMapLocation)
                    } catch (e: Exception) {
                        Log.e(TAG, "location changed", e)
                    }
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            val errText =
                "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo
            // The cache is left untouched on failure, so the getters keep serving the last good
            // fix.
            dispatchFail(aMapLocation.errorCode, aMapLocation.errorInfo)
            lastErrorCode = aMapLocation.errorCode
            Logger.debug(TAG, errText)
        }
    }

    /**
     * Public so that single requests and initAppLocation feed the same cache. The order matters:
     * cache, then timestamp, then preferences, then data store, so saveCityInfo and
     * handleLocationData see the new fix and the new time.
     */
    fun updateAMapLocation(aMapLocation: AMapLocation?) {
        aMapLocation?.apply {
            if (errorCode == 0 && latitude != 0.0 && longitude != 0.0) {
                if (firstLocSuccessTime == 0L) {
                    firstLocSuccessTime = System.currentTimeMillis()
                }
                mAMapLocation = aMapLocation
                lastUpdateLocationTime = System.currentTimeMillis()
                saveCityInfo(mAMapLocation)

                //数据存储
                handleLocationData(aMapLocation)
                // Example: accuracy 25.0 sets the flag; exactly 0.0 or 100.0 leaves it unchanged.
                if (aMapLocation.accuracy != 0.0f && aMapLocation.accuracy != 100.0f) {
                    hasHighAccuracyLoc = true
                }
            }
        }
    }
    
    
    //处理位置数据
    private fun handleLocationData(aMapLocation: AMapLocation?) {
        aMapLocation?.apply {
            //更新传感器用户特征
            sensorManager.updateLocationUserFeatures(aMapLocation)
            val locationData =     HLLocationDataSource(
                latitude,
                longitude,
                lastUpdateLocationTime,
                accuracy,
                gpsAccuracyStatus.toDouble(),
                locationType
            )
            //添加location到服务内部实时数据源
            HLAmapLocationDataStoreManager.addLocationDataSource(locationData)
        }
    }


    /**
     * If the context is non-null, a location service is registered and the AB switch allows it,
     * the service handles the request. Otherwise a local one-shot client runs. The service path
     * never touches the cache, the timer, recordLocation or lastErrorCode.
     */
    fun getOnceLocation(context: Context?, locationListener: LocationListener?, businessScene: String?) {
        // The fallback scene is used only on the service path. Local recording uses the raw
        // argument.
        val tmpBusinessScene = businessScene ?: ActivityUtils.getTopActivity()?.localClassName ?: "unknown"

        //先判断当前是否有开启'能使用服务'的abTest
        if(context?.run {
                //如果用到了服务实现，就直接走服务回调啦
            if(LocationServiceManager.mapLocationService != null && AMapLocationAbUtils.useLocationRotation(this)) {
                LocationServiceManager.mapLocationService?.let {
                    it.getOnceLocation(this,
                        LocationBusinessInfo().apply {
                        this.businessType = LocationBusinessType.BUSINESS_USER_PLATFORM
                        this.businessScene = tmpBusinessScene
                    }, LocationParams().apply {
                        this.enableReGeoInfo = true
                    }, object: HelloLocationListener {
                        override fun onLocationSuccess(location: HelloLocationBean?) {
                            // The service result is copied field by field into a new AMapLocation.
                            // Missing values become 0 or "", so a null result still succeeds with
                            // coordinates (0,0).
                            val aMapLocation = AMapLocation(location?.revGeoInfo?.province)
                            aMapLocation.latitude = location?.latitude ?: 0.toDouble()
                            aMapLocation.longitude = location?.longitude ?: 0.toDouble()
                            aMapLocation.altitude = location?.altitude ?: 0.toDouble()
                            aMapLocation.accuracy = location?.accuracy ?: 0.toFloat()
                            aMapLocation.bearing = location?.bearing ?: 0.toFloat()
                            aMapLocation.speed = location?.speed ?: 0.toFloat()
                            aMapLocation.country = location?.revGeoInfo?.country ?: ""
                            aMapLocation.province = location?.revGeoInfo?.province ?: ""
                            aMapLocation.city = location?.revGeoInfo?.city ?: ""
                            aMapLocation.district = location?.revGeoInfo?.district ?: ""
                            aMapLocation.street = location?.revGeoInfo?.street ?: ""
                            aMapLocation.cityCode = location?.revGeoInfo?.cityCode ?: ""
                            aMapLocation.adCode = location?.revGeoInfo?.adCode ?: ""
                            aMapLocation.address = location?.revGeoInfo?.address ?: ""
                            aMapLocation.setNumber(location?.revGeoInfo?.streetNum)
                            locationListener?.onLocationSuccess(aMapLocation)
                        }

                        override fun onLocationFailed(code: Int?, msg: String?) {
                            locationListener?.onLocationFail(code ?: 0, msg ?: "")
                        }
                    })
                }
                // Returning true signals that the service took the request, which skips the local
                // path below.
                true
            }else false
        } != true) {
            Logger.info(TAG, "getOnceLocation 发次单次定位")

            // Checks run in this order: permission (-2, stop), then background type (-999,
            // continue), then null context (-3, stop), then client creation (-4, stop). A null
            // context skips the permission check and ends at -3.
            if (context != null && !HLAmapLocationManagerUtil.hasLocationPermission(context)) {
                Logger.info("$TAG 无定位权限 ")
                locationListener?.onLocationFail(
                    -2,
                    "无定位权限"
                )
                lastErrorCode = -2
                return
            }
            // The -999 report does not return, so the request still runs and the same listener can
            // later also get a result.
            if (HLAmapBackgroundLocationManager.backgroundType == "0") {
                if (locationListener != null) {
                    locationListener.onLocationFail(
                        -999,
                        "无后台定位权限"
                    )
                    Logger.info(TAG, "无后台定位权限")
                }
                lastErrorCode = -999
            }
            if (context == null) {
                Logger.info(TAG, "context is null")
                locationListener?.onLocationFail(
                    -3,
                    "context be not null"
                )
                lastErrorCode = -3
                return
            }
            // Cleared before the client exists, so even a failed creation disables
            // checkCurMapLocationUpdate's one-time fallback.
            isFirstUseCurLocation = false
            Logger.info(TAG, "getOnceLocation: context=" + context.javaClass.name)
            HLAmapLocationManagerUtil.initUserPrivacy(context)
            val client = HLAmapLocationFactory.createLocationClient(context)
            if (client == null) {
                Logger.info(TAG, "请检查合规是否设置成功")
                locationListener?.onLocationFail(
                    -4,
                    "定位初始化失败，请检查合规是否设置成功"
                )
                lastErrorCode = -4
                return
            }
            val option = HLAmapLocationFactory.createLocationClientOption(1000)
            // A single fix that need not be the newest, may come from the cache and may be mocked
            // when isMockEnable allows.
            option.isOnceLocation = true
            option.isOnceLocationLatest = false
            option.isLocationCacheEnable = true
            option.isMockEnable = isMockEnable

            val startOnceLocation = ThreadLocalRandom.current().nextInt()
            onceStartTimes[startOnceLocation] = SystemClock.elapsedRealtime()

            client.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(aMapLocation: AMapLocation?) {
                    // A null scene attributes the result to the top activity's page; otherwise the
                    // scene itself is used as the single entry.
                    if(businessScene == null){
                        recordLocation(aMapLocation, null, true)
                    }else{
                        val pages = mutableListOf<String>()
                        pages.add(businessScene)
                        recordLocation(aMapLocation, pages, true)
                    }
                    // A null result becomes error -1, and this client is released right away.
                    if (aMapLocation == null) {
                        locationListener?.onLocationFail(
                            -1,
                            "AMapLocation is null"
                        )
                        lastErrorCode = -1
                        client.stopLocation()
                        client.onDestroy()
                        return
                    }
                    if (aMapLocation.errorCode != 12) {
                        HLAmapLocationConsumeTimeUtil.recordLocationTime(
                            onceStartTimes[startOnceLocation]!!,
                            aMapLocation
                        )
                    }
                    //定位成功，更新定位缓存提供给其他业务方使用
                    if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                        // The cache is updated before the caller is told, so the caller can read
                        // it through the getters.
                        updateAMapLocation(aMapLocation)
                        locationListener?.onLocationSuccess(aMapLocation)
                    } else {
                        locationListener?.onLocationFail(
                            aMapLocation.errorCode,
                            aMapLocation.errorInfo
                        )
                        // Whatever the outcome, the polling timer is restarted after this branch,
                        // which keeps the background loop alive after a failure.
                        lastErrorCode = aMapLocation.errorCode
                    }
                    // 单次定位回调后不管成功失败，重启后台轮训，保证业务后续可以正常使用
                    reStartLocationTimer()

                    //注销
                    client.stopLocation()
                    // Each one-shot client is destroyed inside its own callback and is never
                    // reused.
                    client.onDestroy()
                }
            })
            client.setLocationOption(option)

            // Stopping a freshly created client before starting it is a no-op here.
            client.stopLocation()
            client.startLocation()

            // Set by the first request to reach this point, whatever its outcome.
            if (firstGetOnceLocationTime == 0L) {
                firstGetOnceLocationTime = System.currentTimeMillis()
            }
        }
    }

    fun getOnceLocation(context: Context?, locationListener: LocationListener?) {
        // With a null scene, the service path attributes the request to the top activity, and the
        // local path records by page.
        getOnceLocation(context, locationListener, null)
    }

    /**
     * Local-only variant: no service path and no recordLocation. It checks null context (-3)
     * before permission (-2), the reverse of the other overload, so a null context always fails
     * with -3.
     */
    fun getOnceLocation(context: Context?, locationParams: HLAmapLocationParams, locationListener: LocationListener?) {
        if (context == null) {
            locationListener?.onLocationFail(
                -3,
                "context be not null"
            )
            lastErrorCode = -3
            return
        }
        if (!HLAmapLocationManagerUtil.hasLocationPermission(context)) {
            locationListener?.onLocationFail(
                -2,
                "无定位权限"
            )
            lastErrorCode = -2
            return
        }
        // Reports -999 but continues, as in the other overload.
        if (HLAmapBackgroundLocationManager.backgroundType == "0") {
            locationListener?.onLocationFail(
                -999,
                "无后台定位权限"
            )
            lastErrorCode = -999
        }

        isFirstUseCurLocation = false
        HLAmapLocationManagerUtil.initUserPrivacy(context)
        val client = HLAmapLocationFactory.createLocationClient(context)
        if (client == null) {
            locationListener?.onLocationFail(
                -4,
                "定位初始化失败，请检查合规是否设置成功"
            )
            lastErrorCode = -4
            return
        }

        // The factory builds the once-option from needAddress and isMockEnable, instead of the
        // flags being set here.
        val option = HLAmapLocationFactory.createOnceLocationClientOption(
            1000L,
            locationParams.needAddress,
            isMockEnable
        )

        val startOnceLocation = ThreadLocalRandom.current().nextInt()
        onceStartTimes[startOnceLocation] = SystemClock.elapsedRealtime()

        // Same callback contract as the other overload: null becomes -1; success updates the cache
        // before notifying; the timer is restarted; the client is destroyed.
        client.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(aMapLocation: AMapLocation?) {
                if (aMapLocation == null) {
                    locationListener?.onLocationFail(
                        -1,
                        "AMapLocation is null"
                    )
                    lastErrorCode = -1
                    client.stopLocation()
                    client.onDestroy()
                    return
                }
                if (aMapLocation.errorCode != 12) {
                    HLAmapLocationConsumeTimeUtil.recordLocationTime(
                        onceStartTimes[startOnceLocation]!!,
                        aMapLocation
                    )
                }
                //定位成功，更新定位缓存提供给其他业务方使用
                if (aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                    updateAMapLocation(aMapLocation)
                    locationListener?.onLocationSuccess(aMapLocation)
                } else {
                    locationListener?.onLocationFail(
                        aMapLocation.errorCode,
                        aMapLocation.errorInfo
                    )
                    lastErrorCode = aMapLocation.errorCode
                }
                // 单次定位回调后不管成功失败，重启后台轮训，保证业务后续可以正常使用
                reStartLocationTimer()

                //注销
                client.stopLocation()
                client.onDestroy()
            }
        })
        client.setLocationOption(option)

        client.stopLocation()
        client.startLocation()

        if (firstGetOnceLocationTime == 0L) {
            firstGetOnceLocationTime = System.currentTimeMillis()
        }
    }

    /**
     * 设置定位间隔
     * @param interval
     */
    fun setInterval(interval: Long) {
        // Builds the option if needed. Before any client exists, the value waits in locationOption
        // and prepareLocationClient applies it later.
        prepareLocationOption()
        locationOption?.interval = interval
        mLocationClient?.setLocationOption(locationOption)
        Logger.info(TAG, "setInterval: $interval")
    }

    /**
     * Both getters read straight from the sensor manager, so they reflect whatever
     * handleLocationData last fed it.
     */
    val semanticsInfo: String?
        get() = sensorManager.getSemanticsInfo()
        
    val semanticsInfoList: String?
        get() = sensorManager.getSemanticsInfoList()

    /**
     * Registered by prepareLocationClient for provider changes. It only restarts the continuous
     * client when GPS is on; turning GPS off is ignored.
     */
    inner class GpsStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (HLAmapLocationManagerUtil.gpsIsOpen(context)) {
                // Without a continuous client, nothing happens.
                mLocationClient?.startLocation()
            }
        }
    }

}
