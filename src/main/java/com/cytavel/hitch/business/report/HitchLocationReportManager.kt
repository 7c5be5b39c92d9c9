/*
 * Tracks the driver's position while there are journeys to report, stores each fix as one row per
 * journey in a local table, and uploads the stored rows in batches. A private main-looper timer
 * drives three repeating ticks. The location tick saves the latest fix, the upload tick sends
 * stored rows, and the refresh tick fetches the journey list again. Each journey-list sync decides
 * the mode: an empty list flushes the rows and stops reporting, while a non-empty list picks fast
 * or slow intervals and starts reporting. Work only proceeds with a non-empty login token;
 * coroutines run on the main dispatcher, and token and database reads switch to IO.
 */
package com.cytavel.hitch.business.report

import android.app.Application
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.amap.api.maps.LocationSource
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.HitchLocationReportFrequencyConfigInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.api.LocationReportRequest
import com.cytavel.hitch.business.model.report.entity.LocationReportInfo
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfo
import com.cytavel.hitch.business.report.model.command.LocationReportDBAccessorImpl
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val reportCodeFirst = 2440

private const val reportCodeSecond = 2441

private const val reportCodeThird = 2448

/**
 * 行程途中 - 上报顺风车位置
 * */
object HitchLocationReportManager : LocationSource.OnLocationChangedListener {
    /** Callers written against the former class reach the object through this. */
    val instance: HitchLocationReportManager get() = this
    /**
     * Set by setApplication; when null, getApplicationContext falls back to Utils.getApp().
     */
    private var application: Application ?= null
    /**
     * Each location tick writes one row per entry, and an empty list stops reporting. A sync or
     * setRecordJourneyList replaces the list as a whole, and resetReport clears it.
     */
    private var recordJourneyList: ArrayList<RecordJourneyInfo> = arrayListOf()
    /**
     * Latest fix from the location listener. It stays null until the first AMapLocation arrives,
     * and until then saveLocations stores nothing.
     */
    private var lastLocation : AMapLocation ?= null
    /**
     * The timer invokes these callbacks from a Handler on the main looper, so they share the main
     * thread with the coroutines below.
     */
    private val timer: HitchLocationReportTimer = HitchLocationReportTimer(object : HitchLocationReportTimer.TimerCallback {
        override fun onLocationTick() {
            saveLocations()
        }

        override fun onUploadTick() {
            Logger.log("LocationZXZX", "开始上报>>> 当前时间${HitchDateUtils.formatTimeWithPattern(System.currentTimeMillis().toString(), "yyyy年M月d日 HH时mm分ss秒")}")
            uploadReport()
        }

        // The refresh tick skips the A/B branch in checkRecordJourney and goes straight to the
        // plain journey-list sync.
        override fun onRefreshJourney() {
            getRecordJourneyWithoutGray()
        }
    })
    private val mLocationReportDBAccessorImpl: LocationReportDBAccessorImpl by lazy { LocationReportDBAccessorImpl() }
    /**
     * SupervisorJob keeps one failing launch from cancelling the others; Dispatchers.Main keeps
     * list and timer state on the main thread.
     */
    private val mCoroutineScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    /**
     * Allows only one upload pass at a time; uploadReport claims it with compareAndSet and clears
     * it on every exit path.
     */
    private val isUploading: AtomicBoolean by lazy { AtomicBoolean(false) }
    /**
     * Set while the frequency config is being parsed; concurrent callers of
     * asyncLoadLocationReportFrequencyConfigInfo wait on it instead of parsing again.
     */
    @Volatile private var configLoading = false

    init {
        mCoroutineScope.launch {
            // Every foreground/background switch re-runs checkRecordJourney, so reporting is
            // started or stopped again for the new state.
            AppState.getInstance().backGroundState.observeForever {
                Logger.log("LocationDelay", "切换前/后台，刷新保活任务  $it")
                checkRecordJourney()
            }
        }
    }

    /**
     * Returning false makes the queue drop the handler after one run, so background location is
     * enabled once, at the next idle moment of the main thread.
     */
    private val mIdleHandler by lazy { MessageQueue.IdleHandler{
        LocationManager.getInstance().enableBackgroundLocation()
        false
    } }

    /**
     * Each new call cancels the previous job, so only the latest driver-refresh-then-check
     * sequence keeps running.
     */
    private var reportJob: Job ?= null
    /**
     * Shared by both check methods; a newer check cancels an older one still waiting on the token
     * read or the network.
     */
    private var checkJob : Job ?= null

