/*
 * Runs in-app voice calls for the hitch business on top of the im call module. An outgoing call
 * goes through startCall, which connects IM, fetches pre-call info and the callee's push status,
 * and checks audio and notification permission; realCall then pauses navigation speech, sends an
 * invite push and hands the call to ImCallManager. init registers one incoming-call listener that
 * rings, vibrates, and either opens the received-call screen or parks the call in currentCallInfo,
 * which the process lifecycle observer replays on the next app start. registerImCallListener times
 * connected calls and records them; when a call ends it writes a call-summary IM message, updates
 * the server record and shows disconnect feedback on the top page.
 */
package com.cytavel.hitch.business.im.call

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.model.api.AddVoiceCallRecordRequest
import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPreInfoRequest
import com.cytavel.hitch.business.im.call.model.api.ImVoiceCallPushRequest
import com.cytavel.hitch.business.im.call.model.api.UpdateVoiceCallRecordRequest
import com.cytavel.hitch.business.im.call.model.entity.ImVoiceCallMessage
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.pushguide.PushGuideManager
import com.cytavel.hitch.business.userpage.getAvatarResId
import com.cytavel.hitch.event.HitchVoiceMessageEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.map
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.imcallbundle.listener.ImCallListener
import com.cytavel.imcallbundle.listener.ImCallReceivedListener
import com.cytavel.imcallbundle.model.ImCallUserInfo
import com.cytavel.imcallbundle.permission.ImCallPermissionDelegate
import com.cytavel.imcallbundle.permission.NotificationPermissionManager
import com.cytavel.imcallbundle.remind.ImRingtoneManger
import com.cytavel.imcallbundle.remind.ImVibratorManager
import com.cytavel.imcallbundle.timer.ImCallTimer
import com.cytavel.imcallbundle.ui.ImCallOutActivity
import com.cytavel.imcallbundle.ui.ImReceivedCallActivity
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatWindowService
import com.cytavel.imcallbundle.ui.floatview.ImCallFloatingWindowManager
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * As an object, its mutable fields last for the whole process, so values from one call, such as
 * callType and callJob, are still present at the next call until they are overwritten.
 */
object HitchImCallManager {

    /**
     * Set inside the synchronized init, so the received-call listener and the app lifecycle
     * observer are added at most once per process; nothing resets it.
     */
    private var hasInitialized = false

    /**
     * Holds the vendor from the latest startCall and is read only by getBusinessType when a record
     * is added; it stays null until the first outgoing call.
     */
    private var callType: Int? = null

    /**
     * Created on first use and never cancelled; it runs the record, disconnect and feedback
     * coroutines launched from the call listeners on the main dispatcher.
     */
    private val mMainScope: CoroutineScope by lazy {
        MainScope()
    }

    /**
     * Weak references let these pages be garbage-collected; onActivityStopped compares the two to
     * tell backgrounding apart from a page switch.
     */
    private var resumedActivity: WeakReference<Activity>? = null
    /**
     * Also read by observeAppLifecycle, which skips replaying a parked call when the last stopped
     * page was the received-call screen.
     */
    private var stoppedActivity: WeakReference<Activity>? = null

    /**
     * 当前是否有未处理完成的来电
     */
    private var currentCallInfo: ImCallUserInfo? = null
    /**
     * The pending delayed disconnect-feedback coroutine; each onCallEnded cancels it before
     * launching a new one, so only the latest ended call can show feedback.
     */
    private var callJob: Job? = null

