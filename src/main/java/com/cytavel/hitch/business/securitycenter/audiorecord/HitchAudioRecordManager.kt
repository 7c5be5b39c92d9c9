package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.room.HitchDatabase
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音频流程管理类
 *
 */
object HitchAudioRecordManager {
    const val AUDIO_RECORD_ACTION = "com.cytavel.hitch.business.audio_record"

    const val RECORD_ACTION_KEY = "record_action"

    const val ACTION_CODE_ONE = 1
    const val ACTION_CODE_TWO = 2
    const val ACTION_CODE_THREE = 3
    const val ACTION_CODE_FOUR = 4
    const val ACTION_CODE_FIVE = 5
    const val ACTION_CODE_SIX = 6

    const val ORDER_ID_KEY = "order_id"

    const val USER_ID_KEY = "user_id"

    const val RECORD_START_AUTO_KEY = "record_start_auto"

    const val START_RECORD_REQUEST_KEY = "start_record_request"

    const val ERROR_MSG_KEY = "error_msg"

    const val ERROR_CODE_KEY = "error_code"

    const val ERROR_CODE_MINUS_101 = -101

    const val ERROR_CODE_MINUS_102 = -102

    const val ERROR_CODE_MINUS_103 = -103

    private var startRequest: StartAudioRecordRequest? = null

    private var reportResult: ReportAudioRecordResult? = null

    private var recordStartElapsedTime : Long? = null

    private var audioRecordEntity : AudioRecordEntity? = null

    fun setReportResult(reportResult: ReportAudioRecordResult?) {
        this.reportResult = reportResult
    }

    fun setStartRequest(startRequest: StartAudioRecordRequest?) {
        this.startRequest = startRequest
    }

    fun setAudioRecordEntity(audioRecordEntity: AudioRecordEntity?) {
        if (audioRecordEntity != null) {
            // The entity is copied field by field, so later changes to the caller's object do not
            // affect it; recordStartTime is not a constructor argument and is set separately.
            this.audioRecordEntity = AudioRecordEntity(
                userId = audioRecordEntity.userId,
                orderId = audioRecordEntity.orderId,
                orderStatus = audioRecordEntity.orderStatus,
                roleType = audioRecordEntity.roleType,
                driverOrderId = audioRecordEntity.driverOrderId
            ).also {
                it.recordStartTime = audioRecordEntity.recordStartTime
            }
            // Elapsed time is taken at the moment the entity is set, not from recordStartTime, so
            // it is unaffected by wall-clock changes.
            recordStartElapsedTime = SystemClock.elapsedRealtime()
        } else {
            this.audioRecordEntity = null
            // Clearing leaves the start time at 0L rather than null, so getRecordStartTime returns
            // null only before the first call.
            recordStartElapsedTime = 0L
        }
    }

    fun getStartRequest(): StartAudioRecordRequest? {
        return startRequest
    }

    fun getCurrentOrderGuid() = SCAudioManager.getRecordingOrderGuid()

    fun getRecordDuration() = SCAudioManager.getRecordDuration()

    fun getRecordOrderStatus() = audioRecordEntity?.orderStatus

    fun getRecordRoleType() = audioRecordEntity?.roleType

    fun takeReportResult(): ReportAudioRecordResult? {
        // Read-and-clear: the result is handed out once, and a second call returns null until
        // setReportResult is called again.
        val rst = reportResult
        reportResult = null
        return rst
    }

    fun buildReportResult(): ReportAudioRecordResult? {
        val reportResult = startRequest?.let {
            ReportAudioRecordResult().also { result ->
                result.orderGuid = it.orderGuid
                result.driverGuid = it.driverOrderGuid
                result.role = it.roleType
            }
        }
        return reportResult
    }

    fun getRecordStartTime() = recordStartElapsedTime

    fun stopDriverAudioIfFinished(context: Context, orderDetail: DriverOrderDetail) {
        var orderFinishNum = 0  // 状态为 -1 或 60 的乘客行程数量
        orderDetail.paxJourneys.forEach {
            if (it.orderStatus == -1 || it.orderStatus == 60) {
                orderFinishNum++
            }
        }
        // An empty journey list gives 0 == 0, so recording stops when there are no passenger
        // journeys.
        if (orderFinishNum == orderDetail.paxJourneys.size) {  // 所有乘客行程的状态都为 -1 或 60
            SCAudioManager.stopRecord(context)
        }
    }

    fun stopPaxAudioIfFinished(context: Context, paxDetail: PassengerOrderDetail) {
        val orderGuid = SCAudioManager.getRecordingOrderGuid()
        val finish = paxDetail.status == -1 || paxDetail.status == 60
        // Stops only the recording that belongs to this order; a finished order does not stop a
        // recording started for another order.
        if (orderGuid == paxDetail.orderGuid && finish) {
            SCAudioManager.stopRecord(context)
        }
    }

