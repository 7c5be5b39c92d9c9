/*
 * Runs a started, unbound service that records trip audio for one order at a time, saves each
 * recording fragment as a Room row and reports finished fragments to the backend. Commands arrive
 * through onStartCommand's integer "record_action" extra. A start builds an AudioRecordEntity in
 * currentEntity, and the AudioRecorder callbacks for start, split, stop and error fill in, insert
 * and roll over that entity. After a stop or split, checkUpload runs the uploader, reports rows
 * with upload status 1 and then deletes them. Progress and errors go out as local broadcasts
 * carrying an action code and the order id.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.main.appresource.AppResourceHelper
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.notification.NotificationHelper
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.room.HitchDatabase
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.publicbundle.logger.Logger

import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class HitchAudioRecordService : Service(), LoginOrOutReceiver.OnLoginOrOutListener, AudioRecorder.RecordListener,
    CoroutineScope {

    private val logTag = "HitchBackgroundAudioRecord"
    private var recorder: AudioRecorder? = null
    private var uploader: AudioUploader? = null
    /**
     * Row for the fragment being recorded; null means nothing is recording, and while it is set
     * every new start request is refused or ignored.
     */
    private var currentEntity: AudioRecordEntity? = null
    /**
     * Never cleared after a start, so broadcasts keep the last request's isAuto flag until the
     * next start replaces it.
     */
    private var request: StartAudioRecordRequest? = null
    private var autoStopPending = false
    /**
     * SupervisorJob keeps one failing insert or upload coroutine from cancelling the others;
     * onDestroy cancels them all through this Job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    private val recordDao by lazy(LazyThreadSafetyMode.NONE) { HitchDatabase.getOrCreateDatabase(this).getAudioRecordDao() }
    private val loginReceiver = LoginOrOutReceiver()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger.log("HitchAudioRecordService", "onCreate")
        // Recorder and uploader are built here, so every command handled in onStartCommand relies
        // on onCreate having run first.
        recorder = AudioRecorder(this).apply {
            listener = this@HitchAudioRecordService
        }
        uploader = AudioUploader(this, recordDao)
        loginReceiver.setOnLoginOrOutListener(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, IntentFilter().apply {
            addAction("com.cytavel.login.action")
            addAction("com.cytavel.logout.action")
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before stopping, so callbacks from this last stop never reach a
        // service that is tearing down its state.
        recorder?.listener = null
        recorder?.stopRecording()
        recorder = null
        currentEntity = null
        uploader?.cancelUploads()
        coroutineContext[Job]?.cancel()
        HitchAudioRecordManager.setAudioRecordEntity(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver)
        Logger.log("HitchAudioRecordService", "onDestroy")
    }

    override fun onLoginSuccess() {

    }

    override fun onLogoutSuccess() {
        // Null ids make stopRecordingFor stop whatever recording is active.
        stopRecordingFor(null, null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra gives action 0, which matches no branch below, so only the uploader's
        // userId may change.
        val action = intent?.getIntExtra("record_action", 0)
        val userId = intent?.getStringExtra("user_id")
        val orderId = intent?.getStringExtra("order_id")
        val startRequest = intent?.getSerializableExtra("start_record_request") as StartAudioRecordRequest?
        when {
            userId != null -> {
                uploader?.userId = userId
            }
            startRequest != null -> {
                uploader?.userId = startRequest.userId
            }
        }
        when (action) {
            1 -> {
                startRecording(startRequest)
            }
            2 -> {
                stopRecordingFor(userId, orderId)
            }
            5 -> {
                checkUpload(userId, orderId)
            }
        }
        // The base Service implementation decides the restart mode.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startRecording(startRequest: StartAudioRecordRequest?) {
        if (startRequest == null
            || startRequest.userId.isEmpty()
            || startRequest.orderGuid.isEmpty()
        ) {
            // Error -101 means the request is missing or lacks a user or order id.
            sendAudioRecordBroadcast(3, startRequest?.orderGuid, -101)
            return
        }
        val entity = currentEntity
        if (entity != null) {
            // A start for another order or user fails with -102, while a repeat start for the same
            // order and user returns silently.
            if (entity.orderId != startRequest.orderGuid || entity.userId != startRequest.userId) {
                sendAudioRecordBroadcast(3, startRequest.orderGuid, -102)
            }
            return
        }

        request = startRequest
        HitchAudioRecordManager.setStartRequest(startRequest)

        currentEntity = AudioRecordEntity(
            orderId = startRequest.orderGuid,
            userId = startRequest.userId,
            roleType = startRequest.roleType,
            orderStatus = startRequest.orderStatus,
            driverOrderId = startRequest.driverOrderGuid
        )
        // Path, start times and fragment index are filled in only once the recorder confirms
        // through onRecordStart.
        recorder?.startRecording()
    }

    // Stops when the ids match the current recording, or when neither id is given (e.g. on logout).
    private fun stopRecordingFor(userId: String?, orderId: String?) {
        val entity = currentEntity ?: return
        // Example with a recording for user u1 and order o1: ("u1","o2") returns without stopping,
        // while (null,null) or ("","") stops because neither id is given.
        if (userId != entity.userId || orderId != entity.orderId) {
            if (!userId.isNullOrEmpty() || !orderId.isNullOrEmpty()) {
                return
            }
        }
        recorder?.stopRecording()
    }

    override fun onRecordStart(filePath: String) {
        val entity = currentEntity
        if (entity != null) {
            entity.path = filePath
            entity.recordStartTime = System.currentTimeMillis()
            entity.splitStartTime = System.currentTimeMillis()
            entity.fragmentIndex = 1
            // The insert runs on IO, so entity.id is assigned later, after the broadcast and
            // manager update below.
            launch(Dispatchers.IO) {
                entity.id = recordDao.insert(entity)
            }
            sendAudioRecordBroadcast(1, entity.orderId)
            HitchAudioRecordManager.setAudioRecordEntity(entity)
            uploader?.splitStartTime = entity.splitStartTime
            request?.run {
                if (this.isAuto) {
                    HitchSp.getAudioRecordSp().saveLastAutoRecordOrder(entity.orderId)
                }
            }
        }
        // Foreground state is entered even when no entity is set, and onRecordStop and
        // onRecordError leave it.
        startForeground(8751400, createNotification())
    }

    override fun onRecordStop(filePath: String, duration: Int) {
        val entity = currentEntity
        var insertJob: Job? = null
        if (entity != null) {
            entity.duration = duration
            insertJob = launch(Dispatchers.IO) {
                recordDao.insert(entity)
            }
            sendAudioRecordBroadcast(2, entity.orderId)
        }
        HitchAudioRecordManager.setAudioRecordEntity(null)
        // The ids are read before currentEntity is cleared so the upload check below still knows
        // which order just finished.
        val userId = currentEntity?.userId
        val orderId = currentEntity?.orderId
        currentEntity = null
        uploader?.splitStartTime = null
        launch {
            // Waiting for the insert ensures checkUpload sees the row with its final duration.
            insertJob?.join()
            checkUpload(userId, orderId)
        }
        stopForeground(true)
        AutoAudioRecordManager.cancelTaskFor(orderId)
    }

    /**
     * Closes the old fragment with its duration and switches currentEntity to a new row, so a
     * later stop or error applies to the new fragment.
     */
    override fun onRecordSplit(oldFile: String, duration: Int, newFile: String, fragmentIndex: Int) {
        val entity = currentEntity
        if (entity != null) {
            entity.duration = duration
            val newEntity = AudioRecordEntity(
                orderId = entity.orderId,
                userId = entity.userId,
                roleType = entity.roleType,
                orderStatus = entity.orderStatus,
                driverOrderId = entity.driverOrderId
            )
            newEntity.path = newFile
            // recordStartTime is copied so every fragment keeps the whole recording's start, while
            // splitStartTime marks this fragment.
            newEntity.recordStartTime = entity.recordStartTime
            newEntity.splitStartTime = System.currentTimeMillis()
            newEntity.fragmentIndex = fragmentIndex
            currentEntity = newEntity
            uploader?.splitStartTime = newEntity.splitStartTime
            launch(Dispatchers.IO) {
                // The old row is updated before the new one is inserted and before the upload
                // check, all in one coroutine, so the check sees both.
                recordDao.update(entity)
                newEntity.id = recordDao.insert(newEntity)
                checkUpload(newEntity.userId, newEntity.orderId)
            }
        }
    }

    override fun onRecordError(msg: String) {
        currentEntity?.run {
            // Error -103 forwards the recorder's message; the entity is dropped without saving its
            // duration.
            sendAudioRecordBroadcast(3, orderId, -103, msg)
        }
        currentEntity = null
        stopForeground(true)
    }

    private fun checkUpload(userId: String?, orderId: String?) {
        launch {
            // The uploader runs first, which gives it a chance to move rows into status 1 before
            // they are queried.
            uploader?.uploadNow()
            if (userId == null) {
                return@launch
            }
            val entityList = recordDao.getByUserIdAndUploadStatus(userId, 1)
            if (entityList.isEmpty()) {
                // Code 6 means nothing was reported; it is broadcast only when no recording is
                // active, like code 4 below.
                if (currentEntity == null) {
                    sendAudioRecordBroadcast(6, orderId)
                }
                return@launch
            }
            val response = HitchSecurityRepo.reportAudioRecords(entityList)
            if (response.isSuccess) {
                response.data?.run {
                    // With no order id the last status-1 row is used; otherwise the first row of
                    // that order, and if none matches no result is stored.
                    val entity = if (orderId.isNullOrEmpty()) entityList.lastOrNull() else entityList.find { it.orderId == orderId }
                    if (entity != null) {
                        orderGuid = entity.orderId
                        driverGuid = entity.driverOrderId
                        role = entity.roleType
                        HitchAudioRecordManager.setReportResult(this)
                        if (currentEntity == null) {
                            sendAudioRecordBroadcast(4, entity.orderId)
                        }
                    }
                }
                // After a successful report, every status-1 row is deleted, including when no
                // matching entity was found.
                recordDao.deleteByUploadStatus(1)
            } else {
                if (currentEntity == null) {
                    sendAudioRecordBroadcast(6, orderId)
                }
            }
        }
    }

    /**
     * Action codes sent here are 1 started, 2 stopped, 3 error with a code, 4 reported and 6
     * nothing reported or the report failed.
     */
    private fun sendAudioRecordBroadcast(action: Int, orderId: String?, errorCode: Int? = null, errorMsg: String? = null) {
        val intent = Intent()
        intent.action = "com.cytavel.hitch.business.audio_record"
        intent.putExtra("record_action", action)
        intent.putExtra("order_id", orderId)
        // Error extras are added only when given, so receivers must treat them as optional.
        if (errorCode != null) {
            intent.putExtra("error_code", errorCode)
        }
        if (errorMsg != null) {
            intent.putExtra("error_msg", errorMsg)
        }
        intent.putExtra("record_start_auto", request?.isAuto == true)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun createNotification(): Notification {
        // The content intent opens the portal activity by class name, and the notification uses
        // the shared channel from NotificationHelper.
        return NotificationCompat.Builder(this, NotificationHelper.getChannelId())
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent().apply {
                setClassName(this@HitchAudioRecordService, "com.cytavel.atlas.business.portal.PortalActivity")
            }, 0))
            .setSmallIcon(AppResourceHelper.getInstance().getNotificationSmallIcon())
            .setContentTitle(getString(com.cytavel.hellobikeatlas.R.string.hitch_hello_travel))
            .setContentText("行程录音中")
            .setWhen(System.currentTimeMillis())
            .build()
    }
}