    /**
     * Builds a voice-call message (type 12) sent by the current user, with sender profile fields
     * looked up by fromUserType, a fresh random msgId, localState 0 and localRead 1;
     * setVoiceCallMessage saves it and then may send it.
     */
    private fun buildImMessage(context: Context, fromUserType: Int, imToUserId: String, imMessage: String, orderGuid: String = ""): ImMessage {
        //构建需要存入im的数据对象
        val imMessageNew = ImMessage()
        //头像索引
        val chatUserInfo = HitchImManager.instance.getChatUserInfo(context, fromUserType)
        // The same chatUserInfo fills both the plain avatar and nickname fields and the
        // from-prefixed ones, so both sets carry identical values.
        imMessageNew.avatarIndex = chatUserInfo.avatarIndex
        //昵称
        imMessageNew.nickName = chatUserInfo.nickname
        //头像地址
        imMessageNew.avatarUrl = chatUserInfo.avatar
        //消息类型：语音通话消息
        imMessageNew.type = 12
        //发送消息的的用户guid，这边是自己的guid
        imMessageNew.fromUserGuid = ImManager.getCurrentUserId()
        //所属会话的用户guid
        imMessageNew.toUserGuid = imToUserId
        //消息发送状态
        imMessageNew.localState = 0
        //消息时间戳
        imMessageNew.ts = System.currentTimeMillis()
        //消息id，唯一id
        imMessageNew.msgId = UUID.randomUUID().toString()
        //消息内容，这个data的解析变量要根据type来定
        imMessageNew.data = imMessage
        //自己的用户guid
        imMessageNew.myUserGuid = ImManager.getCurrentUserId()
        //当前业务类型
        imMessageNew.bizType = 1
        //当前用户的头像索引
        imMessageNew.fromAvatarIndex = chatUserInfo.avatarIndex
        //当前用户头像的地址
        imMessageNew.fromAvatarUrl = chatUserInfo.avatar
        //当前用户的昵称
        imMessageNew.fromNickname = chatUserInfo.nickname
        //所属订单的订单guid
        imMessageNew.passengerOrderGuid = orderGuid
        //消息的时间
        imMessageNew.msgTime = HitchDateUtils.formatDayWithYesterday(imMessageNew.ts)
        //是否需要显示时间
        imMessageNew.showTime = true
        //消息已读状态
        imMessageNew.localRead = 1
        //忽略消息状态
        imMessageNew.ignore = false
        //快捷消息类型
        imMessageNew.quickMsgType = 0

        return imMessageNew
    }