    fun startDriverAudioIfNeeded(context: Context, orderDetail: DriverOrderDetail) {
        if(orderDetail.paxJourneys.isEmpty()) {
            return
        }
        // Only the first journey in status 50 is used, even if several are in that status.
        val paxJourney = orderDetail.paxJourneys.firstOrNull {
            it.orderStatus == 50
        }
        if (paxJourney == null) {
            return
        }
        // An active recording is never replaced, even if it belongs to a different order.
        if (SCAudioManager.isRecording()) {
            return
        }
        if (paxJourney.orderStatus == 50) {
            val audioIntent = AudioIntent(
                paxJourney.passengerJourneyGuid,
                orderDetail.driverJourneyGuid,
                paxJourney.orderStatus,
                2,
                "1007",
                true
            )
            SCAudioManager.startRecord(context, audioIntent)
        }
    }

    fun startPaxAudioIfNeeded(context: Context, paxDetail: PassengerOrderDetail) {
        val orderGuid = paxDetail.orderGuid
        // Passenger flows pass role 1 and no driver journey guid; driver flows pass role 2.
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        if (SCAudioManager.isRecording()) {
            return
        }
        if (paxDetail.status == 50) {
            val audioIntent = AudioIntent(
                orderGuid,
                null,
                paxDetail.status,
                1,
                "1007",
                true
            )
            SCAudioManager.startRecord(context, audioIntent)
        }
    }

    fun checkPaxProcessListAudioRecord(context: Context?, serverList: List<PassengerProcessingInfo>) {
        if (serverList.isEmpty()) { //处理中列表为空
            return
        }
        if (context == null) {
            return
        }
        for (processingInfo in serverList) {
            Logger.log("xxxx,orderStatus is ${processingInfo.status}")
            // Only the first status-50 entry is handled because of the break below, and recording
            // starts only after 2000 ms.
            if (processingInfo.status == 50) {
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        GlobalScope.launch(Dispatchers.Main) {
                            val res = SCRepo.getRecordStatus().data
                            // Recording starts only when both soundAuthStatus and
                            // soundConfigStatus are "1"; a null response starts nothing.
                            if (res?.soundAuthStatus == "1" && res.soundConfigStatus == "1") {
                                val audioIntent = AudioIntent(
                                    processingInfo.orderGuid,
                                    null,
                                    processingInfo.status,
                                    1,
                                    "1006"
                                )
                                // This path never opens the permission dialog, unlike
                                // startPaxAudioIfNeeded and startDriverAudioIfNeeded.
                                audioIntent.showRecordPermissionDialog = false
                                SCAudioManager.startRecord(context, audioIntent)
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }, 2000)
                break
            }
        }
    }

    fun checkDriverProcessListAudioRecord(context: Context?, serverList: List<DriverProcessingInfo>) {
        if (serverList.isEmpty()) { //处理中列表为空
            return
        }
        if (context == null) {
            return
        }
        for (processingInfo in serverList) {
            Logger.log("xxxx,orderStatus is ${processingInfo.orderStatus}")
            // Same rules as the passenger list: first status-50 entry only, a 2000 ms delay, and
            // both server flags must be "1".
            if (processingInfo.orderStatus == 50) {
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        GlobalScope.launch(Dispatchers.Main) {
                            val res = SCRepo.getRecordStatus().data
                            if (res?.soundAuthStatus == "1" && res.soundConfigStatus == "1") {
                                val audioIntent = AudioIntent(
                                    processingInfo.passengerJourneyGuid,
                                    processingInfo.driverJourneyGuid,
                                    processingInfo.orderStatus,
                                    2,
                                    "1006"
                                )
                                audioIntent.showRecordPermissionDialog = false
                                SCAudioManager.startRecord(context, audioIntent)
                            }
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }, 2000)
                break
            }
        }
    }

    /**
     * Hands the start request to HitchAudioRecordService, which starts the recording (ACTION_CODE_ONE).
     */
    fun startRecord(context: Context, startRequest: StartAudioRecordRequest) {
        context.startService(Intent(context, HitchAudioRecordService::class.java)
            .putExtra(RECORD_ACTION_KEY, ACTION_CODE_ONE)
            .putExtra(START_RECORD_REQUEST_KEY, startRequest))
    }

    fun upload(context: Context, coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            var userId: String? = null
            // The user id and the count are read off the main thread. With no user id the count is
            // 0 and nothing is uploaded.
            val count = withContext(Dispatchers.IO) {
                userId = DBAccessor.getInstance().getUserDBAccessor().getUserId()
                userId?.let { id -> HitchDatabase.getOrCreateDatabase(context).getAudioRecordDao().queryRecordCount(id, 0) } ?: 0
            }
            // Records queried with 0 are the ones handed to the service under ACTION_CODE_FIVE.
            if (count > 0) {
                try {
                    val intent = Intent(context, HitchAudioRecordService::class.java).also {
                        it.putExtra(RECORD_ACTION_KEY, ACTION_CODE_FIVE)
                        // If the user id captured on the IO thread is null, it is read again here.
                        it.putExtra(USER_ID_KEY, userId ?: DBAccessor.getInstance().getUserDBAccessor().getUserId())
                    }
                    // startService can throw when the app is not allowed to start services, for
                    // example while in the background; the error is only printed and the upload is
                    // skipped until the next call.
                    context.startService(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
