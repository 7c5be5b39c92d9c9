/*
 * Picks the hitch order whose automatic audio recording should start next, and at its trigger time
 * marks that order's start request as automatic and stores a per-order flag so the order is never
 * picked again. Order lists come from two ten-minute polling timers, from lists passed in by
 * callers, or from single order details, and the driver and passenger strategies turn each order
 * into a trigger time using the inner-city or cross-city hour range taken from the settings.
 * compareWithCurrent keeps only the earliest candidate; a future one waits in a delayed coroutine
 * and is re-checked against a fresh order list before it is applied. initContext must run first so
 * the flag table exists, and logout calls reset to clear every piece of shared state.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import com.talrelia.cknetworking.logger.Logger
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.model.entity.AutoAudioRecordEntity
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.room.HitchDatabase
import com.cytavel.hitch.room.dao.HitchBizConfigDao
import com.cytavel.hitch.room.entity.HitchBizConfigEntity
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object AutoAudioRecordManager : CoroutineScope {

    private const val TAG = "AutoAudioRecordManager"
    private const val AUTO_RECORD_BIZ = "auto_audio_record"

    /**
     * One worker thread runs every coroutine launched here; SupervisorJob keeps one failed child
     * from cancelling the others and the scope itself.
     */
    private val scopeContext = Executors.newSingleThreadExecutor()
        .asCoroutineDispatcher() + SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = scopeContext
    private var appContext: Context? = null
    private lateinit var bizConfigDao: HitchBizConfigDao
    /**
     * Filled only by setSetting; a fetched setting is held by settingDeferred instead.
     */
    @Volatile
    private var cachedSetting: AutoAudioRecordEntity? = null
    /**
     * Shared fetch of the setting, so concurrent callers await one request; reset clears it.
     */
    private var settingDeferred: Deferred<AutoAudioRecordEntity?>? = null
    /**
     * The interval is a const, so it is inlined and usable here although it is declared below.
     */
    private val paxPollingTimer = HitchTimer(POLL_INTERVAL_MS, this)
    private val driverPollingTimer = HitchTimer(POLL_INTERVAL_MS, this)

    /**
     * Hour window for orders whose start and end city codes are equal; null turns that kind off.
     */
    private var innerRange: HourRange? = null
    /**
     * Hour window for orders that change city; null turns that kind off.
     */
    private var crossRange: HourRange? = null
    /**
     * Earliest candidate not yet applied; a newer task replaces it only if it triggers strictly
     * earlier.
     */
    private var pendingTask: AudioRecordTask? = null
    /**
     * Delayed coroutine for pendingTask, cancelled when a better task arrives or the order is
     * withdrawn.
     */
    private var pendingJob: Job? = null

    /**
     * Ten minutes.
     */
    private const val POLL_INTERVAL_MS = 10 * 60_000L
    /**
     * One minute of slack on each side of a trigger time, used both to reject past plan starts and
     * to re-check after the delay.
     */
    private const val TOLERANCE_MS = 60_000L

    private val paxOrderStrategy: PassengerOrderStrategy by lazy {
        PassengerOrderStrategy()
    }
    private val driverOrderStrategy: DriverOrderStrategy by lazy {
        DriverOrderStrategy()
    }

    /**
     * Required before hasRecordFlag or saveRecordFlag do anything, and before applyTask will apply
     * a task.
     */
    fun initContext(context: Context) {
        appContext = context
        bizConfigDao = HitchDatabase
            .getOrCreateDatabase(context)
            .getHitchBizConfigDao()
        ActionBusProcesser.getInstance().addSubjecter(object : IActionBusSubjecter {
            override fun notifyLoginStateChange(isLogin: Boolean) {
                // Logging out drops the pending task and settings and stops both timers.
                if (!isLogin) reset()
            }

            override fun notifyNetChange(connect: Boolean) {
            }

        })
    }

    /**
     * A failed fetch leaves a deferred holding null, so later calls keep getting null until reset
     * clears settingDeferred.
     */
    private suspend fun getSetting(): AutoAudioRecordEntity? {
        return cachedSetting ?: (settingDeferred ?: async {
            val res = HitchSecurityRepo.fetchAutoAudioRecord()
            val setting = if (res.isSuccess) res.data else null
            // Ranges are set here as well, because a fetched setting never reaches setSetting.
            if (setting != null) applyRanges(setting)
            setting
        }.also { settingDeferred = it }).await()
    }

    fun setSetting(setting: AutoAudioRecordEntity) {
        cachedSetting = setting
        applyRanges(setting)
    }

    /**
     * Only status 1 enables a range. For example, inner times 22:00 to 06:00 give innerRange
     * 22..6, which matchTimeForHours reads as wrapping past midnight.
     */
    private fun applyRanges(setting: AutoAudioRecordEntity) {
        innerRange = if (setting.innerStatus == 1)
            HourRange.parse(setting.innerStartTime.orEmpty(), setting.innerEndTime.orEmpty()) else null
        crossRange = if (setting.crossStatus == 1)
            HourRange.parse(setting.crossStartTime.orEmpty(), setting.crossEndTime.orEmpty()) else null
    }

    /**
     * A null guid also matches when no task is pending, which only cancels nothing.
     */
    fun cancelTaskFor(orderGuid: String?) {
        if (pendingTask?.startRequest?.orderGuid == orderGuid) {
            pendingTask = null
            if (pendingJob?.isActive == true) {
                pendingJob?.cancel()
            }
        }
    }

    /**
     * Each timer is set up only if it is not already running; a tick does nothing when the user is
     * logged out, a recording is active, or neither range is enabled.
     */
    fun initPolling() {
        if (!paxPollingTimer.isRunning()) {
            paxPollingTimer.onSuspendTick {
                // getSetting also fills the hour ranges, so this check must run before pickTask
                // reads them.
                if (hasLogin() && !isRecording() && isRangeEnabled(getSetting())) {
                    paxOrderStrategy.fetchProcessingList()?.let { list ->
                        paxOrderStrategy.pickTask(list)?.let(::compareWithCurrent)
                    }
                }
            }
            paxPollingTimer.start()
        }
        if (!driverPollingTimer.isRunning()) {
            driverPollingTimer.onSuspendTick {
                if (hasLogin() && !isRecording() && isRangeEnabled(getSetting())) {
                    driverOrderStrategy.fetchProcessingList()?.let { list ->
                        driverOrderStrategy.pickTask(list)?.let(::compareWithCurrent)
                    }
                }
            }
            driverPollingTimer.start()
        }
    }

    /**
     * Skips the pick while recording; otherwise picks from the given list inside the scope and
     * then calls startWithDelay on the passenger timer.
     */
    fun fetchPaxProcessingData(data: List<PassengerProcessingInfo>?) {
        if (isRecording()) return
        data ?: return
        launch {
            paxOrderStrategy.pickTask(data)?.let(::compareWithCurrent)
            paxPollingTimer.startWithDelay()
        }
    }

    fun fetchDriverProcessing(data: List<DriverProcessingInfo>?) {
        if (isRecording()) return
        data ?: return
        launch {
            driverOrderStrategy.pickTask(data)?.let(::compareWithCurrent)
            driverPollingTimer.startWithDelay()
        }
    }

    /**
     * Builds one processing entry per passenger journey from a single driver detail, taking only
     * journeys with status 30, 40 or 50.
     */
    fun fetchDriverFromTcp(detail: DriverOrderDetail) {
        if (isRecording()) return
        val orders = detail.paxJourneys
            .asSequence()
            .filter { it.orderStatus.isInAutoAudioRecordScheduledBusinessPhase() }
            .map {
                DriverProcessingInfo().also { info ->
                    info.passengerJourneyGuid = it.passengerJourneyGuid
                    info.driverJourneyGuid = detail.driverJourneyGuid
                    info.orderStatus = it.orderStatus
                    info.planStartTime = it.planStartTime
                    // Both codes missing become equal empty strings, so such a journey counts as
                    // inner-city.
                    info.startCityCode = it.startPosition?.cityCode ?: ""
                    info.endCityCode = it.endPosition?.cityCode ?: ""
                }
            }
            .toList()
        // The pick runs in the scope, and that includes the record-flag database lookup.
        launch {
            driverOrderStrategy.pickTask(orders)?.let(::compareWithCurrent)
        }
    }

    fun fetchPaxFromTcp(paxDetail: PassengerOrderDetail) {
        // Only a status of 30, 40 or 50 is considered.
        if (isRecording() || !paxDetail.status.isInAutoAudioRecordScheduledBusinessPhase()) return
        launch {
            val info = PassengerProcessingInfo().also {
                it.orderGuid = paxDetail.orderGuid
                it.status = paxDetail.status
                it.planStartTime = paxDetail.planStartTime
                it.startPosition = paxDetail.startPosition
                it.endPosition = paxDetail.endPosition
            }
            paxOrderStrategy.pickTask(listOf(info))?.let(::compareWithCurrent)
        }
    }

    /**
     * Cancelling the children stops the delayed pending job and any setting fetch still running;
     * clearing settingDeferred makes the next getSetting fetch again.
     */
    fun reset() {
        coroutineContext[Job]?.cancelChildren()
        cachedSetting = null
        settingDeferred = null
        innerRange = null
        crossRange = null
        pendingTask = null
        pendingJob = null
        paxPollingTimer.stop()
        driverPollingTimer.stop()
    }

    /**
     * Keeps the earliest trigger. With a pending task at 10:00 and a new one at 09:30 (both still
     * ahead), the old job is cancelled and the new task is scheduled; a new task at 10:00 or later
     * is logged and dropped.
     */
    private fun compareWithCurrent(task: AudioRecordTask) {
        val now = System.currentTimeMillis()
        // 清过期旧候选
        val currentPending = pendingTask
        // A pending task whose time has passed no longer blocks a later one.
        if (currentPending != null && currentPending.triggerTime < now) {
            pendingTask = null
        }
        if (pendingTask != null && task.triggerTime >= pendingTask!!.triggerTime) {
            Logger.i(TAG, "task ${task.startRequest.orderGuid} later than current ${pendingTask?.startRequest?.orderGuid}")
            return
        }
        if (pendingJob?.isActive == true) {
            pendingJob?.cancel()
            pendingJob = null
        }
        pendingTask = task
        // A trigger time that is now or already past is applied at once with no re-check.
        if (task.triggerTime > now) {
            val delayMs = task.triggerTime - now
            Logger.i(TAG, "launch delay $delayMs ms")
            // re-check the order after the delay before applying the task
            pendingJob = launch {
                delay(delayMs)
                // The order can change state or be cancelled while waiting, so the strategy
                // fetches it again and checks it before applying.
                if (task.orderStrategy.isStillMatched(task)) {
                    applyTask(task)
                }
            }
        } else {
            applyTask(task)
        }
    }

    /**
     * Does nothing until initContext has set appContext, so the task stays pending.
     */
    private fun applyTask(task: AudioRecordTask) {
        if (appContext != null) {
            task.startRequest.isAuto = true
            // The stored flag makes both match functions return null for this order from now on.
            saveRecordFlag(task.startRequest.orderGuid)
            pendingTask = null
            Logger.i(TAG, "start record: ${task.startRequest.orderGuid}")
        }
    }

    private fun hasLogin(): Boolean {
        return !DBAccessor.getInstance().userDBAccessor.token.isNullOrEmpty()
    }

    private fun isRecording(): Boolean {
        return !HitchAudioRecordManager.getCurrentOrderGuid().isNullOrEmpty()
    }

    /**
     * Reads false until initContext has created the DAO.
     */
    private fun hasRecordFlag(orderGuid: String): Boolean {
        return ::bizConfigDao.isInitialized &&
                bizConfigDao.countByBizNameAndKey(AUTO_RECORD_BIZ, orderGuid) == 1
    }

    private fun saveRecordFlag(orderGuid: String) {
        if (::bizConfigDao.isInitialized) {
            bizConfigDao.insert(
                HitchBizConfigEntity(
                    bizName = AUTO_RECORD_BIZ,
                    bizKey = orderGuid,
                ),
            )
        }
    }

    /**
     * triggerTime is epoch milliseconds; orderStrategy is the side that built the task and
     * performs its re-check.
     */
    private class AudioRecordTask(
        val startRequest: StartAudioRecordRequest,
        val triggerTime: Long,
        val orderStrategy: OrderStrategy<*>,
    )

    private interface OrderStrategy<T> {
        suspend fun fetchProcessingList(): List<T>?
        suspend fun isStillMatched(task: AudioRecordTask): Boolean
    }

    private class DriverOrderStrategy : OrderStrategy<DriverProcessingInfo> {

        override suspend fun fetchProcessingList(): List<DriverProcessingInfo>? {
            if (!hasLogin()) return null
            return HitchDriverRepo.getDriverProcessingListRequest().let {
                if (it.isSuccess) it.data else null
            }
        }

        /**
         * Every order is judged against one fetchTime; the lowest trigger wins and ties keep the
         * earlier entry, since the comparison is strict. roleType 2 marks the driver side.
         */
        fun pickTask(orderList: List<DriverProcessingInfo>): AudioRecordTask? {
            val fetchTime = DateTime.now()
            var result: DriverProcessingInfo? = null
            var miniTriggerTime = 0L
            for (order in orderList) {
                val triggerTime = matchDriverTime(order, fetchTime)
                if (triggerTime != null && (result == null || triggerTime < miniTriggerTime)) {
                    result = order
                    miniTriggerTime = triggerTime
                }
            }
            return result?.let {
                AudioRecordTask(
                    startRequest = StartAudioRecordRequest(
                        orderGuid = it.passengerJourneyGuid,
                        driverOrderGuid = it.driverJourneyGuid,
                        userId = DBAccessor.getInstance().userDBAccessor.userGuid ?: "",
                        orderStatus = it.orderStatus,
                        roleType = 2,
                    ),
                    triggerTime = miniTriggerTime,
                    orderStrategy = this@DriverOrderStrategy,
                )
            }
        }

        /**
         * Re-fetches the driver list and recomputes the trigger for the same passenger journey at
         * the current time. A failed fetch or a missing journey returns false. For a plan start of
         * 20:00, now at 20:00:30 passes and now at 20:02 fails.
         */
        override suspend fun isStillMatched(task: AudioRecordTask): Boolean {
            val item = fetchProcessingList()?.firstOrNull {
                it.passengerJourneyGuid == task.startRequest.orderGuid
            }
            return if (item != null) {
                val currentTime = DateTime.now()
                val triggerTime = matchDriverTime(item, currentTime)
                triggerTime != null && currentTime.millis in (triggerTime - TOLERANCE_MS)..(triggerTime + TOLERANCE_MS)
            } else {
                false
            }
        }

        /**
         * Returns the trigger time in milliseconds, or null when the journey is flagged, its range
         * is off, or its status or hours do not fit.
         */
        private fun matchDriverTime(
            processingInfo: DriverProcessingInfo,
            currentTime: DateTime
        ): Long? {
            if (hasRecordFlag(processingInfo.passengerJourneyGuid)) return null
            val isInner = processingInfo.startCityCode == processingInfo.endCityCode
            val hourRange = if (isInner) innerRange else crossRange
            hourRange ?: return null

            // With status 50 the trigger is now, if the current hour falls in the range.
            if (processingInfo.orderStatus == 50) {
                if (currentTime.matchTimeForHours(hourRange.startHour, hourRange.endHour)) {
                    Logger.i(
                        TAG,
                        "match driver ${if (isInner) "inner" else "cross"} order: ${processingInfo.orderStatus}, ${processingInfo.passengerJourneyGuid}"
                    )
                    return currentTime.millis
                }
                return null
            }

            // With status 30 or 40 the trigger is the planned start, if its hour falls in the
            // range.
            if (processingInfo.orderStatus == 40 ||
                processingInfo.orderStatus == 30
            ) {
                // An unparsable plan time becomes 0, which the next check rejects as far in the
                // past.
                val startTime = DateTime(processingInfo.planStartTime.toLongOrDefault(0))
                // A plan start more than one minute in the past is skipped, e.g. 19:58 when it is
                // 20:00.
                if (startTime.millis < currentTime.millis - TOLERANCE_MS) return null
                if (startTime.matchTimeForHours(hourRange.startHour, hourRange.endHour)) {
                    Logger.i(
                        TAG,
                        "match driver ${if (isInner) "inner" else "cross"} order: ${processingInfo.orderStatus}, ${processingInfo.passengerJourneyGuid} ${
                            DateTimeFormat.mediumDateTime().print(startTime)
                        }"
                    )
                    return startTime.millis
                }
            }
            return null
        }
    }

    private class PassengerOrderStrategy : OrderStrategy<PassengerProcessingInfo> {

        override suspend fun fetchProcessingList(): List<PassengerProcessingInfo>? {
            if (!hasLogin()) return null
            return HitchPassengerRepo.getPassengerProcessingList().let {
                if (it.isSuccess) it.data?.list else null
            }
        }

        /**
         * Same choice as the driver side, keyed by orderGuid with no driver guid and roleType 1.
         */
        fun pickTask(orderList: List<PassengerProcessingInfo>): AudioRecordTask? {
            val fetchTime = DateTime.now()
            var result: PassengerProcessingInfo? = null
            var miniTriggerTime = 0L
            for (order in orderList) {
                val triggerTime = matchPassengerTime(order, fetchTime)
                if (triggerTime != null && (result == null || triggerTime < miniTriggerTime)) {
                    result = order
                    miniTriggerTime = triggerTime
                }
            }
            return result?.let {
                AudioRecordTask(
                    startRequest = StartAudioRecordRequest(
                        orderGuid = it.orderGuid,
                        driverOrderGuid = null,
                        userId = DBAccessor.getInstance().userDBAccessor.userGuid ?: "",
                        orderStatus = it.status,
                        roleType = 1,
                    ),
                    triggerTime = miniTriggerTime,
                    orderStrategy = this@PassengerOrderStrategy,
                )
            }
        }

        /**
         * Same re-check as the driver side, looked up by orderGuid in a fresh passenger list.
         */
        override suspend fun isStillMatched(task: AudioRecordTask): Boolean {
            val item = fetchProcessingList()?.firstOrNull {
                it.orderGuid == task.startRequest.orderGuid
            }
            return if (item != null) {
                val currentTime = DateTime.now()
                val triggerTime = matchPassengerTime(item, currentTime)
                triggerTime != null && currentTime.millis in (triggerTime - TOLERANCE_MS)..(triggerTime + TOLERANCE_MS)
            } else {
                false
            }
        }

        /**
         * Same rules as matchDriverTime, but a passenger with both positions or both city codes
         * missing counts as inner-city.
         */
        private fun matchPassengerTime(
            processingInfo: PassengerProcessingInfo,
            currentTime: DateTime
        ): Long? {
            if (hasRecordFlag(processingInfo.orderGuid)) return null
            val isInner = processingInfo.startPosition?.cityCode == processingInfo.endPosition?.cityCode
            val hourRange = if (isInner) innerRange else crossRange
            hourRange ?: return null

            if (processingInfo.status == 50) {
                if (currentTime.matchTimeForHours(hourRange.startHour, hourRange.endHour)) {
                    Logger.i(
                        TAG,
                        "match pax ${if (isInner) "inner" else "cross"} order: ${processingInfo.status}, ${processingInfo.orderGuid}"
                    )
                    return currentTime.millis
                }
                return null
            }

            if (processingInfo.status == 40 ||
                processingInfo.status == 30
            ) {
                val startTime = DateTime(processingInfo.planStartTime.toLongOrDefault(0))
                if (startTime.millis < currentTime.millis - TOLERANCE_MS) return null
                if (startTime.matchTimeForHours(hourRange.startHour, hourRange.endHour)) {
                    Logger.i(
                        TAG,
                        "match pax ${if (isInner) "inner" else "cross"} order: ${processingInfo.status}, ${processingInfo.orderGuid} ${
                            DateTimeFormat.mediumDateTime().print(startTime)
                        }"
                    )
                    return startTime.millis
                }
            }
            return null
        }
    }

    /**
     * A null setting gives false, so polling ticks do nothing until a setting is available.
     */
    private fun isRangeEnabled(setting: AutoAudioRecordEntity?): Boolean =
        setting?.innerStatus == 1 || setting?.crossStatus == 1

    /**
     * Only whole hours are kept; minutes are ignored, so 08:45 to 18:30 becomes 8..18.
     */
    private class HourRange(val startHour: Int, val endHour: Int) {
        companion object {
            /**
             * Takes the text before the first colon; a missing or non-numeric hour throws, is
             * printed, and gives null.
             */
            fun parse(start: String, end: String): HourRange? = try {
                HourRange(
                    start.split(":")[0].toInt(),
                    end.split(":")[0].toInt(),
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

}

/**
 * The same three statuses the match functions handle.
 */
private fun Int.isInAutoAudioRecordScheduledBusinessPhase(): Boolean =
    this == 30 || this == 40 || this == 50

// an equal start and end hour means the whole day; start > end wraps past midnight
private fun DateTime.matchTimeForHours(startHour: Int, endHour: Int): Boolean {
    // The hour is read in this DateTime's own chronology and time zone.
    val hourOfDay = chronology.hourOfDay().get(millis)
    return when {
        startHour == endHour -> true
        // The end hour is exclusive: for 8 to 18, 17:59 matches and 18:00 does not. For 22 to 6
        // the next line matches 23:00 and 05:00 but not 06:00.
        startHour < endHour -> hourOfDay in startHour until endHour
        else -> hourOfDay in startHour until 24 || hourOfDay in 0 until endHour
    }
}
