/*
 * Keeps the driver-side bargain state for the whole process: the latest bargain journey list, a
 * flag for the success-order dialog, and one accepted order persisted as JSON in HitchSp. init
 * subscribes to three sync-channel commands and runs their flows on mainScope. Every command
 * triggers refresh(). The accept command also stores the order and posts a homepage message card.
 * showDiscussFareSuccessOrderDialog later reads that stored order and checks it with the server.
 * When the conflict data or activity is present, it clears the stored order and the card on every
 * branch. Each call to init adds new collectors and a new broadcast receiver.
 */
package com.cytavel.hitch.business.main.driver

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.dialog.HitchPlatformDriverDiscussFareMessage
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareListDialog
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareSuccessOrderDialog
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.vehicle.CmdReceiver
import com.cytavel.vehicle.SyncChannelCmdManager
import com.cytavel.vehicle.pull.model.SyncInboxDTO
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

object HitchDriverDiscussFareManager {

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so the LiveData value setters
     * inside its coroutines run on the main thread, and a failed child does not cancel the other
     * collectors.
     */
    val mainScope by lazy { MainScope() }

    /**
     * Set by refresh(), cleared to null on logout, and re-emitted by showDiscussFareListDialog.
     */
    val bargainListLiveData = MutableLiveData<HitchDriverGetBargainJourneyListResponse?>()

    // 司机接单成功订单弹窗展示状态
    val dialogVisible = MutableLiveData<Boolean>()

    /**
     * All three commands share this business code, so each subscription is keyed by the pair of
     * business code and command.
     */
    private const val bargainBizCode: String = "hello.hitch.passenger.bargain"//司机侧改价相关订单

    //乘客接受司机的接单
    private const val acceptBargainCmd: String = "pax.accept.bargain"

    //乘客拒绝司机的接单
    private const val rejectBargainCmd: String = "pax.reject.bargain"//乘客拒绝
    private const val cancelBargainCmd: String = "cancel.bargain"//取消改价


    //乘客接受司机的接单
    private val receiveDiscussSyncFlow by lazy {
        // callbackFlow is cold: the receiver is only subscribed once init starts collecting, and
        // each collection subscribes its own receiver.
        callbackFlow<SyncInboxDTO> {
            val cmdReceiver = object : CmdReceiver {
                // The id comes from this receiver object's hashCode, which ties subscribe and
                // unSubscribe to the same instance.
                override val cmdReceiverId: String get() {
                    return hashCode().toString()
                }

                override fun finishReceive() {
                }

                override fun receive(syncInboxDTO: SyncInboxDTO) {
                    // trySend does not suspend; if the channel buffer is full, the command is
                    // dropped rather than blocking the sync channel's caller.
                    trySend(syncInboxDTO)
                }

            }
            SyncChannelCmdManager.subscribe(
                bargainBizCode,
                acceptBargainCmd,
                cmdReceiver
            )
            // awaitClose keeps the producer alive until the collector is cancelled and then
            // unsubscribes; without it, callbackFlow fails once the block returns.
            awaitClose {
                SyncChannelCmdManager.unSubscribe(
                    bargainBizCode,
                    acceptBargainCmd,
                    cmdReceiver
                )
            }
        }
    }

    //乘客拒绝司机的接单
    private val rejectDiscussSyncFlow by lazy {
        callbackFlow<SyncInboxDTO> {
            val cmdReceiver = object : CmdReceiver {
                override val cmdReceiverId: String get() {
                    return hashCode().toString()
                }

                override fun finishReceive() {
                }

                override fun receive(syncInboxDTO: SyncInboxDTO) {
                    trySend(syncInboxDTO)
                }

            }
            // Same pattern as the accept flow, keyed to the reject command.
            SyncChannelCmdManager.subscribe(bargainBizCode, rejectBargainCmd, cmdReceiver)
            awaitClose {
                SyncChannelCmdManager.unSubscribe(
                    bargainBizCode,
                    rejectBargainCmd,
                    cmdReceiver
                )
            }
        }
    }

    //取消议价
    private val invalidDiscussSyncFlow by lazy {
        callbackFlow<SyncInboxDTO> {
            val cmdReceiver = object : CmdReceiver {
                override val cmdReceiverId: String get() {
                    return hashCode().toString()
                }

                override fun finishReceive() {
                }

                override fun receive(syncInboxDTO: SyncInboxDTO) {
                    trySend(syncInboxDTO)
                }

            }
            // Same pattern, keyed to the cancel command.
            SyncChannelCmdManager.subscribe(bargainBizCode, cancelBargainCmd, cmdReceiver)
            awaitClose {
                SyncChannelCmdManager.unSubscribe(
                    bargainBizCode,
                    cancelBargainCmd,
                    cmdReceiver
                )
            }
        }
    }

