/*
 * Drives a driver-side floating window from one singleton, with LiveData fields and coroutines
 * that run on the main thread. checkGreyUpdate stores the grey flag and calls initObserver. While
 * that flag is true, initObserver keeps an app foreground/background listener and the EventBus
 * subscriptions registered. Going to the background starts the window service and loads
 * floating-window data; if the result has messages, the window is shown and the first message is
 * removed after 7 s. Order TCP events reload the data through a 1-second throttle. The window view
 * itself lives in VehicleFloatManager under one fixed tag, and the tracking methods build their
 * parameters from the dispatcher's UI state and the last loaded data.
 */
package com.cytavel.hitch.business.floatwindow

import android.app.Activity
import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.model.BasicStyle
import com.cytavel.hitch.business.floatwindow.model.HitchFloatWindowSetting
import com.cytavel.hitch.business.floatwindow.model.HitchFloatWindowUIState
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowData
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowMsg
import com.cytavel.hitch.business.floatwindow.service.HitchDriverControlWindowService2
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import com.cytavel.hitch.event.OrderDriverCancelTcpEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatConfig
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 悬浮窗管理类
 */
object HitchDriverFloatWindowManager2 {

    /**
     * Observed and unobserved through observeFloatWindow and removeObservers, but no code in this
     * object assigns it a value.
     */
    private val styleLiveData = MutableLiveData<BasicStyle>()
    /**
     * Forwards both app transitions to setBackgroundState. It is registered only while the grey
     * observer sees true.
     */
    private val statusChangedListener = object : Utils.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            setBackgroundState(false)
        }

        override fun onBackground(activity: Activity?) {
            setBackgroundState(true)
        }
    }

    /**
     * Holds the last successful load result and stays null until one succeeds. The outside and
     * edge callbacks and the tracking parameters read it.
     */
    private var floatWindowData: HitchFloatingWindowData? = null
    /**
     * Show flag for the window. Background loads that return messages set it to true; returning to
     * the foreground and closeFloatWindow set it to false.
     */
    private val showFloatWindowLiveData = MutableLiveData<Boolean>()
    /**
     * Each load overwrites this field, so the foreground path can cancel only the most recent
     * load; earlier loads still in flight keep running.
     */
    private var loadJob: Job? = null
    /**
     * Checked at the start of every load; nothing in this object changes it.
     */
    private var enabled = true
    /**
     * MainScope dispatches on Dispatchers.Main, so launched blocks can write LiveData.value
     * directly.
     */
    private val coroutineScope by lazy { MainScope() }
    private val greyLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Keeps initObserver from attaching a second forever observer to greyLiveData.
     */
    private var observing = false

    /**
     * Starts at object creation time, so a throttled load within the first second after creation
     * is treated as a fast action and skipped.
     */
    private var lastActionTime = System.currentTimeMillis()

    /**
     * app生命周期监听回调
     */
    private fun setBackgroundState(background: Boolean?) {
        // A null state, as refreshBackgroundState can pass, counts as foreground here and also
        // takes the foreground branch below.
        HitchFloatWindowMsgDispatcher.setBackground(background == true)

        val application = Utils.getApp()
        // The service start runs on every transition, foreground or background, whenever
        // canShowFloatWindow allows it.
        if (HitchDriverFloatWindowUtils.canShowFloatWindow(application)) {
            //悬浮窗后台service启动
            HitchDriverControlWindowService2.start(application)
        }
        // The search scope is [0] when the window may be shown and [6] otherwise. Both loads skip
        // the throttle and, on a non-empty message list, show the window and schedule removal of
        // the first message.
        if (background == true) {
            val app = Utils.getApp()
            if (HitchDriverFloatWindowUtils.canShowFloatWindow(app)) {
                loadFloatWindowData(listOf(0), false) { data ->
                    val msgList = data.msgList
                    if (!msgList.isNullOrEmpty()) {
                        showFloatWindowLiveData.value = true
                        delayRemoveMsg(msgList[0])
                    }
                }
            } else {
                loadFloatWindowData(listOf(6), false) { data ->
                    val msgList = data.msgList
                    if (!msgList.isNullOrEmpty()) {
                        showFloatWindowLiveData.value = true
                        delayRemoveMsg(msgList[0])
                    }
                }
            }
        } else {
            //隐藏悬浮窗
            // Cancelling the latest load stops its pending callback from setting the show flag
            // back to true after the app has returned to the foreground.
            loadJob?.cancel()
            // Hides the window before the permission check, which may reset the stored setting.
            showFloatWindowLiveData.value = false
            checkSystemWindowPermission()
        }
    }

    /**
     * 立即更新悬浮窗内容
     */
    @MainThread
    fun pushMsg(msg: HitchFloatingWindowMsg) {
        HitchFloatWindowMsgDispatcher.onMsgReceived(msg)
    }

    @MainThread
    fun setFold(fold: Boolean) {
        HitchFloatWindowMsgDispatcher.setFoldState(fold)
    }

    @MainThread
    fun setReduce(reduce: Boolean) {
        HitchFloatWindowMsgDispatcher.setReduceState(reduce)
    }

    /**
     * 更新悬浮窗显示状态
     */
    @MainThread
    fun setShowFloatWindow(show: Boolean?) {
        showFloatWindowLiveData.value = show
    }

    /**
     * Returns null if the flag has never been set.
     */
    fun isShowFloatWindow(): Boolean? = showFloatWindowLiveData.value

    private fun checkSystemWindowPermission() {
        // If the system window permission is missing, the stored setting is overwritten with a
        // newly constructed HitchFloatWindowSetting.
        coroutineScope.launch {
            val systemWindowPermission =
                HitchDriverFloatWindowUtils.hasSystemWindowPermission(Utils.getApp())
            if (!systemWindowPermission) {
                HitchDriverFloatWindowConfigManager.saveSetting(
                    Utils.getApp(),
                    HitchFloatWindowSetting()
                )
            }
        }
    }

    /**
     * 加载悬浮窗数据
     */
    fun loadFloatWindowData(
        searchScope: List<Int>,
        isNoFastAction: Boolean,
        callBack: ((data: HitchFloatingWindowData) -> Unit)? = null
    ) {

        // TCP events pass true and go through the 1-second throttle; background loads pass false
        // and always run.
        if (isNoFastAction) {
            runWithFastActionGuard {
                loadFloatWindowDataInternal(searchScope, callBack)
            }
        } else {
            loadFloatWindowDataInternal(searchScope, callBack)
        }
    }

    /**
     * 非快速操作时才执行
     */
    private fun runWithFastActionGuard(action: () -> Unit) {
        // A rejected call does not move the timestamp. For events at 0, 300, 600 and 1000 ms, only
        // 0 and 1000 run, because an elapsed time of 1000 falls outside 1 until 1000.
        if (!isFastAction()) {
            lastActionTime = System.currentTimeMillis()
            action()
        }
    }

    fun saveHasOpenedAutoReceiveJourney(msg: HitchFloatingWindowMsg) {
        // Only scene 5 with status 1 is recorded. The id is the text after the last underscore, so
        // msgKey "a_b_123" gives key "<uid>_123". split never returns an empty list, so the
        // isEmpty check is what catches a key ending in an underscore. getUbtMsgType later
        // compares against this single stored value, and each save overwrites the previous one.
        if (msg.scene == 5 && msg.status == 1) {
            coroutineScope.launch {
                val uid = HitchSPConfig.getUserId()
                val msgKey = msg.msgKey ?: return@launch
                val journeyId = msgKey.split("_").lastOrNull() ?: return@launch
                if (journeyId.isEmpty()) return@launch
                val key = "${uid}_$journeyId"
                HitchSp.getUserConfig().mHasOpenedAutoReceive = key
            }
        }
    }

    /**
     * Overwrites any previously stored key with "<uid>_<msgKey>".
     */
    fun saveAutoReceiveSuccessMsgKey(msgKey: String) {
        coroutineScope.launch {
            val uid = HitchSPConfig.getUserId()
            HitchSp.getUserConfig().mAutoReceiveSuccessKey = "${uid}_$msgKey"
        }
    }

    /**
     * 浮窗关闭
     */
    fun closeFloatWindow() {
        // The window is hidden first. The grey config then chooses between setting dispatcher
        // close flags and uploading the float-window setting.
        showFloatWindowLiveData.value = false
        if (HitchSp.getGreyConfig().floatWinCloseLogicGrey) {
            HitchFloatWindowMsgDispatcher.setCloseFlags(true, false)
        } else {
            coroutineScope.launch {
                uploadFloatWindowSetting()
            }
        }
    }

    fun refreshBackgroundState() {
        // Reads the current app state; a null value is handled as foreground.
        setBackgroundState(AppState.getInstance().backGroundState.value)
    }

    /**
     * Returns true only when 1 to 999 ms have passed since the last recorded action. Any other
     * gap, including 0 or a negative value after a clock change, records the current time and
     * returns false.
     */
    private fun isFastAction(fastActionTime: Long = 1000): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return if ((currentTimeMillis - lastActionTime) in 1 until fastActionTime) {
            true
        } else {
            lastActionTime = currentTimeMillis
            false
        }
    }

    /**
     * 检查灰度更新
     */
    fun checkGreyUpdate(grey: Boolean) {
        // initObserver does its work only on the first call; later grey changes reach the listener
        // and EventBus registration through the distinctUntilChanged observer.
        coroutineScope.launch(Dispatchers.Main) {
            greyLiveData.value = grey
            if (grey) {
                initObserver()
            } else {
                //如果有则移除
                removeView()
            }
        }
    }

    /**
     * 统计场景为4、10、5且状态为-1、1、-9、2的消息数
     */
    private fun countAutoReceiveMsgs(msgList: List<HitchFloatingWindowMsg>?): Int {
        // A null list counts as 0.
        return msgList?.count {
            (it.scene == 4 || it.scene == 10 || it.scene == 5) &&
                (it.status == -1 || it.status == 1 || it.status == -9 || it.status == 2)
        } ?: 0
    }

    /**
     * 添加view
     */
    fun addView(view: View) {
        // Without a context the view is not added at all.
        if (view.context == null) return
        try {
            // The tag set here is the one used by show, hide, remove and isAdded. The view starts
            // GONE. The outside tap folds the window and the edge callback reduces and shows it,
            // but only when the last loaded data had messages. Any exception from adding the view
            // is printed and swallowed.
            VehicleFloatManager.addView(view, VehicleFloatConfig().apply {
                defaultLocation = Pair(0, 240)
                slideDirection = 3
                floatTag = "hitch_driver_control_window2"
                visibility = View.GONE
                setDispatchChild(true)
                setOutsideCallback {
                    if (floatWindowData?.msgList?.isNotEmpty() == true) {
                        HitchFloatWindowMsgDispatcher.setFoldState(true)
                    }
                }
                setEdgeCallback {
                    if (floatWindowData?.msgList?.isNotEmpty() == true) {
                        HitchFloatWindowMsgDispatcher.setReduceState(true)
                        showView()
                    }
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 显示view
     */
    fun showView() {
        // Showing the window reports fold exposure; hideView reports expand exposure.
        VehicleFloatManager.showFloat("hitch_driver_control_window2")
        coroutineScope.launch {
            ubtExposeFold()
        }
    }

    /**
     * 隐藏view
     */
    fun hideView() {
        VehicleFloatManager.hideFloat("hitch_driver_control_window2")
        coroutineScope.launch {
            ubtExposeExpand()
        }
    }

    /**
     * 移除view
     */
    fun removeView() {
        // Hides the view first so that the expand exposure is reported before the view is removed.
        hideView()
        VehicleFloatManager.removeFloat("hitch_driver_control_window2")
    }

    /**
     * 监听悬浮窗
     */
    fun observeFloatWindow(
        showFloatWindowObserver: Observer<Boolean>,
        msgObserver: Observer<HitchFloatWindowUIState>,
        styleObserver: Observer<BasicStyle>
    ) {
        // observeForever never removes these observers on its own; callers must pass the same
        // instances to removeObservers.
        showFloatWindowLiveData.observeForever(showFloatWindowObserver)
        HitchFloatWindowMsgDispatcher.getUiStateLiveData().observeForever(msgObserver)
        styleLiveData.observeForever(styleObserver)
    }

    /**
     * 取消监听悬浮窗
     */
    fun removeObservers(
        showFloatWindowObserver: Observer<Boolean>,
        msgObserver: Observer<HitchFloatWindowUIState>,
        styleObserver: Observer<BasicStyle>
    ) {
        showFloatWindowLiveData.removeObserver(showFloatWindowObserver)
        HitchFloatWindowMsgDispatcher.getUiStateLiveData().removeObserver(msgObserver)
        styleLiveData.removeObserver(styleObserver)
    }

    @MainThread
    fun initObserver() {
        if (observing) return
        observing = true
        // distinctUntilChanged makes repeated equal values leave the registrations untouched.
        // register(this) enables the @Subscribe onEvent methods below.
        greyLiveData.distinctUntilChanged().observeForever {
            if (it == true) {
                registerAppStatusListener()
                register(this)
            } else {
                unregisterAppStatusListener()
                unregister(this)
            }
        }
    }

    fun isFloatWindowAdded(): Boolean {
        return VehicleFloatManager.isAdded("hitch_driver_control_window2")
    }

    @MainThread
    fun delayRemoveMsg(msg: HitchFloatingWindowMsg) {
        coroutineScope.launch {
            // This removal runs after 7000 ms even if the app has returned to the foreground
            // meanwhile.
            delay(7000)
            HitchFloatWindowMsgDispatcher.removeMsg(msg, true)
        }
    }

    /**
     * ubt页面数据收集
     */
    private suspend fun getPageUbtParams(): HashMap<String, String> {
        // Reads the dispatcher's UI state as it is when the coroutine runs, not when the tracking
        // call was made.
        val autoReceiveNum =
            countAutoReceiveMsgs(HitchFloatWindowMsgDispatcher.getUiStateLiveData().value?.msgList)

        // Both ids become empty strings when no data has been loaded.
        val orderId = floatWindowData?.passengerOrderId ?: ""

        val packageId = floatWindowData?.packageId ?: ""

        val floatStyle = getFloatStyle()

        val msgNum = HitchFloatWindowMsgDispatcher.getUiStateLiveData().value?.msgList?.size ?: 0

        val uiState = HitchFloatWindowMsgDispatcher.getUiStateLiveData().value
        // Status 1 describes only the first message. Statuses 2 and 3 join every message's code
        // with a full-width comma: a scene 1 message followed by a scene 6, status 1 message gives
        // "0，8".
        val msgStyle = when (uiState?.status) {
            1 -> {
                val msg = uiState?.msgList?.firstOrNull()
                getUbtMsgType(msg)
            }

            2, 3 -> {
                uiState?.msgList?.map { msg ->
                    getUbtMsgType(msg)
                }?.joinToString("，") ?: ""
            }

            else -> ""
        }
        return hashMapOf(
            "autoreceiveNum" to autoReceiveNum.toString(),
            "order_id" to orderId,
            "package_id" to packageId,
            "float_style" to floatStyle,
            "Num" to msgNum.toString(),
            "Content" to msgStyle
        )
    }

    private fun getFloatStyle(): String {
        // With status 1, the result is "0" when the first message's curDisplayStatus is 1, and "1"
        // otherwise, including when there is no message. Statuses 2 and 3 map to themselves, and
        // anything else, or a null state, gives "".
        val uiState = HitchFloatWindowMsgDispatcher.getUiStateLiveData().value ?: return ""
        return when (uiState.status) {
            1 -> {
                when (uiState.msgList?.firstOrNull()?.curDisplayStatus) {
                    1 -> "0"
                    else -> "1"
                }
            }

            2 -> "2"
            3 -> "3"
            else -> ""
        }
    }

    /**
     * ubt Content 字段取值
     */
    private suspend fun getUbtMsgType(
        msg: HitchFloatingWindowMsg?
    ): String = when (msg?.scene) {
        1 -> "0"
        2 -> "1"
        3 -> "2"
        7 -> "16"
        8 -> "17"
        // Scenes 4 and 10 share this mapping. Status -2 depends on confirm: "0" gives "6", "1"
        // gives "5", anything else gives "".
        4, 10 -> when (msg?.status) {
            1 -> "11"
            -1, -9 -> "12"
            -2 -> when (msg?.confirm) {
                "0" -> "6"
                "1" -> "5"
                else -> ""
            }

            2 -> "7"
            else -> ""
        }

        // For status -1 or -9, the result is "15" only when the stored opened-auto-receive key
        // matches; otherwise it is "13".
        5 -> when (msg?.status) {
            1 -> "14"
            -1, -9 -> {
                val msgKey = msg?.msgKey
                if (msgKey == null) {
                    "13"
                } else {
                    // With msgKey "x_42" and uid 7, the comparison is against "7_42". An empty
                    // last segment gives "13" without reading the store.
                    val split = msgKey.split("_")
                    val orderId = split.lastOrNull()
                    if (orderId.isNullOrEmpty())
                        "13"
                    else {
                        val uid = HitchSPConfig.getUserId()
                        val key = "${uid}_$orderId"
                        // The stored value is read on the IO dispatcher, which is why this
                        // function and getPageUbtParams are suspend.
                        val hasOpen =
                            withContext(Dispatchers.IO) {
                                HitchSp.getUserConfig().mHasOpenedAutoReceive == key
                            }
                        if (hasOpen) "15" else "13"
                    }

                }

            }

            -2 -> when (msg?.confirm) {
                "0" -> "6"
                "1" -> "5"
                else -> ""
            }

            2 -> "7"
            else -> ""
        }

        6 -> when (msg?.status) {
            1 -> "8"
            2 -> "9"
            else -> ""
        }

        // Scene 999 has its own code; unknown or null scenes give "".
        999 -> "10"
        else -> ""
    }

    /**
     * 点击事件
     */
    fun ubtClick(index: Int, buttonType: String?, msg: HitchFloatingWindowMsg?) {
        // index and buttonType are passed to the tracker unchanged.
        coroutineScope.launch {
            val pageLogTag = getPageUbtParams()
            HitchVisibilityTacker.onClick(
                Utils.getApp(),
                msg,
                pageLogTag,
                index,
                buttonType
            )
        }
    }

    /**
     * Reports one click per message with index 2; fold uses 1 and expand uses 0.
     */
    fun ubtClickClose(msgList: List<HitchFloatingWindowMsg>?) {
        if (msgList == null) return
        coroutineScope.launch {
            val pageLogTag = getPageUbtParams()
            msgList.forEach {
                HitchVisibilityTacker.onClick(Utils.getApp(), it, pageLogTag, 2, null)
            }
        }
    }

    fun ubtClickFold() {
        val msgList =
            HitchFloatWindowMsgDispatcher.getUiStateLiveData().value?.msgList ?: return
        coroutineScope.launch {
            val pageLogTag = getPageUbtParams()
            msgList.forEach {
                HitchVisibilityTacker.onClick(Utils.getApp(), it, pageLogTag, 1, null)
            }
        }
    }

    fun ubtClickExpand() {
        val msg =
            HitchFloatWindowMsgDispatcher.getUiStateLiveData().value?.msgList?.firstOrNull()
                ?: return
        coroutineScope.launch {
            val pageLogTag = getPageUbtParams()
            HitchVisibilityTacker.onClick(Utils.getApp(), msg, pageLogTag, 0, null)
        }
    }

    fun ubtExposeFold() {
        val msgList =
            HitchFloatWindowMsgDispatcher.getUiStateLiveData().value?.msgList ?: return
        coroutineScope.launch {
            val pageLogTag = getPageUbtParams()
            msgList.forEach {
                HitchVisibilityTacker.onExposure(Utils.getApp(), it, pageLogTag)
            }
        }
    }

    fun ubtExposeExpand() {
        val msg =
            HitchFloatWindowMsgDispatcher.getUiStateLiveData().value?.msgList?.firstOrNull()
                ?: return
        coroutineScope.launch {
            val pageLogTag = getPageUbtParams()
            HitchVisibilityTacker.onExposure(Utils.getApp(), msg, pageLogTag)
        }
    }

    private suspend fun uploadFloatWindowSetting() {
        // The whole upload is skipped unless the new driver-setting grey flag is on.
        if (!HitchSp.getGreyConfig().newFloatingWindowDriverSettingGray) {
            return
        }
        val hasSystemWindowPermission =
            HitchDriverFloatWindowUtils.hasSystemWindowPermission(Utils.getApp())
        // On the first run the switch state is reported, and it is false without permission. The
        // done-flag is set only on success, so a failed report is retried on a later close.
        // uploadSetting runs in both branches.
        if (!HitchSp.getUserConfig().mHasUpdatedFloatWindowSwitch) {
            val isSwitchOn =
                if (hasSystemWindowPermission) HitchDriverFloatWindowConfigManager.isSwitchOn(
                    Utils.getApp()
                ) else false
            val ret = HitchAuxiliaryRepo.updateUserPushStatus(floatWindowSwitch = isSwitchOn)
            if (ret.isSuccess) {
                HitchSp.getUserConfig().mHasUpdatedFloatWindowSwitch = true
            }
            HitchDriverFloatWindowConfigManager.uploadSetting(Utils.getApp())
        } else {
            val setting = HitchDriverFloatWindowConfigManager.uploadSetting(Utils.getApp())
            // An uploaded setting that is on while permission is missing causes the stored setting
            // to be reset to a new default object.
            if (!hasSystemWindowPermission && setting?.floatWindowSwitch == true) {
                HitchDriverFloatWindowConfigManager.saveSetting(
                    Utils.getApp(),
                    HitchFloatWindowSetting()
                )
            }
        }
    }

    private fun registerAppStatusListener() {
        AppUtils.registerAppStatusChangedListener(statusChangedListener)
    }

    fun unregisterAppStatusListener() {
        AppUtils.unregisterAppStatusChangedListener(statusChangedListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // Both TCP events load scopes 10, 4, 5 and 6 through the throttle and pass no callback, so
        // they refresh floatWindowData without touching the show flag.
        loadFloatWindowData(listOf(10, 4, 5, 6), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverCancelTcpEvent) {
        loadFloatWindowData(listOf(10, 4, 5, 6), true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchFloatingWindowMsg) {
        // Messages posted on EventBus take the same path as pushMsg.
        HitchFloatWindowMsgDispatcher.onMsgReceived(event)
    }

    private fun loadFloatWindowDataInternal(
        searchScope: List<Int>,
        callBack: ((data: HitchFloatingWindowData) -> Unit)?
    ) {
        // A failed result or null data keeps the previous floatWindowData and skips the callback.
        // Cancelling this job from the foreground path also keeps the callback from running.
        loadJob = coroutineScope.launch {
            if (!enabled) {
                return@launch
            }
            val ret = HitchAuxiliaryRepo.getFloatingWindowData(searchScope)
            val data = ret.data
            if (ret.isSuccess && data != null) {
                floatWindowData = data
                callBack?.invoke(data)
            }
        }
    }
}