    /**
     * Does nothing without a token. On success it passes the whole driver order list (empty when
     * data is null) to HitchHLSCTXManager, and only the first order, or null, to
     * AmapDriverLocationManager.
     */
    private suspend fun refreshHitchDriverSctxInternal(){
        val hasInfo = withContext(Dispatchers.IO) {
            hasUserInfo()
        }
        if (hasInfo.not()) {
            return
        }
        HitchDriverRepo.driverSyncSctx().apply {
            if (this.isSuccess) {
                with(this.data) {
                    getApplicationContext()?.let {
                        HitchHLSCTXManager.startDriverSctx(it, this?.driverOrderList ?: emptyList())
                    }
                    AmapDriverLocationManager.refreshDriverSctxEntity(this?.driverOrderList?.getOrNull(0))
                }
            }
        }
    }

    /**
     * A failed response or null data leaves the list and the timer untouched.
     */
    private suspend fun syncRecordJourneyList(){
        HitchDriverRepo.getRecordJourneyList(
            GetRecordJourneyListRequest()
        ).apply {
            if (this.isSuccess) {
                this.data?.let {
                    if (it.isEmpty()) {
                        recordJourneyList.clear()
                        uploadReport()
                        // isRunning is read before stopReport clears it, so the hand-off to
                        // HitchPreLocationReportManager only happens when reporting was active.
                        if (timer.isRunning()) {
                            HitchPreLocationReportManager.getProcessingJourneyWithGray()
                        }
                        stopReport()
                    } else {
                        recordJourneyList = it
                        val event = BasePointUbtEvent("hitch_trajectory_reporting", "hitch").apply {
                            putParam("journeyIds", it.map { item ->
                                item.paxJourneyId
                            }.toString())
                        }
                        HiUBT.getInstance().track(event)
                        // Example: with two journeys where only one has needQuickReport, this is
                        // true, updateIntervals(false) selects the quick intervals, and the whole
                        // timer runs fast.
                        val hasQuickLocationReport = it.any{ journey -> journey.needQuickReport }
                        // If the timer is already running, startReport returns early. The handler
                        // still reads the new intervals when it reschedules each message, so they
                        // take effect from the next tick.
                        timer.updateIntervals(!hasQuickLocationReport)
                        startReport()
                    }
                }
            }
        }
    }

    /**
     * Refreshes driver data first, then runs checkRecordJourney in the same job, so the check sees
     * the refreshed state.
     */
    fun getRecordJourney(){
        reportJob?.cancel()
        reportJob = mCoroutineScope.launch {
            refreshHitchDriverSctxInternal()
            checkRecordJourney()
        }
    }

    fun getRecordJourneyWithoutGray(){
        reportJob?.cancel()
        reportJob = mCoroutineScope.launch {
            refreshHitchDriverSctxInternal()
            checkRecordJourneyWithoutGray()
        }
    }

    /**
     * With a token, the A/B result picks the path: the matching version hands off to
     * HitchPreLocationReportManager.syncProcessingOrders, and any other version uses the plain
     * sync. Without a token, all reporting is reset.
     */
    fun checkRecordJourney(){
        checkJob?.cancel()
        checkJob = mCoroutineScope.launch {
            val hasInfo = withContext(Dispatchers.IO) {
                hasUserInfo()
            }
            if (hasInfo) {
                CytaVelAbTest.getInstance().getAbTestResult("202310081518368802", "202310081518378228") {
                    if (it.versionID == "202310081518379181") {
                        Logger.log("LocationDelay", "命中灰度，请求进行中订单")
                        HitchPreLocationReportManager.syncProcessingOrders()
                    } else {
                        checkRecordJourneyWithoutGray()
                    }
                }
            } else {
                resetReport()
            }
        }
    }

    /**
     * Same token gate as checkRecordJourney but with no A/B lookup; this is the path the refresh
     * tick takes.
     */
    fun checkRecordJourneyWithoutGray(){
        checkJob?.cancel()
        checkJob = mCoroutineScope.launch {
            val hasInfo = withContext(Dispatchers.IO) {
                hasUserInfo()
            }
            if (hasInfo) {
                syncRecordJourneyList()
            } else {
                resetReport()
            }
        }
    }