    /**
     * 展示司机侧接单成功消息卡片
     */
    private fun showPlatformMessage() {
        // The card is removed under its key before adding, so repeated accept commands replace the
        // card rather than adding another.
        HelloRouter.getService(HomepageMessageQueue::class.java)?.apply {
            removeMessage("HitchPlatformDriverDiscussFareMessage")
            addMessage(HitchPlatformDriverDiscussFareMessage())
        }
        // Setting value directly requires the main thread; the callers here run on mainScope.
        dialogVisible.value = true
    }

    /**
     * 移除司机侧接单成功消息卡片
     */
    private fun removePlatformMessage() {
        HelloRouter.getService(HomepageMessageQueue::class.java)?.apply {
            removeMessage("HitchPlatformDriverDiscussFareMessage")
        }
    }

    /**
     * 是否已经登录
     */
    private fun isLoggedIn(): Boolean =
        !TextUtils.isEmpty(DBAccessor.getInstance()?.getUserDBAccessor()?.getToken())

    /**
     * 展示议价单列表弹窗
     */
    fun showDiscussFareListDialog(
        context: Context,
        response: HitchDriverGetBargainJourneyListResponse?
    ): HitchDriverDiscussFareListDialog? {
        // Nothing is shown when the response is null, the order list is null or empty, or the
        // context is not an AppCompatActivity.
        if (response == null) return null
        val listResponse = response.driverBargainOrderList
        if (listResponse.isNullOrEmpty()) return null
        val activity = context as? AppCompatActivity ?: return null
        val dialog = HitchDriverDiscussFareListDialog()
        dialog.setResponse(response)
        dialog.show(activity.supportFragmentManager)
        // Assigning the current value to itself makes the LiveData dispatch again, so observers
        // redraw with the same data.
        bargainListLiveData.value = bargainListLiveData.value
        return dialog
    }

    /**
     * 接受接单成功后展示接单成功弹窗
     */
    suspend fun showDiscussFareSuccessOrderDialog(context: Context): HitchDriverDiscussFareSuccessOrderDialog? {
        val order = JsonWrapper.fromJsonOrNullSuspend(
            HitchSp.getDataSp().getDriverDiscussFareSuccessOrder(),
            DriverDiscussFareSuccessOrder::class.java
        )
        // A missing order or a missing GUID both become "", so both cases fall into the cleanup
        // branch below.
        val passengerJourneyGuid = order?.passengerJourneyGuid ?: ""
        val driverJourneyGuid = order?.driverJourneyGuid ?: ""
        if (passengerJourneyGuid.isEmpty() || driverJourneyGuid.isEmpty()) {
            // This assignment is on the caller's thread, so the method must be called from the
            // main thread.
            dialogVisible.value = false
            withContext(Dispatchers.Main) {
                HitchSp.getDataSp().setDriverDiscussFareSuccessOrder("")
            }
            removePlatformMessage()
            return null
        }
        // Only the passenger journey GUID is sent; the driver GUID and order number are passed
        // straight to the dialog.
        val conflictResponse =
            HitchDriverRepo.getBargainConflict(HitchDriverGetBargainConflictRequest().apply {
                paxJourneyGuid = passengerJourneyGuid
            })
        // The dialog appears only if the request succeeded and bargainAccept is true; for example,
        // a success with bargainAccept false falls through to the cleanup at the end.
        if (conflictResponse.isSuccess && conflictResponse.data?.bargainAccept == true) {
            val conflictData = conflictResponse.data ?: return null
            // These early returns skip the cleanup, so the stored order and the card remain and a
            // later call can try again.
            val activity = context as? AppCompatActivity ?: return null
            val dialog = HitchDriverDiscussFareSuccessOrderDialog()
            dialog.setConflictData(
                conflictData,
                passengerJourneyGuid,
                driverJourneyGuid,
                order?.bargainOrderNo ?: ""
            )
            dialog.show(activity.supportFragmentManager)
            // Clearing after showing stops the same accepted order from producing a second dialog.
            dialogVisible.value = false
            withContext(Dispatchers.Main) {
                HitchSp.getDataSp().setDriverDiscussFareSuccessOrder("")
            }
            removePlatformMessage()
            return dialog
        }
        dialogVisible.value = false
        withContext(Dispatchers.Main) {
            HitchSp.getDataSp().setDriverDiscussFareSuccessOrder("")
        }
        removePlatformMessage()
        return null
    }

