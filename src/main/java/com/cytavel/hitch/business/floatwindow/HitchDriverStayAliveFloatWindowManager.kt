/*
 * Decides whether the driver's always-on floating window should be visible, and publishes that
 * decision through a LiveData flag, while VehicleFloatManager does the drawing under one fixed
 * tag. After init, two TCP streams and the app's foreground and background switches feed the
 * decision. Going to the background loads window data from the server, and if no scene 4 or 10
 * message qualifies, in-progress journeys decide instead; returning to the foreground hides the
 * window. floatWindowState records which source showed the window, and state 1 stops the journey
 * check from overriding a message-driven result.
 */
package com.cytavel.hitch.business.floatwindow

import android.app.Activity
import android.view.View

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowMsg
import com.cytavel.hitch.business.floatwindow.service.HitchDriverStayAliveWindowService
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverFloatingWindowRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverOrderInProgressRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.model.NoOrderAutoReceiveLocalCache
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatConfig
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatManager
import com.cytavel.vehicle.wrapper.JsonWrapper

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.codehaus.jackson.type.TypeReference

/**
 * 司机端常驻窗口
 */
object HitchDriverStayAliveFloatWindowManager {
    /**
     * 0-不显示常驻窗
     * 1-tcp推送模式显示常驻窗
     * 2-接口模式显示常驻窗
     */
    private var floatWindowState = 0
    private var loadDataJob: Job? = null //加载常驻窗数据job，回到前台且浮窗已添加时会被取消
    /**
     * Handles of the two TCP collections started in init; each is cancelled before it is
     * reassigned.
     */
    private var tcpStatusJob: Job? = null
    private var orderDetailJob: Job? = null
    private var initialized = false //是否调用过init

