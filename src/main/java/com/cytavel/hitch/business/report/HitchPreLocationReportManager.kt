/*
 * Decides when a driver's trips need location reporting and either starts reporting at once or
 * arms a delayed wake-up that checks again later. syncProcessingOrders asks the server for trips
 * that already need reports. If there are none, refreshProcessingData takes the earliest
 * in-progress order and compares its planned start with the configured keep-alive window. When the
 * timer message fires, the main-thread handler calls refreshRecordJourneyInfo. That method polls
 * every 60 seconds until the server returns trips or reporting starts. recordJourneyList is shared
 * between coroutine threads and the A/B-test callback, so it is only touched under its own lock.
 */
package com.cytavel.hitch.business.report

import android.app.Application
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.report.api.GetRecordJourneyListRequest
import com.cytavel.hitch.business.model.report.entity.RecordJourneyInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HitchPreLocationReportManager {

    /**
     * Created lazily on first use. The SupervisorJob keeps one failing launch from cancelling the
     * others, and Dispatchers.Default keeps the network calls off the main thread.
     */
    private val mCoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    /**
     * Only refreshProcessingData rebuilds this list, while the gray-miss path and resetState clear
     * it, and every access locks on the list itself.
     */
    private val recordJourneyList = ArrayList<RecordJourneyInfo>()
    private var application: Application? = null

    /**
     * Both message codes end in refreshRecordJourneyInfo and differ only in their log text; this
     * one is posted by scheduleReportTimer.
     */
    private const val MSG_PRE_REPORT_TIMER = 2449

    //轮询需要位置上报的订单
    private const val MSG_FETCH_REPORT_ORDERS = 2450

    /**
     * Sixty seconds between polls while the server still reports no trips to upload.
     */
    private const val RETRY_DELAY_MS = 1000L * 60

    //提前多久执行后台保活的任务
    private const val PRE_KEEP_ALIVE_MS = 1000L * 60 * 30

    /**
     * Each job is cancelled before it is relaunched, so at most one sync and one refresh run at a
     * time.
     */
    private var syncJob: Job? = null
    private var refreshJob: Job? = null

    /**
     * Returning false makes the main queue drop this handler after it runs once, so background
     * location is enabled at the next idle moment and not on every idle.
     */
    private val mIdleHandler: MessageQueue.IdleHandler by lazy {
        MessageQueue.IdleHandler {
            LocationManager.getInstance().enableBackgroundLocation()
            false
        }
    }

    /**
     * Bound to the main looper so messages posted from coroutine threads run on the UI thread, and
     * unknown codes return before anything is logged.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val s = when (msg.what) {

                MSG_PRE_REPORT_TIMER -> "触发上报定时任务，开始查询需要上报位置的订单"

                MSG_FETCH_REPORT_ORDERS -> "获取需要位置上报的订单"

                else -> {
                    return
                }
            }
            Logger.d("LocationDelay", s)
            refreshRecordJourneyInfo()
        }
    }

    fun setApplication(application: Application) {
        this.application = application
    }

    /**
     * 启动位置同步任务
     */
    fun syncProcessingOrders() {
        syncJob?.cancel()
        syncJob = mCoroutineScope.launch {
            // 主动调用接口获取进行中的行程
            val driverProcessingListRequest = GetRecordJourneyListRequest()
            val recordJourneyListResponse =
                HitchDriverRepo.getRecordJourneyList(driverProcessingListRequest)

            // The success flag is not checked, so a failed call with null data goes to
            // refreshProcessingData.
            val list = recordJourneyListResponse.data ?: ArrayList()
            if (list.isNotEmpty()) {
                Logger.d("LocationDelay", "查询到位置上报订单 $list")
                // Once reporting starts, the pending timer, the poll and the idle handler are no
                // longer needed.
                HitchLocationReportManager.setRecordJourneyList(list)
                HitchLocationReportManager.startReport()
                cancelReportTimer()
            } else {
                refreshProcessingData()
            }
        }
    }

    /**
     * 获取进行中的行程
     */
    private suspend fun refreshProcessingData() {
        // Only orders whose status is 30 or 20 and that have a passenger GUID become
        // RecordJourneyInfo entries with orderType 2.
        val getDriverProcessingListResponse =
            HitchDriverRepo.getDriverProcessingListRequest(
                bizArr = intArrayOf(1, 2),
                sceneType = 2
            )
        // On failure the list keeps its previous contents, so the timing below uses the last
        // successful refresh.
        if (getDriverProcessingListResponse.isSuccess) {
            synchronized(recordJourneyList) {
                recordJourneyList.clear()
                getDriverProcessingListResponse.data?.filter {
                    it.orderStatus == 30
                        || it.orderStatus == 20
                }?.forEach {
                    if (it.passengerJourneyGuid.isNotEmpty()) {
                        val recordJourneyInfo = RecordJourneyInfo()
                        recordJourneyInfo.driverJourneyId = it.driverJourneyGuid
                        recordJourneyInfo.paxJourneyId = it.passengerJourneyGuid
                        recordJourneyInfo.planStartTime = it.planStartTime
                        recordJourneyInfo.orderType = 2
                        recordJourneyList.add(recordJourneyInfo)
                    }
                }
                Logger.d("LocationDelay", "需要保活的订单 $recordJourneyList")
            }
        }
        // Sorted ascending by planStartTime under the same lock, and the first entry drives the
        // timing, so a single entry skips the sort.
        val earliest = synchronized(recordJourneyList) {
            if (recordJourneyList.size > 1) {
                recordJourneyList.sortBy { it.planStartTime }
            }
            recordJourneyList.firstOrNull()
        }
        if (earliest != null) {
            earliest.let {
                // If planStartTime does not parse as a number, nothing is scheduled or cancelled
                // and any earlier timer stays armed.
                it.planStartTime.toLongOrNull()?.let { planStartTime ->
                    val startTime = planStartTime - System.currentTimeMillis()
                    val configCenter = HitchConfigCenter
                    // The config value is in minutes and is converted to milliseconds.
                    val thres = configCenter.getTrajectoryKeepaliveEarlyTime().toLong() * 60 * 1000L
                    // Example: with a threshold of 120 minutes (7,200,000 ms) and a start 60
                    // minutes away (3,600,000 ms), neither cancel branch matches, so the timer is
                    // armed for 3,600,000 − 1,800,000 = 1,800,000 ms, which is 30 minutes before
                    // the start. A start 20 minutes away reports directly, and one 3 hours away
                    // cancels.
                    if (startTime > thres) {
                        cancelReportTimer()
                        Logger.d("LocationDelay", "开始时间比较久，超过保活设置时间")
                    } else if (startTime < PRE_KEEP_ALIVE_MS || startTime >= thres) {
                        cancelReportTimer()
                        Logger.d("LocationDelay", "到达上报时间 开始直接上报")
                        HitchLocationReportManager.getRecordJourneyWithoutGray()
                    } else {
                        //开始后台保活
                        val keepAliveTime = startTime - PRE_KEEP_ALIVE_MS
                        scheduleReportTimer(keepAliveTime)
                        Logger.d(
                            "LocationDelay",
                            "开始保活 开始时间：${
                                HitchDateUtils.formatTimeWithPattern(
                                    System.currentTimeMillis().toString(),
                                    "yyyy年M月d日 HH时mm分ss秒"
                                )
                            }, 时长： ${HitchDateUtils.formatDurationChinese(keepAliveTime)}"
                        )
                    }
                }
            }
        } else {
            // No qualifying order means nothing to keep alive.
            cancelReportTimer()
            Logger.d("LocationDelay", "没有进行中订单")
        }
    }

    /**
     * Runs when a timer or poll message fires. It reports at once if the server has trips;
     * otherwise it re-arms the 60-second poll.
     */
    private fun refreshRecordJourneyInfo() {
        refreshJob?.cancel()
        refreshJob = mCoroutineScope.launch {
            // The stored token is read on the IO dispatcher, off the caller's thread.
            val hasData = withContext(Dispatchers.IO) {
                hasPersistedData()
            }
            if (!hasData) {
                // A missing token clears every list, message, job and idle handler, and no poll is
                // re-armed.
                resetState()
                return@launch
            }
            val getRecordJourneyListResponse =
                HitchDriverRepo.getRecordJourneyList(GetRecordJourneyListRequest())
            if (getRecordJourneyListResponse.isSuccess) {
                // A successful response with null data neither starts reporting nor schedules
                // another poll.
                getRecordJourneyListResponse.data?.let {
                    if (it.isNotEmpty()) {
                        Logger.d("LocationDelay", "查询到需要上报的订单，直接开启上报")
                        HitchLocationReportManager.setRecordJourneyList(it)
                        HitchLocationReportManager.startReport()
                        cancelReportTimer()
                    } else {
                        Logger.d("LocationDelay", "未获取到需要上报的订单，开启下一次轮询")
                        //开启60秒轮询
                        handler.removeMessages(MSG_FETCH_REPORT_ORDERS)
                        // Removing the message first keeps at most one poll queued, and the loop
                        // repeats until trips arrive or a cancel or reset removes it.
                        handler.sendEmptyMessageDelayed(MSG_FETCH_REPORT_ORDERS, RETRY_DELAY_MS)
                    }
                }
            } else {
                //开启60秒轮询
                handler.removeMessages(MSG_FETCH_REPORT_ORDERS)
                handler.sendEmptyMessageDelayed(MSG_FETCH_REPORT_ORDERS, RETRY_DELAY_MS)
            }
        }
    }

    /**
     * 获取进行中的行程
     */
    fun getProcessingJourneyWithGray() {
        // Asks the A/B test SDK for a result, and only a matching versionID leads to
        // syncProcessingOrders.
        Logger.d("LocationDelay", "getProcessingJourney")
        // 需要判断是不是命中灰度(这里调用SDK提供的API)
        CytaVelAbTest.syncAbTests().getAbTestResult(
            "202310081518368802",
            "202310081518378228",
            callback = {
                if (it.versionID == "202310081518379181") {
                    Logger.d("LocationDelay", "命中灰度")
                    syncProcessingOrders()
                } else {
                    Logger.d("LocationDelay", "未命中灰度")
                    // A miss clears the list and the timers but leaves any running sync or refresh
                    // job alone.
                    synchronized(recordJourneyList) { recordJourneyList.clear() }
                    cancelReportTimer()
                }

            })

    }

    /**
     * 取消上报
     */
    fun cancelReportTimer() {
        // Stops both message kinds and the pending idle handler, but running coroutines keep
        // going.
        handler.removeMessages(MSG_PRE_REPORT_TIMER)
        handler.removeMessages(MSG_FETCH_REPORT_ORDERS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Looper.getQueue needs API 23, so the idle handler is only ever registered and
            // removed on M and above.
            Looper.getMainLooper().queue.removeIdleHandler(mIdleHandler)
        }
    }

    /**
     * 设置延时
     */
    fun scheduleReportTimer(delayed: Long) {
        // Replaces any pending timer, so only the latest delay applies.
        handler.removeMessages(MSG_PRE_REPORT_TIMER)
        handler.sendEmptyMessageDelayed(MSG_PRE_REPORT_TIMER, delayed)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mainLooper = Looper.getMainLooper()
            val queue = mainLooper.queue
            // 必须要先remove
            queue.removeIdleHandler(mIdleHandler)
            // MessageQueue allows duplicate idle handlers, so removing first keeps a single
            // registration.
            queue.addIdleHandler(mIdleHandler)
        } else {
            // Below M there is no idle handler, so background location is enabled right away.
            LocationManager.getInstance().enableBackgroundLocation()
        }
    }

    /**
     * 重置状态，在这里重置所有的数据和状态
     */
    fun resetState() {
        // Unlike cancelReportTimer, this also empties the list and cancels both coroutine jobs.
        synchronized(recordJourneyList) { recordJourneyList.clear() }
        handler.removeMessages(MSG_PRE_REPORT_TIMER)
        handler.removeMessages(MSG_FETCH_REPORT_ORDERS)
        syncJob?.cancel()
        refreshJob?.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().queue.removeIdleHandler(mIdleHandler)
        }
    }

    private fun hasPersistedData(): Boolean {
        val db = DBAccessor.getInstance().getUserAccessor()
        // True only when a non-empty token is stored, since a null or empty token gives false.
        return !TextUtils.isEmpty(db.getToken())
    }
}