    private fun hasUserInfo(): Boolean{
        // TextUtils.isEmpty treats both null and "" as empty, so either one counts as logged out.
        return TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken()).not()
    }

    /**
     * Any exception from Utils.getApp yields null, and startReport then starts the timer without
     * starting location updates.
     */
    private fun getApplicationContext(): Application ?{
        return application ?: try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Every journey gets the same coordinates. reportTime is the save time, not the fix time, so a
     * stale fix is stored with a fresh timestamp. Example: three journeys produce three rows per
     * tick.
     */
    private fun saveLocations(){
        if (recordJourneyList.isEmpty()) {
            stopReport()
            return
        }
        lastLocation?.let {
            Logger.log("LocationZXZX", "存储W>>>>>>>>> 定位时间：${HitchDateUtils.formatTimeWithPattern(it.time.toString(), "yyyy年M月d日 HH时mm分ss秒")}" +
                    ",当前时间：${HitchDateUtils.formatTimeWithPattern(System.currentTimeMillis().toString(), "yyyy年M月d日 HH时mm分ss秒")}" +
                    ",相差：${(System.currentTimeMillis() - it.time) / 1000}s"
            )
            val latitude = it.latitude.toString()
            val longitude = it.longitude.toString()
            recordJourneyList.forEach { item->
                mLocationReportDBAccessorImpl.saveLocationData(
                    HitchLocationReportTable().apply {
                        setPaxJourneyId(item.paxJourneyId)
                        setOrderType(item.orderType)
                        setReportTime(System.currentTimeMillis())
                        setProductType(item.productType)
                        setLatitude(latitude)
                        setLongitude(longitude)
                    }
                )
            }
        }
    }

    /**
     * The token is checked both before and after building the request, so a logout during the IO
     * read drops the upload. On a failed response the rows stay stored and the next upload tick
     * retries them.
     */
    private fun uploadReport(){
        mCoroutineScope.launch {
            if (!isUploading.compareAndSet(false, true)) return@launch
            val hasLogin = withContext(Dispatchers.IO) {
                hasUserInfo()
            }
            if (hasLogin.not()) {
                isUploading.set(false)
                return@launch
            }
            isUploading.set(true)
            val report = withContext(Dispatchers.IO) {
                buildLocationReportRequest()
            }
            if (report == null) {
                isUploading.set(false)
                return@launch
            }
            if (withContext(Dispatchers.IO) { hasUserInfo() }.not()) {
                isUploading.set(false)
                return@launch
            }
            HitchDriverRepo.locationReport(report.first).apply {
                if (!isSuccess) {
                    isUploading.set(false)
                    return@launch
                }
                withContext(Dispatchers.IO) {
                    // Deletion uses the id of the last row that was read, so rows are removed only
                    // after the server accepts them.
                    mLocationReportDBAccessorImpl.delLocationData(report.second)
                }
                // 上报条数等于单次最大条数时，可能还有未上报的数据，再处理一遍
                if (10 == report.first.array.size) {
                    // The flag is cleared before the recursive call so that the newly launched
                    // pass can win compareAndSet.
                    isUploading.set(false)
                    uploadReport()
                }
                isUploading.set(false)
            }
        }
    }

    /**
     * Runs on IO and returns null when the table is empty. orderType maps to pointType and
     * reportTime maps to gpsTimeStamp; the pair's second value is the id of the last row in the
     * list.
     */
    private fun buildLocationReportRequest(): Pair<LocationReportRequest, Long> ?{
        val list: List<HitchLocationReportTable> = mLocationReportDBAccessorImpl.getLocationDataList()
        if (list.isEmpty()) return null
        val request = LocationReportRequest()
        request.array = list.map {
            LocationReportInfo(paxJourneyGuid = it.getPaxJourneyId(), pointType = it.getOrderType(), productType = it.getProductType(), lat = it.getLatitude(), lon = it.getLongitude(), gpsTimeStamp = it.getReportTime())
        }.toMutableList()
        return request to list.last().getId()
    }

    /**
     * Called as a suspend function. A parse result of null is cached too, so the next call without
     * forceFetch reads storage again. The new config only changes the intervals when
     * updateIntervals next runs.
     */
    suspend fun asyncLoadLocationReportFrequencyConfigInfo(forceFetch: Boolean): HitchLocationReportFrequencyConfigInfo? {
        // 如果未要求强刷，且已解析过 timer 配置，则直接返回
        if (!forceFetch && timer.frequencyConfig != null) {
            return timer.frequencyConfig
        }
        // 如果已经有并发请求在进行，轮询等待其完成后返回结果
        if (configLoading) {
            // The wait polls every 20 ms on Default and then returns whatever config the other
            // caller stored.
            withContext(Dispatchers.Default) {
                while (true) {
                    if (!isConfigLoading()) {
                        break
                    }
                    delay(20)
                }
            }
            return timer.frequencyConfig
        }
        // 标记加载中，防止重复请求
        configLoading = true
        // 从本地存储读取上报频率配置并解析为对象
        val frequencyConfig = withContext(Dispatchers.Default) {
            JsonWrapper.fromJson(HitchSPConfig.getDefaultSpHandle().getString(HitchSPConfig.locationReportFrequencyConfigKey()), HitchLocationReportFrequencyConfigInfo::class.java) as HitchLocationReportFrequencyConfigInfo?
        }
        // 将解析结果设置到 timer 中
        timer.frequencyConfig = frequencyConfig
        // 重置加载标记
        configLoading = false
        return frequencyConfig
    }

    /**
     * Starts the full refresh-and-check flow only when the timer is idle, so calling it repeatedly
     * while running does nothing.
     */
    fun ensureReportRunning() {
        if (!timer.isRunning()) {
            getRecordJourney()
        }
    }

    fun setApplication(application: Application) {
        this.application = application
    }

    /**
     * Takes effect only when updateIntervals next runs; intervals that are already scheduled are
     * not recomputed.
     */
    fun setFrequencyConfig(locationReportFrequencyConfig: HitchLocationReportFrequencyConfigInfo) {
        timer.frequencyConfig = locationReportFrequencyConfig
    }

    /**
     * Replaces the list without starting or stopping the timer.
     */
    fun setRecordJourneyList(list: ArrayList<RecordJourneyInfo>){
        recordJourneyList = list
    }

    /**
     * With a token, rows left from earlier are flushed first. During app init the journey fetch is
     * skipped, and the foreground/background observer or a later call triggers it instead.
     */
    fun initReport(mIsAppInit: Boolean = false){
        mCoroutineScope.launch {
            val hasInfo = withContext(Dispatchers.IO) {
                hasUserInfo()
            }
            if (hasInfo) {
                uploadReport()
                if (mIsAppInit.not()) {
                    getRecordJourney()
                }
            }
        }
    }

    fun startReport(){
        // The running check keeps a second start from registering the listener twice or restarting
        // location.
        if (timer.isRunning()) return
        uploadReport()
        timer.start()
        LocationManager.getInstance().addLocationChangedListener(this@HitchLocationReportManager)
        val app = getApplicationContext()
        app?.apply {
            LocationManager.getInstance().setLocationInterval(timer.locationIntervalMillis)
            LocationManager.getInstance().startLocation(app, "hitch_loc_report")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The handler is removed before it is added, so at most one copy is queued.
                // Looper.getQueue needs API 23, which is why older versions enable background
                // location at once.
                Looper.getMainLooper().queue.removeIdleHandler(mIdleHandler)
                Looper.getMainLooper().queue.addIdleHandler(mIdleHandler)
            } else {
                LocationManager.getInstance().enableBackgroundLocation()
            }
        }
    }

    /**
     * Unlike resetReport, this keeps the journey list and flushes the stored rows.
     */
    fun stopReport(){
        timer.stop()
        LocationManager.getInstance().removeLocationChangedListener(this@HitchLocationReportManager)
        LocationManager.getInstance().stopLocation("hitch_loc_report")
        uploadReport()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.removeIdleHandler(mIdleHandler)
        }
    }

    /**
     * Clears the journey list and cancels reportJob but does not upload; stored rows wait for a
     * later upload pass.
     */
    fun resetReport(){
        recordJourneyList.clear()
        timer.stop()
        LocationManager.getInstance().removeLocationChangedListener(this@HitchLocationReportManager)
        LocationManager.getInstance().stopLocation("hitch_loc_report")
        reportJob?.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.removeIdleHandler(mIdleHandler)
        }
    }

    fun restartReport() {
        initReport(false)
    }

    /**
     * Any non-AMap location clears lastLocation, so an older fix is not saved again.
     */
    override fun onLocationChanged(location: Location) {
        lastLocation = if (location is AMapLocation) {
            location
        } else {
            null
        }
    }

    /**
     * A single main-looper Handler carries three message types. Each message runs its callback and
     * then reposts itself with the interval read at that moment.
     */
    private class HitchLocationReportTimer(var callback: TimerCallback? = null) {

        // 定位上报频率配置，分快、慢两档
        @Volatile
        var frequencyConfig: HitchLocationReportFrequencyConfigInfo? = null
        /**
         * The lambdas read frequencyConfig at call time, and config values are seconds. With no
         * config, slow upload is 60 s, quick upload is 10 s, and collection is 10 s in both modes.
         */
        private val REPORT_TIME_SLOW: () -> Long = {
            (frequencyConfig?.slowFrequency?.upload ?: 60) * 1000L
        }
        private val REPORT_TIME_QUICK: () -> Long = {
            (frequencyConfig?.fastFrequency?.upload ?: 10) * 1000L
        }
        private val LOCATION_TIME_SLOW: () -> Long = {
            (frequencyConfig?.slowFrequency?.collect ?: 10) * 1000L
        }
        private val LOCATION_TIME_QUICK: () -> Long = {
            (frequencyConfig?.fastFrequency?.collect ?: 10) * 1000L
        }
        @Volatile
        var locationIntervalMillis : Long = LOCATION_TIME_SLOW()
        @Volatile
        var reportIntervalMillis = REPORT_TIME_SLOW()
        /**
         * The journey-list refresh period is fixed at 60 s and is not affected by the frequency
         * config.
         */
        @Volatile
        private var cleanIntervalMillis = 60 * 1000L
        /**
         * Read and written only from the main thread: by the manager's main-dispatcher code and by
         * the timer's callers.
         */
        private var running = false

        private val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val delay: Long
                val what: Int
                when (msg.what) {
                    MSG_FETCH_LOCATION -> {
                        callback?.onLocationTick()
                        what = MSG_FETCH_LOCATION
                        delay = locationIntervalMillis
                    }

                    MSG_UPLOAD -> {
                        callback?.onUploadTick()
                        what = MSG_UPLOAD
                        delay = reportIntervalMillis
                    }

                    MSG_CLEAN -> {
                        callback?.onRefreshJourney()
                        what = MSG_CLEAN
                        delay = cleanIntervalMillis
                    }

                    else -> return
                }
                // Rescheduling happens after the callback, so an interval changed during the
                // callback applies to this message's next delay.
                scheduleMessage(what, delay)
            }
        }

        private fun scheduleMessage(what: Int, delay: Long) {
            // Removing first keeps at most one pending message per type, even if start is called
            // again.
            handler.removeMessages(what)
            handler.sendEmptyMessageDelayed(what, delay)
        }

        /**
         * Example with no config: slow gives 10000 ms collection and 60000 ms upload, while quick
         * gives 10000 ms for both.
         */
        fun updateIntervals(slow: Boolean) {
            locationIntervalMillis = if (slow) LOCATION_TIME_SLOW() else LOCATION_TIME_QUICK()
            reportIntervalMillis = if (slow) REPORT_TIME_SLOW() else REPORT_TIME_QUICK()
        }

        fun isRunning(): Boolean {
            return running
        }

        /**
         * With the default slow intervals, the first location tick fires at 10 s and the first
         * refresh and upload ticks at 60 s.
         */
        fun start() {
            scheduleMessage(MSG_FETCH_LOCATION, locationIntervalMillis)
            scheduleMessage(MSG_CLEAN, cleanIntervalMillis)
            scheduleMessage(MSG_UPLOAD, reportIntervalMillis)
            running = true
            Logger.log("LocationZXZX", "开始loop>>>>>>>>>> 开始时间：${HitchDateUtils.formatTimeWithPattern(System.currentTimeMillis().toString(), "yyyy年M月d日 HH时mm分ss秒")}")
        }

        fun stop() {
            handler.removeMessages(MSG_FETCH_LOCATION)
            handler.removeMessages(MSG_UPLOAD)
            handler.removeMessages(MSG_CLEAN)
            running = false
            Logger.log("LocationZXZX", "开始loop>>>>>>>>>> 结束时间：${HitchDateUtils.formatTimeWithPattern(System.currentTimeMillis().toString(), "yyyy年M月d日 HH时mm分ss秒")}")
        }

        /**
         * Implemented by the manager; each method matches one message type in handleMessage.
         */
        interface TimerCallback {
            fun onLocationTick()

            fun onUploadTick()

            fun onRefreshJourney()
        }

        /**
         * Message what-codes; they must stay distinct so that removeMessages cancels only its own
         * type.
         */
        companion object {
            private const val MSG_UPLOAD = 2440
            private const val MSG_FETCH_LOCATION = 2441
            private const val MSG_CLEAN = 2448
        }

    }

    private fun isConfigLoading(): Boolean {
        return configLoading
    }
}