    //应用前后台切换监听
    private val statusChangedListener = object : Utils.OnAppStatusChangedListener {
        override fun onForeground(activity: Activity?) {
            // The shared handler takes whether the app is now in the background, so foreground
            // passes false and background passes true.
            onAppStatusChanged(false)
        }

        override fun onBackground(activity: Activity?) {
            onAppStatusChanged(true)
        }

    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and the Main
     * dispatcher puts the state and LiveData writes from these coroutines on the main thread.
     */
    private val mCoroutineScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) }

    /**
     * Starts with no value, so the first qualifying push always sets it; observers added through
     * observeShowFloatWindow act on each change.
     */
    private val showFloatWindowLiveData = MutableLiveData<Boolean>()

    /**
     * 初始化
     */
    @MainThread
    fun init() {
        // A second call returns here, so the listener is registered and each stream collected only
        // once.
        if (initialized) {
            return
        }
        initialized = true

        //监听应用前后台
        AppUtils.registerAppStatusChangedListener(statusChangedListener)
        //监听Tcp推进来的浮窗信息
        tcpStatusJob?.cancel()
        tcpStatusJob = HitchTcp.floatWindow()
            .onEach {
                //只处理场景4和10的消息
                val msg = it?.takeIf { windowMsg -> windowMsg.scene == 4 || windowMsg.scene == 10 }
                    ?: return@onEach
                val showFloatWindow = isMsgShowFloatWindow(msg)
                // A push changes the value only when it differs from the current one.
                if (showFloatWindowLiveData.value != showFloatWindow) {
                    showFloatWindowLiveData.value = showFloatWindow
                }
                // A false result leaves floatWindowState unchanged; only a positive push marks the
                // window as shown by TCP.
                if (showFloatWindow) {
                    floatWindowState = 1
                }
            }.launchIn(mCoroutineScope)

        //监听订单状态，刷新进行中的行程
        orderDetailJob?.cancel()
        orderDetailJob = HitchTcp.driverOrderDetail()
            .onEach {
                // Each order push re-checks journeys only while permission, setting and background
                // status allow the window.
                if (shouldShowFloatWindow()) {
                    checkDriverJourneyList()
                }
            }.launchIn(mCoroutineScope)
    }

    /**
     * 浮窗是否添加
     */
    fun isFloatWindowAdded(): Boolean {
        return VehicleFloatManager.isAdded(FLOAT_TAG)
    }

    fun addFloatView(view: View) {
        try {
            // The view is registered at 1x1 pixels in the top-left corner and starts hidden;
            // showFloatWindow and hideFloatWindow later toggle it by the same tag.
            val floatConfig = VehicleFloatConfig().apply {
                defaultLocation = Pair(0, 0)
                floatWidth = 1
                floatHeight = 1
                floatTag = FLOAT_TAG
                visibility = View.GONE
            }
            VehicleFloatManager.addView(view, floatConfig)
        } catch (e: Throwable) {
            // Any failure is printed and swallowed, so callers get no signal that the view was not
            // added.
            e.printStackTrace()
        }
    }

    fun observeShowFloatWindow(showFloatWindowObserver: Observer<Boolean>) {
        // observeForever has no lifecycle owner, so the observer stays registered until
        // removeShowFloatWindowObserver is called with the same instance.
        showFloatWindowLiveData.observeForever(showFloatWindowObserver)
    }

    fun removeShowFloatWindowObserver(showFloatWindowObserver: Observer<Boolean>) {
        showFloatWindowLiveData.removeObserver(showFloatWindowObserver)
    }

    fun removeFloatWindow() {
        // Hiding first also records the page-out event before the view is dropped.
        hideFloatWindow()
        VehicleFloatManager.removeFloat(FLOAT_TAG)
    }

    private fun hideFloatWindow() {
        VehicleFloatManager.hideFloat(FLOAT_TAG)

        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_DRI_FLOAT)
    }

    fun showFloatWindow() {
        VehicleFloatManager.showFloat(FLOAT_TAG)

        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_DRI_FLOAT)
    }

    /**
     * 根据tcp推送的消息体确定是否要显示浮窗
     */
    private fun isMsgShowFloatWindow(msg: HitchFloatingWindowMsg): Boolean {
        // Without overlay permission the message is ignored, whatever its content.
        if (!HitchDriverFloatWindowUtils.hasOverlayPermission(Utils.getApp())) {
            return false
        }

        val switchOpen = if (HitchSp.getGrayConfig().newFloatingWindowDriverSettingGray) {
            val driverSetting =
                HitchDriverFloatWindowConfigManager.getFloatWindowSetting(Utils.getApp())
            // This reduces to floatWindowSwitch && grabOrderNotice. The switch counts as open
            // only when both flags are true.
            driverSetting.floatWindowSwitch && (!driverSetting.floatWindowSwitch || driverSetting.grabOrderNotice)
        } else {
            !HitchDriverFloatWindowConfigManager.isFloatWindowClosed(Utils.getApp())
        }

        // Example: a message with status 1 and followDriver true still gives false while the app
        // is in the foreground.
        return switchOpen
                && !AppUtils.isAppForeground()
                && msg.attributeConfig?.followDriver == true //跟车中
                && msg.status == 1 //正常
    }

    /**
     * 是否显示浮窗
     */
    private fun shouldShowFloatWindow(): Boolean {
        if (!HitchDriverFloatWindowUtils.hasOverlayPermission(Utils.getApp())) {
            return false
        }

        val switchOpen = if (HitchSp.getGrayConfig().newFloatingWindowDriverSettingGray) {
            val driverSetting =
                HitchDriverFloatWindowConfigManager.getFloatWindowSetting(Utils.getApp())
            // This reduces to floatWindowSwitch && performanceOrderNotice, the same shape as in
            // isMsgShowFloatWindow but with the other notice flag.
            driverSetting.floatWindowSwitch && (!driverSetting.floatWindowSwitch || driverSetting.performanceOrderNotice)
        } else {
            !HitchDriverFloatWindowConfigManager.isFloatWindowClosed(Utils.getApp())
        }

        // No message fields are checked here; in checkDriverJourneyList the journey result
        // supplies the other condition.
        return switchOpen
                && !AppUtils.isAppForeground()
    }

    private fun loadFloatWindowData() {
        // Cancelling first lets only the latest background switch's request update the state.
        loadDataJob?.cancel()
        loadDataJob = mCoroutineScope.launch {
            // When parsing gives null, both cache rows are null, so bizType, startPosition,
            // cityInfos and adInfos are sent as null.
            val caches = JsonWrapper.fromJsonOrNullSuspend(
                HitchSPConfig.getConfigSp().getString(HitchSPConfig.getAutoReceiveCacheKey(), ""),
                object : TypeReference<List<NoOrderAutoReceiveLocalCache>>() {})
            // Rows are picked by rowId: 11 supplies the start position and 12 the city and ad
            // info; if a rowId repeats, the first match is used.
            val localCacheStart =
                caches?.firstOrNull { it.rowId == 11 }
            val localCacheCity =
                caches?.firstOrNull { it.rowId == 12 }
            val repResponse = HitchDriverRepo.syncDriverFloatingWindow(
                HitchDriverFloatingWindowRequest().apply {
                    this.bizCodes = listOf(1, 2)
                    this.newFloatWindows = true
                    this.searchScope = listOf(10, 4)
                    // Example: a start row with actionType 21 sends bizType 0, 22 sends 1, and any
                    // other value or a missing row sends null.
                    bizType = when (localCacheStart?.actionType) {
                        16, 21 -> 0
                        22 -> 1
                        else -> null
                    }
                    startPosition = localCacheStart
                    cityInfos = localCacheCity?.cityInfos
                    this.adInfos = localCacheCity?.adInfos
                    this.stayAliveFloatWindow = true
                    this.newFloatingWindowDriverSettingGray =
                        HitchSp.getGrayConfig().newFloatingWindowDriverSettingGray
                }
            )
            val syncSuccess = repResponse.isSuccess()
            // Only the first scene 4 or 10 entry is checked; a failed sync, a missing list or no
            // such entry gives false.
            val isShowFloatWindow = syncSuccess &&
                    repResponse.data?.floatingWindowMsgList
                        ?.firstOrNull {
                            it?.scene == 4 || it?.scene == 10
                        }
                        ?.let {
                            isMsgShowFloatWindow(it)
                        } ?: false
            //是否要显示
            if (isShowFloatWindow) {
                showFloatWindowLiveData.value = true
                floatWindowState = 1
            } else {
                // When the sync does not show the window, in-progress journeys decide instead.
                checkDriverJourneyList()
            }
        }
    }

    /**
     * app前后台改变时，要刷新常驻窗数据
     */
    private fun onAppStatusChanged(background: Boolean?) {
        val isOverlayPermissionGranted = HitchDriverFloatWindowUtils.hasOverlayPermission(Utils.getApp())
        if (isOverlayPermissionGranted) {
            HitchDriverStayAliveWindowService.start(Utils.getApp())
            // A null argument is handled like a switch to the foreground.
            if (background == true) {
                loadFloatWindowData()
            } else {
                if (isFloatWindowAdded()) {
                    // A pending load is cancelled only when the float view has been added.
                    loadDataJob?.cancel()
                }
                //隐藏
                showFloatWindowLiveData.value = false
                floatWindowState = 0
            }
        } else {
            showFloatWindowLiveData.value = false
            floatWindowState = 0
            // Without permission the keep-alive service is stopped and the window hidden,
            // whichever way the app switched.
            HitchDriverStayAliveWindowService.stop(Utils.getApp())
        }
    }

    private suspend fun checkDriverJourneyList() {
        // State 1 means a push or the sync already showed the window, so this check does not
        // override it.
        if (floatWindowState == 1) {
            return
        }

        val response = HitchDriverRepo.syncDriverOrderInProgress(
            HitchDriverOrderInProgressRequest().apply {
                userNewId = withContext(Dispatchers.IO) {
                    // The user id is read on the IO dispatcher; a null id is sent as an empty
                    // string.
                    DBAccessor.getInstance().getUserAccessor().userNewId ?: ""
                }
                journeyTypeList = listOf(1, 2)
            }
        )
        val journeys = response.getData()
        //若存在行程在进行中，则去接口判断
        val isJourneyInProgress = journeys?.any {
            // Both sides subtract the current time, so this is about planStartTime <= openTime,
            // and openTime is read again for each journey until one matches. Example: with stored
            // enter time T, openTime is T + 30 min; a journey planned at T + 20 min counts, one at
            // T + 40 min does not.
            val startInMills = it.planStartTime - System.currentTimeMillis()
            val delay = getOnePixelOpenTime() - System.currentTimeMillis()
            startInMills <= delay
        } ?: false
        //是否要显示
        showFloatWindowLiveData.value = shouldShowFloatWindow() && isJourneyInProgress
        // State becomes 2 whenever a journey qualifies, even when shouldShowFloatWindow made the
        // LiveData false.
        floatWindowState = if (isJourneyInProgress) {
            2
        } else {
            0
        }
    }

    private suspend fun getOnePixelOpenTime(): Long {
        return withContext(Dispatchers.IO) {
            // The last enter time is kept as a string in the app preferences; the foreground check
            // below switches to Main for the app status call.
            val enterTimeStr: String? =
                HitchSPConfig.getAppSp()?.getString(HitchSPConfig.getLastEnterTimeKey())
            //还没有保存过上次打开时间，或者前后台切换超时后，重写时间
            val enterTime =
                if (enterTimeStr == null
                    || withContext(Dispatchers.Main) { AppUtils.isAppForeground() }
                ) {
                    // The stored time is replaced by the current time. This happens when nothing
                    // is stored yet or when the app is in the foreground.
                    val calendar = Calendar.getInstance()
                    // Calendar.getInstance() holds the current moment, so in these cases the 30
                    // minutes count from now; nothing is written back to the preferences here.
                    calendar.timeInMillis
                } else {
                    // A stored value that is not a number falls back to 0, making openTime 30
                    // minutes after the epoch, so no journey with a real start time qualifies.
                    runCatching {
                        enterTimeStr.toLong()
                    }.getOrDefault(0L)
                }
            // 1000 * 60 * 30 is 1,800,000 ms, so journeys planned up to 30 minutes after the enter
            // time qualify.
            enterTime + 1000 * 60 * 30
        }
    }
}

/**
 * Single tag by which every VehicleFloatManager call in this object finds the window.
 */
private const val FLOAT_TAG: String = "hitch_driver_stay_alive_window"
