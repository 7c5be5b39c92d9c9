/*
 * Shows, hides and feeds a driver floating window that holds in-progress order data. A grey flag
 * and the app's foreground/background state drive it. Once observeGreyState has run, each distinct
 * value from refreshGreyState either attaches the background observer and calls register() on this
 * object, or detaches both. Going to the background fetches in-progress orders, then shows the
 * window, starts HitchDriverControlWindowService, or falls back to a spoken reminder when overlay
 * permission is missing. Returning to the foreground hides the window, and every fetch result
 * lands in floatingWindowData and is posted to observers added with addDataObserver.
 */
package com.cytavel.hitch.business.floatwindow

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.blankj.utilcode.util.Utils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowData
import com.cytavel.hitch.business.floatwindow.service.HitchDriverControlWindowService
import com.cytavel.hitch.business.floatwindow.utils.HitchDriverFloatWindowUtils
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverOrderInProgressFloatingWindowRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.event.OrderDriverCancelTcpEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatConfig
import com.cytavel.vehicle.ui.floatwindow.VehicleFloatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object HitchDriverFloatWindowManager {

    /**
     * Tag under which VehicleFloatManager stores the window; every show, hide, remove and isAdded
     * call here uses it.
     */
    private const val CONTROL_WINDOW_ID = "hitch_driver_control_window"

    /**
     * Guards observeGreyState so the grey LiveData gets only one forever observer for the object's
     * lifetime.
     */
    private var isObservingBackground = false

    private val mutableFloatWindowData = MutableLiveData<HitchFloatingWindowData>()

    /**
     * Lazy so addDataObserver and removeDataObserver work on the same derived instance; a fresh
     * distinctUntilChanged per call would make removal miss the observer. Observers only receive a
     * value that differs from the last one delivered.
     */
    private val hitchFloatWindowLiveData: LiveData<HitchFloatingWindowData> by lazy {
        mutableFloatWindowData.distinctUntilChanged()
    }

    /**
     * Set synchronously by updateFloatingWindowData, so it can be read before observers receive
     * the posted value; it becomes null after a failed fetch.
     */
    var floatingWindowData: HitchFloatingWindowData? = null

    /**
     * Fed only through postValue, so refreshGreyState may be called from any thread.
     */
    private val greyLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * The Main dispatcher runs fetch callbacks and window calls on the main thread; SupervisorJob
     * keeps one failed job from cancelling later launches.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * Held as one instance so removeObserver detaches the same object that observeForever
     * attached.
     */
    private val backgroundObserver: Observer<Boolean> = Observer<Boolean> { isBackground ->
        onBackgroundChanged(isBackground)
    }

    /**
     * Job of the latest fetch; it is cleared when the fetch finishes and cancelled when the app
     * returns to the foreground with the window added.
     */
    private var loadJob: Job? = null

    const val BIZ_CODE_DRIVER_ORDER = 1

    const val BIZ_CODE_PASSENGER_ORDER = 2

    fun refreshGreyState() {
        greyLiveData.postValue(HitchSp.get().isDriverFloatWindowGrey())
    }

    /**
     * Must be called on the main thread, as LiveData's observeForever requires. Calling
     * refreshGreyState first is fine, because the held value is delivered when the observer
     * attaches.
     */
    fun observeGreyState() {
        if (isObservingBackground) return
        isObservingBackground = true
        val observable = greyLiveData.distinctUntilChanged()
        observable.observeForever {
            handleBackgroundChange(it == true)
        }
    }

    /**
     * True attaches the background observer and registers this object; false undoes both.
     */
    private fun handleBackgroundChange(isGreyTrue: Boolean) {
        if (isGreyTrue) {
            registerBackgroundObserver()
            this.register()
        } else {
            unregisterBackgroundObserver()
            this.unregister()
        }
    }

    /**
     * In the background it fetches without throttling and acts only if data came back. In the
     * foreground it cancels any pending fetch before hiding the window.
     */
    private fun onBackgroundChanged(isBackground: Boolean) {
        Logger.d("FloatingWindowServiceTAG", "切换前/后台，刷新保活任务  $isBackground")
        if (isBackground) {
            loadDriverOrder(false) {
                Logger.d("FloatingWindowServiceTAG", "开始执行回调")
                floatingWindowData?.let {
                    val context = Utils.getApp()
                    // Without overlay permission, a spoken reminder keyed by passengerOrderId
                    // replaces the window; nothing happens if that id is null.
                    if (!HitchDriverFloatWindowUtils.checkFloatWindowPermission(context)) {
                        // 没有悬浮窗权限时改为语音提醒
                        floatingWindowData?.passengerOrderId?.let { guid ->
                            HitchDriverFloatWindowConfigManager.checkSpeakTts(Utils.getApp(), guid) {
                                TTSServiceManager.playTTS(
                                    Utils.getApp(),
                                    TtsMsg(Utils.getApp().getString(R.string.hitch_driver_background_speak)),
                                    2,
                                    true
                                )
                                Logger.d("FloatingWindowServiceTAG", "开始语音播报")
                            }

                        }
                    } else {
                        // If a view is already added under the tag it is simply shown again;
                        // otherwise the service is started to create it.
                        if (isFloatWindowShowing()) {
                            displayFloatWindow()
                        } else {
                            Logger.d("FloatingWindowServiceTAG", "正在启动 悬浮窗服务")
                            HitchDriverControlWindowService.startService(Utils.getApp())
                        }
                    }
                }
            }
        } else {
            if (isFloatWindowShowing()) {
                loadJob?.cancel()
                hideFloatWindow()
            }
        }
    }

    /**
     * The request asks for both biz codes, and each call replaces loadJob.
     */
    private fun loadDriverOrderInProgressInternal(callBack: (() -> Unit)?) {
        loadJob = coroutineScope.launch {
            Logger.d("FloatingWindowServiceTAG", " 发起进行中订单列表网络请求 ")
            val response = let {
                val request = HitchDriverOrderInProgressFloatingWindowRequest()
                request.bizCodes = listOf(BIZ_CODE_DRIVER_ORDER, BIZ_CODE_PASSENGER_ORDER)
                HitchDriverRepo.syncDriverOrderInProgressFloatingWindow(request)
            }
            Logger.d("FloatingWindowServiceTAG", " response code = ${response.code}, msg = ${response.msg}, data = ${response.data} ")
            // A response without isSuccess yields null data, which still goes to
            // updateFloatingWindowData and clears the previous data.
            val data = response.takeIf { it.isSuccess }?.data
            data?.let {
                Logger.d("FloatingWindowServiceTAG", " 发起进行中订单列表网络返回成功  data = $it ")
            }

            data.also(this@HitchDriverFloatWindowManager::updateFloatingWindowData)
            Logger.d("FloatingWindowServiceTAG", "网络请求后回调")
            // Runs after the update, so the callback reads the fresh floatingWindowData.
            callBack?.invoke()
            loadJob = null
        }
    }

    /**
     * Starts at object initialisation, so an accelerated load within a second of this object's
     * first use is skipped.
     */
    private var lastCheckTime = System.currentTimeMillis()

    /**
     * Returns true (throttled) when 1 to throttleMillis−1 ms have passed since the last accepted
     * check, leaving the stamp alone; otherwise it restamps and returns false. With the default
     * 1000 ms and a stamp of 10000, a call at 10500 (diff 500) is throttled. A call at 11000 (diff
     * 1000) passes and moves the stamp to 11000, and a diff of 0 or below also passes.
     */
    private fun isWithinThrottle(throttleMillis: Long = 1 * 1000L): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - lastCheckTime
        return if (diff in 1 until throttleMillis) {
            // 在节流时间内，不更新最后检查时间
            true
        } else {
            // 不在节流时间内，更新最后检查时间
            lastCheckTime = now
            false
        }
    }

    /**
     * Restamps lastCheckTime before running the callback; throttled calls are dropped, not
     * deferred.
     */
    private fun runIfNotThrottled(callBack: () -> Unit) {
        if (!isWithinThrottle()) {
            lastCheckTime = System.currentTimeMillis()
            callBack.invoke()
        }
    }

    /**
     * With isAccelerate true the call goes through the one-second throttle, as reloadDriverOrder
     * and the TCP events do; with false it always fetches, as the background transition does.
     */
    private fun loadDriverOrder(isAccelerate: Boolean, callBack: (() -> Unit)? = null) {
        if (isAccelerate) {
            runIfNotThrottled {
                loadDriverOrderInProgressInternal(callBack)
            }
        } else {
            loadDriverOrderInProgressInternal(callBack) // 不加速的方式
        }
    }

    /**
     * observeForever and removeObserver both have to run on the main thread.
     */
    private fun registerBackgroundObserver() {
        Logger.d("FloatingWindowServiceTAG", "开始注册前后台监听")
        AppState.getInstance()
            .backGroundState
            .observeForever(backgroundObserver)
    }

    private fun unregisterBackgroundObserver() {
        Logger.d("FloatingWindowServiceTAG", "结束注册前后台监听")
        AppState.getInstance().backGroundState
            .removeObserver(backgroundObserver)
    }

    /**
     * Does nothing when the view has no context. The x position is screen width minus 100dp: on a
     * 1080 px wide screen at density 3, 1080 − 300 = 780; y is fixed at 240.
     */
    fun showFloatWindow(targetView: View) {
        targetView.context?.let {
            VehicleFloatManager.addView(
                targetView, VehicleFloatConfig().apply {
                    defaultLocation = Pair((ScreenUtils.getScreenWidth(it) - 100.dpToPxInt()), 240)
                    gravity = 0
                    floatTag = CONTROL_WINDOW_ID
                    gravityOffset = Pair(0, 0)
                }
            )
        }
    }

    /**
     * Observers stay attached until removeDataObserver is called with the same instance.
     */
    fun addDataObserver(observer: Observer<HitchFloatingWindowData>) {
        hitchFloatWindowLiveData.observeForever(observer)
    }

    fun reloadDriverOrder() {
        loadDriverOrder(true)
    }

    fun removeDataObserver(observer: Observer<HitchFloatingWindowData>) {
        hitchFloatWindowLiveData.removeObserver(observer)
    }

    /**
     * Hides first so the page-out event is tracked, then removes the view under the same tag.
     */
    fun dismissFloatWindow() {
        hideFloatWindow()
        VehicleFloatManager.removeFloat(CONTROL_WINDOW_ID)
    }

    /**
     * Tracks a page-out with the current order fields, each replaced by an empty string when the
     * data or the field is null.
     */
    fun hideFloatWindow() {
        Logger.d("FloatingWindowServiceTAG", "开始隐藏悬浮窗")
        VehicleFloatManager.hideFloat(CONTROL_WINDOW_ID)
        val state = floatingWindowData?.state?.toString() ?: ""
        val driverOrderId = floatingWindowData?.driverOrderId ?: ""
        val passengerOrderId = floatingWindowData?.passengerOrderId ?: ""
        val packageId = floatingWindowData?.packageId ?: ""
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_DRIVER_FLOAT,
            "hitch_driver_float_state" to state,
            "driver_guid" to driverOrderId,
            "pass_journey_guid" to passengerOrderId,
            "package_id" to packageId,
        )
    }

    /**
     * Mirrors hideFloatWindow, tracking a page view instead of a page-out.
     */
    fun displayFloatWindow() {
        Logger.d("FloatingWindowServiceTAG", "开始展示悬浮窗")
        VehicleFloatManager.showFloat(CONTROL_WINDOW_ID)
        val state = floatingWindowData?.state?.toString() ?: ""
        val driverOrderId = floatingWindowData?.driverOrderId ?: ""
        val passengerOrderId = floatingWindowData?.passengerOrderId ?: ""
        val packageId = floatingWindowData?.packageId ?: ""
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_HITCH_DRIVER_FLOAT,
            "hitch_driver_float_state" to state,
            "driver_guid" to driverOrderId,
            "pass_journey_guid" to passengerOrderId,
            "package_id" to packageId,
        )
    }

    /**
     * Checks only that a view is added under the tag; onBackgroundChanged relies on this to choose
     * between showing the window again and starting the service.
     */
    fun isFloatWindowShowing(): Boolean {
        return VehicleFloatManager.isAdded(CONTROL_WINDOW_ID)
    }

    /**
     * Both TCP events trigger only a throttled reload and are delivered while register() is in
     * effect, that is, while the grey flag is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverCancelTcpEvent) {
        Logger.d("FloatingWindowServiceTAG", "收到订单 cancel tcp 消息")
        loadDriverOrder(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        Logger.d("FloatingWindowServiceTAG", "收到进行中订单 tcp 消息")
        loadDriverOrder(true)
    }

    /**
     * postValue delivers later on the main thread, and several posts before then collapse into the
     * last one.
     */
    fun updateFloatingWindowData(data: HitchFloatingWindowData?) {
        Logger.d("FloatingWindowServiceTAG","开始改变数据 ！ ")
        floatingWindowData = data
        mutableFloatWindowData.postValue(data)
    }
}