    /**
     * 初始化
     */
    fun init(context: Application) {
        // debounce(500) keeps only the last accept command of a burst; two commands 200 ms apart
        // are handled once, 500 ms after the second.
        receiveDiscussSyncFlow
            .debounce(500)
            .onEach {
                refresh()
                mainScope.launch {
                    kotlin.runCatching {
                        // syncContent goes out to JSON and back in to map it onto the order class;
                        // runCatching swallows parse or storage errors, so a malformed payload
                        // leaves the previous state untouched.
                        val order = JsonWrapper.fromJson(
                            JsonWrapper.toJson(it.syncContent),
                            DriverDiscussFareSuccessOrder::class.java
                        )
                        order?.let {
                            val success = JsonWrapper.toJsonOrNullSuspend(it)
                            // If serialization yields null, an empty string is stored, which the
                            // readers treat as no pending order.
                            HitchSp.getDataSp().setDriverDiscussFareSuccessOrder(success ?: "")
                            showPlatformMessage()
                        }
                    }
                }
            }
            .launchIn(mainScope)

        // Reject and cancel commands are not debounced, but refresh() cancels any earlier request,
        // so a burst still ends with one list update.
        rejectDiscussSyncFlow
            .onEach {
                refresh()
            }
            .launchIn(mainScope)

        invalidDiscussSyncFlow
            .onEach {
                refresh()
            }
            .launchIn(mainScope)

        // The first load only runs when a non-empty token exists; otherwise it waits for the login
        // broadcast.
        if (isLoggedIn()) {
            refresh()
        }

        // One receiver takes both the login and logout actions, and its listener tells them apart.
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(LoginOrOutReceiver().apply {
                setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                    override fun onLoginSuccess() {
                        refresh()
                    }

                    override fun onLogoutSuccess() {
                        // A null list makes updateBargainBadge count zero and hide the badge.
                        bargainListLiveData.value = null
                    }
                })
            }, IntentFilter("com.cytavel.login.action").apply {
                addAction("com.cytavel.logout.action")
            })

        // After a restart, a persisted order with both GUIDs brings the card back without calling
        // the server.
        mainScope.launch {
            val order = JsonWrapper.fromJsonOrNullSuspend(
                HitchSp.getDataSp().getDriverDiscussFareSuccessOrder(),
                DriverDiscussFareSuccessOrder::class.java
            )
            val passengerJourneyGuid = order?.passengerJourneyGuid ?: ""
            val driverJourneyGuid = order?.driverJourneyGuid ?: ""
            if (passengerJourneyGuid.isNotEmpty() && driverJourneyGuid.isNotEmpty()) {
                showPlatformMessage()
            }
        }
    }

    /**
     * 更新角标状态
     */
    fun updateBargainBadge(
        response: HitchDriverGetBargainJourneyListResponse?,
        badgeLayout: View?,
        badgeText: TextView?,
        view: View?
    ) {
        // A null response counts as zero; for example, 3 shows the badge with "3", while 0 hides
        // it and clears the text.
        val bargainCount = response?.totalBargainCount ?: 0
        badgeLayout?.setVisibleOrGone(bargainCount > 0)
        badgeText?.text = if (bargainCount > 0) bargainCount.toString() else null
        // The red point shows only when redPoint is exactly true; null counts as false.
        view?.setVisibleOrGone(response?.redPoint == true)
    }

    /**
     * Holds the most recent list request so that the next refresh can cancel it.
     */
    private var refreshJob: Job? = null

    /**
     * 刷新议价单列表
     */
    fun refresh() {
        // Cancelling the older request stops a slow stale response from overwriting a newer list.
        refreshJob?.cancel()
        refreshJob = mainScope.launch {
            val response = HitchDriverRepo.getBargainJourneyList(
                HitchDriverGetBargainJourneyListRequest()
            )
            // A failed request keeps the previous list rather than clearing it.
            if (response.isSuccess) {
                bargainListLiveData.value = response.data
            }
        }
    }

    /**
     * The JSON stored in HitchSp and the sync payloads both map onto this class; ignoreUnknown
     * lets a Jackson-based mapper skip fields this class does not declare.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private class DriverDiscussFareSuccessOrder : Serializable {
        var passengerJourneyGuid: String = ""
        var driverJourneyGuid: String = ""
        var bargainOrderNo: String = ""
    }
}
