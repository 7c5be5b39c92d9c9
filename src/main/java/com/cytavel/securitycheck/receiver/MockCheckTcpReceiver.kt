/*
 * Listens for socket notify broadcasts about hitch and eco ride orders, runs mock-location
 * detection for the passenger journeys they carry, and reports each result per journey. register
 * loads a config switch and a polling interval, marks the receiver registered and resumes checks
 * for orders fetched after relaunch. onReceive routes the two notify codes to their handlers.
 * Journeys in status 60 get one detection and report, and other journeys go to
 * startPollingLocationCheck, which replaces the shared job with a coroutine that detects and
 * reports at the configured interval until cancelled. unregister clears the flag and cancels that
 * job under the same lock the poll starter uses.
 */
package com.cytavel.securitycheck.receiver

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.devicefingerprint.HitchMockCheck.CheckMockLocation
import com.cytavel.securitycheck.model.entity.EcoDriverOrderDetail
import com.cytavel.securitycheck.model.entity.HitchDriverOrderDetail
import com.cytavel.securitycheck.utils.OrderInfoHelper
import com.cytavel.securitycheck.utils.fromJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class MockCheckTcpReceiver : BaseReceiver(), LifecycleObserver {
    /**
     * The single polling coroutine. Each handler cancels it before deciding whether to start a new
     * one, so at most one poll loop is kept here.
     */
    var job: Job? = null
    /**
     * Read by startPollingLocationCheck, which refuses to start polling while this is false, so no
     * loop starts after unregister.
     */
    @Volatile private var registered = false
    private var mockSwitch = true
    /**
     * Replaced by loadCheckIntervalMs during register, and also used as the fallback when the
     * config lacks the interval key.
     */
    private var checkIntervalMs = 30_000L // 检测间隔（毫秒）
    // 定义常量
    private val HITCH_ORDER_NOTIFY_CODE = 4112
    /**
     * Matched against the numeric notifyCode extra in onReceive. The hitch code carries a list of
     * journeys, while this one carries a single journey.
     */
    private val ECO_ORDER_NOTIFY_CODE = 4312
    private val CONFIG_KEY = "security_department_uniform_config"


    fun register(context: Context) {
        BroadcastUtils.registerReceiver(context, this)
        // The switch and interval are loaded before the relaunch recovery starts polling, which
        // runs only while the switch is on.
        loadMockSwitch() // 初始化开关状态

        loadCheckIntervalMs() // 加载检测间隔时间
        // Set before the relaunch recovery because startPollingLocationCheck checks this flag
        // before it starts a loop.
        registered = true
        // 恢复定位上报检测逻辑
        if (mockSwitch) restartMockLocationCheckOnAppRelaunch(context)

        Log.d("定位检测xxx", "虚拟定位监听注册完毕,ismockSwitch开关：${mockSwitch}")
    }

    fun unregister(context: Context) {
        // Same monitor as the @Synchronized startPollingLocationCheck, so a poll cannot start
        // between clearing the flag and cancelling the job.
        synchronized(this) {
            registered = false
            job?.cancel()
            job = null
        }
        try {
            // Failures here, such as the receiver not being registered with this context, are only
            // printed.
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d("定位检测", "intent.action=${intent?.action}")
        if (intent == null) return

        when (intent.action) {
            "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" -> {
                // A missing or non-numeric code becomes null and matches neither branch, so the
                // broadcast is ignored.
                val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull()
                val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
                Log.d("定位检测", "mockmock: onReceive notifyCode=$notifyCode notifyBody=$notifyBody")
                when (notifyCode) {
                    HITCH_ORDER_NOTIFY_CODE -> {
                        if (context != null && mockSwitch) handleHitchOrderNotify(context, notifyBody)
                    }
                    ECO_ORDER_NOTIFY_CODE -> {
                        if (context != null && mockSwitch) handleEcoOrderNotify(context, notifyBody)
                    }
                }
            }
        }
    }

    private fun handleHitchOrderNotify(context: Context, body: String?) {
        Log.d("定位检测", "顺风车handleHitchOrderNotify")
        val activeJourneys = mutableListOf<Pair<String, String>>()
        val bean = fromJson(body, HitchDriverOrderDetail::class.java)
        bean?.run {
            // 1. 取消轮询检测
            job?.cancel()
            // Journeys with status "60" get one detection each and are not polled, and all others
            // are collected. If none remain, the job cancelled above stays cancelled, because
            // startPollingLocationCheck does nothing for an empty list, so polling stops.
            paxJourneys.forEach { journey ->
                val passengerJourneyGuid = journey.passengerJourneyGuid.toString()
                val orderStatus = journey.orderStatus.toString()
                if (orderStatus == "60") {
                    Log.d("定位检测", "行程[$passengerJourneyGuid]状态为60，执行一次检测后不轮询")
                    CheckMockLocation.detectLocation(context) { result ->
                        CheckMockLocation.reportResult(result.mockResult, orderStatus, result.suspeciousType, passengerJourneyGuid)
                    }
                } else {
                    activeJourneys.add(Pair(passengerJourneyGuid, orderStatus))
                }
            }
            if (context != null) {
                startPollingLocationCheck(context, activeJourneys)
            }
        }
    }

    private fun handleEcoOrderNotify(context: Context, body: String?) {
        Log.d("定位检测", "打车handleHitchOrderNotify")
        val activeJourneys = mutableListOf<Pair<String, String>>()
        val bean = fromJson(body, EcoDriverOrderDetail::class.java)
        bean?.run {
            // 1. 取消轮询检测
            job?.cancel()
            // A status of "60" cancels polling and reports once. Any other status restarts polling
            // for this one journey only, dropping journeys a previous hitch notify was polling.
            val passengerJourneyGuid = paxJourney.passengerJourneyGuid.toString()
            val orderStatus = paxJourney.orderStatus.toString()
            Log.d("定位检测", "打车状态[${orderStatus}]")
            if (orderStatus == "60") {
                Log.d("定位检测", "打车，行程[$passengerJourneyGuid]状态为60，执行一次检测后不轮询")
                CheckMockLocation.detectLocation(context) { result ->
                    CheckMockLocation.reportResult(result.mockResult, orderStatus, result.suspeciousType, passengerJourneyGuid)
                }
            } else {
                activeJourneys.add(Pair(passengerJourneyGuid, orderStatus))
                if (context != null) {
                    startPollingLocationCheck(context, activeJourneys)
                }
            }
        }
    }

    @Synchronized
    private fun startPollingLocationCheck(context: Context, activeJourneys: List<Pair<String, String>>) {
        if (activeJourneys.isNotEmpty() && registered) {
            job?.cancel() // 取消之前的轮询
            // Each pass calls detectLocation and then waits checkIntervalMs. With 30000, the next
            // call comes at least 30 s after the previous call returns. Cancelling the job ends
            // the loop at the delay or at the isActive check.
            job = CoroutineScope(Dispatchers.Default).launch {
                while (isActive) {
                    CheckMockLocation.detectLocation(context) { result ->
                        Log.d("定位检测xxx", "startPollingLocationCheck，轮训检测结果${result}")
                        // One detection result is reported once per journey, each with that
                        // journey's own status.
                        activeJourneys.forEach { (id, status) ->
                            CheckMockLocation.reportResult(result.mockResult, status, result.suspeciousType, id)
                        }
                    }
                    delay(checkIntervalMs) // 使用动态间隔时间
                }
            }
        }
    }

    // 加载Mock开关状态
    private fun loadMockSwitch(): Boolean {
        try {
            val config = ConfigCenterManager.instance().getModuleConfig("hitch").getString(CONFIG_KEY, "").toString()
            // An empty config, or one without "ismockstart", turns the switch off, as does a parse
            // failure below. Checks therefore run only when the config enables them.
            mockSwitch = if (config.isNotEmpty()) JSONObject(config).optBoolean("ismockstart") else false

        } catch (e: Exception) {
            e.printStackTrace()
            mockSwitch =  false
        }
        return mockSwitch
    }

    // 加载检测间隔时间
    private fun loadCheckIntervalMs(): Long {
        try {
            val config = ConfigCenterManager.instance().getModuleConfig("hitch").getString(CONFIG_KEY, "").toString()
            // Example: {"mock_location_check_time":10000} gives 10000 ms. JSON without the key
            // keeps the current value (30000 on the first load), no config at all gives 60000, and
            // a parse failure gives 30000.
            checkIntervalMs = if (config.isNotEmpty()) JSONObject(config).optLong("mock_location_check_time", checkIntervalMs) else 60000L
            Log.d("定位检测xxx", "时间间隔,isMockLocationCheckTime开关：${checkIntervalMs}")
        } catch (e: Exception) {
            e.printStackTrace()
            checkIntervalMs = 30_000L
        }
        return checkIntervalMs
    }

    // 在 App 重启后调用，恢复定位检测逻辑
    private fun restartMockLocationCheckOnAppRelaunch(context: Context) {
        OrderInfoHelper.fetchActiveHitchOrders { orders ->
            Log.d("定位检测xxx", "获取订单状态：OrderInfoHelper.fetchActiveOrders")
            val activeJourneys = mutableListOf<Pair<String, String>>()

            orders.forEach { order ->
                val journeyId = order.passengerJourneyGuid
                val orderStatus = order.orderStatus

                // Debug 日志：记录每个订单的 journeyId 和 orderStatus
                Log.d("定位检测xxx", "获取订单状态---行程ID: $journeyId, 状态: $orderStatus")

                // Statuses are ints here, unlike the string statuses in the notify handlers.
                // Status 60 gets one report, -1 is skipped entirely, and every other status joins
                // the poll list.
                if (orderStatus == 60 || orderStatus == -1) {
                    if (orderStatus == 60) {
                        CheckMockLocation.detectLocation(context) { result ->
                            CheckMockLocation.reportResult(result.mockResult, orderStatus.toString(), result.suspeciousType, journeyId)
                        }
                    }
                } else {
                    activeJourneys.add(Pair(journeyId, orderStatus.toString()))
                }
            }

            // 仅当有活跃的订单要轮询时，才启动轮询
            if (activeJourneys.isNotEmpty()) {
                startPollingLocationCheck(context, activeJourneys)
            }
        }
    }
}