    /**
     * @param callInfo 通话信息
     */
    suspend fun startCall(
        context: Context?,
        callInfo: ImCallUserInfo? = null,
        vendor: Int = 1,
        targetUserPushStatus: TargetUserPushStatusEntity? = null,
        phoneCallback: (() -> Unit)? = null
    ) {
        // A null context ends the method before any state changes.
        context ?: return
        // An active call blocks a new one with a toast; this happens before callType is
        // overwritten, so the running call's business type is kept.
        if (ImCallManager.isInCall()) {
            val toast = context.getString(R.string.hitch_voice_is_calling)
            context.showToast(toast)
            return
        }
        // 缓存callType
        callType = vendor
        // 1. im 连接
        HitchImManager.instance.connect(context, object: ImConnectCallback{
            // startCall does not wait for this callback; the steps below run whatever the
            // connection result, and a failure only shows a toast.
            override fun onConnectFail(errMsg: String) {
                context.showToast("功能异常，建议重启应用后再发起通话")
            }

            override fun onConnectSuccess() {

            }
        })
        // 2.通知权限
        PushGuideManager.checkNotificationEnabled(context)
        // 3.如果callInfo为空，结束此方法
        callInfo ?: return
        // A status passed in by the caller saves a request; otherwise it is fetched, and null data
        // leads to the dialog branch below.
        val targetPushStatus = targetUserPushStatus ?: HitchAuxiliaryRepo.getTargetUserPushStatus(callInfo.toUserId).data
        // 4. 预请求通话信息
        val imVoiceCallPreInfoRequest = ImVoiceCallPreInfoRequest().also {
            it.journeyGuid = callInfo.orderGuid
            it.role = callInfo.fromUserType
            it.calleeUserNewId = callInfo.toUserId
        }
        // The supplier passed on to realCall comes from this response, not from vendor; when the
        // response has no data it falls back to 1, so realCall receives 1.
        val preInfo = HitchImRepo.getVoiceCallPreInfo(imVoiceCallPreInfoRequest).data
        val supplierType = preInfo?.supplierType ?: 1
        // 5.申请audio权限
        ImCallPermissionDelegate.checkAudioPermission(context, object: ImCallPermissionDelegate.PermissionCallback{
            // Runs only after audio permission is granted; if local notifications are off, the
            // call is dropped after tracking a page-out.
            override fun onGranted() {
                if (!NotificationPermissionManager.instance.isNotificationEnabled(context)) {
                    // 6. 本机未开启系统通知
                    HitchUbt.trackPageOut(
                        HitchPageOutUbtLogValues.PAGE_HITCH_CALL_NO_PUSH_OUT,
                        "user_guid" to ImManager.getCurrentUserId(),
                        "order_id" to callInfo.orderGuid,
                    )
                    return
                }
                // Only an explicit true calls right away; false, or a null status when the lookup
                // failed, shows the confirm dialog instead.
                when (targetPushStatus?.pushStatus) {
                    // 7 受话方开启推送 ==> 直接呼出
                    true -> realCall(context, supplierType, callInfo)
                    // 8 其余情况 ==> 弹窗
                    else -> {
                        val trackCallPage = {
                            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_CALL_TARGET_NO_PUSH_PERMISSION)
                        }
                        val trackCallPageOut = {
                            HitchUbt.trackPageOut(
                                HitchPageOutUbtLogValues.PAGE_HITCH_CALL_TARGET_NO_PUSH_PERMISSION_OUT,
                                "user_guid" to ImManager.getCurrentUserId(),
                                "order_id" to callInfo.orderGuid,
                            )
                        }
                        trackCallPage()
                        // Precondition: context must be an AppCompatActivity here, because the
                        // cast supplies the fragment manager for the dialog.
                        HitchAlertDialog.createDoubleButton(outsideCancel = true)
                            .setTitle(context.getString(R.string.hitch_voice_call_close_push))
                            .setPositiveButton(context.getString(R.string.hitch_voice_call_change_to_phone)) {
                                runNoQuickClick {
                                    // 8.1 改用电话联系
                                    phoneCallback?.invoke()
                                    it.dismiss()
                                }
                            }.setNegativeButton(context.getString(R.string.hitch_voice_call_continue)) {
                                // 8.2 继续呼出
                                HitchUbt.trackClick(
                                    HitchClickUbtLogValues.CLICK_CALL_CONTINUE_CALL,
                                    "user_guid" to ImManager.getCurrentUserId(),
                                    "order_id" to callInfo.orderGuid
                                )
                                // Continuing ends in the same realCall as the push-enabled path;
                                // dismissing afterwards fires the page-out listener below.
                                realCall(context, supplierType, callInfo)
                                it.dismiss()
                            }
                            .setOnDismissListener {
                                // Fires on every dismissal, whether from either button or an
                                // outside tap, so the page-out is tracked once per dialog.
                                trackCallPageOut()
                            }
                            .show((context as AppCompatActivity).supportFragmentManager)
                    }
                }
            }

            // Denial ends the flow silently; no call is placed and no callback runs.
            override fun onDenied() {
            }
        })
    }

    /**
     * Launches a coroutine and returns at once. The order inside is: silence navigation speech,
     * send the invite push, resolve avatar resources, then start the call in ImCallManager. The
     * push result is not checked, so the call starts whether or not the invite was delivered.
     */
    private fun realCall(context: Context, vendor: Int, callInfo: ImCallUserInfo) {
        CoroutineSupport().launch {
            // 停止播放语音导航
            EventBus.getDefault().post(HitchVoiceMessageEvent().also {
                it.enabled = true
            })
            TTSServiceManager.pause(context)

            // 通知对方有来电
            val imCallPushRequest = ImVoiceCallPushRequest()
            imCallPushRequest.initiator = ImManager.getCurrentUserId()
            imCallPushRequest.invitee = callInfo.toUserId
            imCallPushRequest.nickName = callInfo.fromNickname
            HitchImRepo.imCallPushRequest(imCallPushRequest)
            // 设置双方头像资源
            callInfo.fromAvatarRes = getAvatarResId(context, callInfo.fromAvatarIndex)
            callInfo.toAvatarRes = getAvatarResId(context, callInfo.toAvatarIndex)
            // 通知ImCall模块进行呼出
            ImCallManager.onCallStateChanged(vendor, callInfo)
        }

    }

    /**
     * Runs only for the caller side; a null callInfo, or one where the current user is the callee,
     * just resets the timer. For reasons 3 and 13, a summary message is written only if time
     * elapsed. Any other reason writes a type 0 message and adds a record. Example: reason 3 after
     * 65 s gives voiceChatType 1, a formatted connectedTime, duration "65" and finishState 3.
     */
    suspend fun handleCallDisconnected(context: Context, callInfo: ImCallUserInfo?) {
        if (callInfo == null || callInfo.toUserId == ImManager.getCurrentUserId()) {
            ImCallTimer.reset()
            return
        }
        Logger.debug("voice_call", "reason is ${callInfo.disconnectedReason}")
        when (callInfo.disconnectedReason) {
            13,
            3 -> {
                // Elapsed time comes from ImCallTimer, started in onCallStarted; a reason 3 or 13
                // with zero seconds writes no message at all.
                if (ImCallTimer.getElapsedSeconds() > 0) {
                    // 1.是否有计时，有则通话结束
                    callInfo.voiceChatType = 1
                    // 2.获取计时时长
                    callInfo.connectedTime = ImCallTimer.getFormattedElapsed()
                    // 3.发送结束通话对话信息到im
                    setVoiceCallMessage(context, callInfo)
                }
            }
            else -> {
                callInfo.voiceChatType = 0
                // 发送结束通话对话信息到im
                setVoiceCallMessage(context, callInfo)
                // 通话信息记录
                voiceCallRecord(callInfo)
            }
        }
        // 更新通话记录
        val updateVoiceCallRecordRequest = UpdateVoiceCallRecordRequest().also {
            it.sessionId = callInfo.roomId
            // Duration is read before the reset at the end; resetting first would report "0" for
            // every call.
            it.duration = ImCallTimer.getElapsedSeconds().toString()
            it.finishState = callInfo.disconnectedReason
        }
        HitchImRepo.updateVoiceCallRecord(updateVoiceCallRecordRequest)
        // Reset here so the next call's timer starts from zero.
        ImCallTimer.reset()
    }

    /**
     * Every resume shows the call floating view. It is hidden only when the page stopping is the
     * page that was last resumed. In a page switch, the new page resumes before the old one stops,
     * so nothing is hidden.
     */
    fun registerActivityLifecycleCallbacks(app: Application) {
        app.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = WeakReference(activity)
                ImCallFloatingWindowManager.instance.showFloatingView()
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {
                // 停止的页面即最近恢复的页面时隐藏悬浮窗
                stoppedActivity = WeakReference(activity)
                // Equal references mean no newer page resumed after this one, which is the case
                // when the app goes to the background.
                if (stoppedActivity?.get() == resumedActivity?.get()) {
                    ImCallFloatingWindowManager.instance.hideFloatingView()
                }
            }
        })
    }

    // 来电变化监听
    @Synchronized
    fun init(context: Context) {
        // A second call returns at once, so ImCallManager.init and the listeners are never
        // registered twice.
        if (hasInitialized) return
        else hasInitialized = true

        ImCallManager.init(context)
        ImCallManager.addCallReceivedListener(object: ImCallReceivedListener{
            // Silences navigation, rings and vibrates first. Then the call either waits in
            // currentCallInfo or opens the received-call screen.
            override fun onCallReceived(callInfo: ImCallUserInfo?) {
                // 1.关掉语音导航
                TTSServiceManager.pause(context)
                // 1.1 停止播放语音导航
                EventBus.getDefault().post(HitchVoiceMessageEvent().also {
                    it.enabled = true
                })

                // 2.设置双方头像资源
                callInfo?.run {
                    fromAvatarRes = getAvatarResId(context, fromAvatarIndex)
                    toAvatarRes = getAvatarResId(context, toAvatarIndex)
                }
                // 3. 震动
                ImVibratorManager.startVibration(context)
                // 4. 铃声
                ImRingtoneManger.startRingtone(context)
                // 5. 后台时判定是否有悬浮窗权限，无权限则缓存来电
                if (!AppUtils.isAppForeground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!HitchDriverFloatWindowUtils.checkFloatWindowPermission(context.applicationContext)) {
                        currentCallInfo = callInfo
                        return
                    }
                }
                // 6.缓存空，展示来电界面
                currentCallInfo = null
                ImCallManager.openReceivedCallActivity(callInfo)
            }
        })
        // 生命周期观察需在主线程注册
        Dispatchers.Main.asExecutor().execute {
            observeAppLifecycle()
        }
    }

    // 呼出状态变化监听
    @Synchronized
    fun registerImCallListener(context: Context) {
        ImCallManager.addCallListener(object: ImCallListener{
            // Starts the duration timer and adds a record; for the callee, voiceCallRecord returns
            // early, so only the caller adds one.
            override fun onCallStarted(callInfo: ImCallUserInfo?) {
                // 开始计时统计通话时长
                ImCallTimer.start()
                // 通话信息记录
                mMainScope.launch {
                    voiceCallRecord(callInfo)
                }
                // 铃声震动停止
                ImVibratorManager.stopVibration()
                ImRingtoneManger.stopRingtone()
            }

            // Resumes navigation speech, stops the float service and ringing, and then schedules
            // disconnect feedback.
            override fun onCallEnded(callInfo: ImCallUserInfo?) {
                TTSServiceManager.resume(context)
                ImCallFloatWindowService.stopService(context)
                // 处理通话结束
                mMainScope.launch {
                    // Launched rather than awaited, so the timer is read and reset inside that
                    // coroutine, after the lines below have run.
                    handleCallDisconnected(context, callInfo)
                }
                // 检查currentCallInfo
                if (currentCallInfo?.toUserId == callInfo?.toUserId) {
                    currentCallInfo = null
                }
                // 震动停止
                ImVibratorManager.stopVibration()
                ImRingtoneManger.stopRingtone()
                // Cancels feedback still pending from an earlier call, so two calls ending close
                // together show only the later outcome.
                callJob?.cancel()
                callInfo?.let { info ->
                    // 延迟后在顶层页面处理挂断原因
                    callJob = mMainScope.launch {
                        // The 50 ms pause gives the call screen time to close. If a call screen is
                        // still on top after it, no feedback is shown.
                        delay(50L)
                        val activity = ActivityUtils.getTopActivity() ?: return@launch
                        if (activity is ImReceivedCallActivity || activity is ImCallOutActivity) return@launch
                        // Pages that are not a LifecycleOwner get no feedback; launchWhenResumed
                        // holds the dialog until the page is resumed.
                        if (activity is LifecycleOwner) {
                            activity.lifecycleScope.launchWhenResumed {
                                handleDisconnectReason(activity, info)
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Caller-side only. Reasons 3 and 13 show nothing; 12 shows a toast and the reject dialog.
     * Reasons 14 and 15 show their toast and then fall through to the failed dialog, as does any
     * other code. Example: reason 15 toasts "暂时无人接听", then shows the failed dialog.
     */
    fun handleDisconnectReason(context: Context, callInfo: ImCallUserInfo?) {
        if (callInfo == null || callInfo.toUserId == ImManager.getCurrentUserId()) {
            // 当前用户为被叫方，不处理
            return
        }
        when (callInfo.disconnectedReason) {
            3 -> {
                // 正常挂断无需处理
                return
            }
            12 -> {
                // 对方拒绝，需要弹窗
                context.showToast("对方已拒绝通话邀请")
                showRejectCallTipsDialog(context, callInfo.toUserId, callInfo.orderGuid)
                return
            }
            13 -> {
                return
            }
            14 -> {
                // 对方在接听其他通话
                context.showToast("对方正在语音通话中")
            }
            15 -> {
                context.showToast("暂时无人接听")
            }
        }
        // 其余情况弹窗提示通话失败
        showCallFailedTipsDialog(context)
    }

    // 对方拒绝通话邀请 弹窗,确认继续
    private fun showRejectCallTipsDialog(context: Context, targetUserId: String?, orderGuid: String) {
        // Contexts that are not an AppCompatActivity get no dialog, though the caller has already
        // shown the toast.
        if (context !is AppCompatActivity) return
        val trackCallPage = {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_CALL_TARGET_REJECT)
        }
        trackCallPage()
        HitchAlertDialog.createDoubleButton(outsideCancel = true)
            .setTitle(context.getString(R.string.hitch_voice_call_rejected))
            .setPositiveButton(context.getString(R.string.hitch_voice_call_rejected_positive)) {
                runNoQuickClick {
                    // 进入聊天页
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CALL_SEND_MESSAGE,
                        "user_guid" to ImManager.getCurrentUserId(),
                        "order_id" to orderGuid
                    )

                    // A null target becomes an empty string before the chat page opens.
                    val imData = HitchImDataEntity().apply {
                        this.targetUserId = targetUserId ?: ""
                    }
                    HitchChatActivity.start(context, imData)
                    it.dismiss()
                }

            }
            .setNegativeButton(context.getString(R.string.hitch_cancel)) {
                it.dismiss()
            }
            .setOnDismissListener {
                // Tracks the page-out on every dismissal through the shared helper.
                trackCallPageOut(orderGuid, it)
            }
            .show(context.supportFragmentManager)
    }

    /**
     * Sends the reject-dialog page-out event with the current user and the order.
     */
    private fun trackCallPageOut(orderGuid: String, dialogInterface: DialogInterface) {
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_HITCH_CALL_TARGET_REJECT_OUT,
            "user_guid" to ImManager.getCurrentUserId(),
            "order_id" to orderGuid,
        )
    }

    // 通话发生异常 弹窗，只有确认
    private fun showCallFailedTipsDialog(context: Context, callback: (() -> Unit)? = null) {
        // Same guard as the reject dialog: without an AppCompatActivity, the dialog and the
        // callback are both skipped.
        if (context !is AppCompatActivity) return
        HitchAlertDialog.createSingleButton(outsideCancel = true)
            .setTitle(context.getString(R.string.hitch_voice_call_failed_tips))
            .setPositiveButton(context.getString(R.string.hitch_i_have_known)) {
                runNoQuickClick {
                    callback?.invoke()
                    it.dismiss()
                }
            }
            .show(context.supportFragmentManager)
    }

    /**
     * The parameter hides the field of the same name; only the passed-in call is used. The message
     * is saved locally and the conversation is updated before any network send, so the summary
     * appears in chat even when sending is skipped.
     */
    private suspend fun setVoiceCallMessage(context: Context, currentCallInfo: ImCallUserInfo?) {
        currentCallInfo?.run {
            // fromUserId holds fromUserType, which buildImMessage uses to pick the sender profile.
            val fromUserId = fromUserType
            val toUserId = toUserId
            val imMessage = JsonUtils.toJson(
                ImVoiceCallMessage(
                    voiceChatType = this.voiceChatType,
                    connectedTime = this.connectedTime,
                    orderGuid = orderGuid,
                )
            )

            // 构造im消息体
            val message = buildImMessage(context, fromUserId, toUserId, imMessage, orderGuid)
            // 1. 消息首先存入客户端数据库
            ImData.saveMessage(message)

            ImData.updateConversation(message, toNickname, toAvatarUrl, toAvatarIndex)
            // 2. 按im连接状态发送im
            when(ImManager.getConnectionStatusCode()) {
                // Only connection status 0 or 1 sends the message. Otherwise the saved row keeps
                // the localState 0 set in buildImMessage.
                0,
                1 -> sendImMessage(message, 0, toUserId, orderGuid)
            }
        }

    }

    /**
     * 通知IM服务 通话结束
     */
    private suspend fun sendImMessage(message: ImMessage, sendType: Int, targetUserId: String?, orderGuid: String?) {
        // The request runs on the IO dispatcher; content is the JSON of the mapped message, and
        // null ids become empty strings.
        val imSendResult = withContext(Dispatchers.IO) {
            HitchImRepo.sendImMessage(
                targetUserId = targetUserId ?: "",
                content = JsonUtils.toJson(message.map()),
                orderGuid = orderGuid ?: "",
                msgType = message.type,
                msgId = message.msgId ?: "",
                sendType = sendType,
                quickMsgType = message.quickMsgType
            )
        }
        // The local row is found by msgId, so the saved message and the sent message must share
        // the same id.
        if (imSendResult.isSuccess) {
            // 2. 发送成功后修改本地数据库的状态
            ImData.markSendSuccess(message.msgId)
        } else {
            // 2. 发送失败修改状态为失败
            ImData.markSendFailed(message.msgId)
        }
    }

    /**
     * 添加语音通话记录
     */
    private suspend fun voiceCallRecord(callInfo: ImCallUserInfo?) {
        // Skips null info and calls where the current user is the callee, so records are added
        // only from the caller side.
        if (callInfo == null || callInfo.toUserId == ImManager.getCurrentUserId()) {
            return
        }
        val addVoiceCallRecordRequest = AddVoiceCallRecordRequest().also {
            it.initiator = ImManager.getCurrentUserId()      //呼出用户的 UserId
            it.invitee = callInfo.toUserId    //接受用户的 userId
            it.orderId = callInfo.orderGuid   //订单id
            it.sessionId = callInfo.roomId    //会话id
            it.nickName = callInfo.fromNickname   //初始化者昵称
            // Derived from the cached callType of the latest startCall, not from this callInfo.
            it.business = getBusinessType(callType)   //业务类型
        }
        HitchImRepo.addVoiceCallRecord(addVoiceCallRecordRequest)
    }

    /**
     * Maps 1 to "SFC" and 4 to "SFC_TAXI". Any other value, including null, yields null, and
     * toString() turns that into the text "null".
     */
    private fun getBusinessType(businessType: Int?): String {
        return when (businessType) {
            1 -> "SFC"
            4 -> "SFC_TAXI"
            else -> null
        }.toString()
    }

    /**
     * ProcessLifecycleOwner's onStart fires when the app as a whole comes to the foreground, not
     * for each page.
     */
    private fun observeAppLifecycle() {
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        val appLifecycleObserver = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                //处理来电
                if (currentCallInfo != null) {
                    // A parked call is replayed unless the last stopped page was the received-call
                    // screen itself.
                    if (stoppedActivity?.get()?.javaClass != ImReceivedCallActivity::class.java) {
                        // 延迟1秒后展示来电界面
                        owner.lifecycleScope.launchWhenCreated {
                            val ringCurrentCallInfo = currentCallInfo
                            delay(1000)
                            ImCallManager.openReceivedCallActivity(ringCurrentCallInfo)
                        }
                    }
                }
                // Cleared on every app start, whether or not a call was replayed.
                currentCallInfo = null
            }
        }
        lifecycle.addObserver(appLifecycleObserver)
    }


}
