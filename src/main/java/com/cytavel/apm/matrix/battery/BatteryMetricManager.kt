/*
 * Collects battery-related usage metrics for the app and reports them as custom log events.
 * startMatrix first reports the counters left in SpHandler by the previous run, then records a
 * network-flow baseline. On SDK 21–29, unless "hook_forbid" is stored, it installs location, alarm
 * and wake-lock hooks, then persists running totals every 10 seconds. Hook callbacks and the
 * polling loop share the interval fields under the instance lock. saveBatteryInfo logs a separate
 * one-off snapshot of current, temperature and remaining energy for an activity.
 */
package com.cytavel.apm.matrix.battery

import android.annotation.SuppressLint
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.battery.entity.BatteryApplyInfo
import com.cytavel.apm.matrix.battery.entity.BatteryBasicInfo
import com.cytavel.hiubt.event.CustomUbtEvent
import java.util.HashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryMetricManager {

    companion object {
        const val TAG = "BatteryMetricManager"
        //10s
        const val POOL_RATE = 10000L
        const val MATRIX_TYPE_APPLICATION = "1"
        const val EVENT_BATTERY_APPLY = "android.metric.info"
        const val EVENT_BATTERY_BASIC = "android.power.info"
        val APM_BATTERY_EVENT: CustomUbtEvent get() = CustomUbtEvent("apm_battery", "platform")

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BatteryMetricManager? = null

        /**
         * Double-checked lazy singleton. Only the first caller's context is used, and the
         * application context is stored rather than the one passed in. Later calls return the
         * existing instance and ignore their context argument.
         */
        fun getInstance(context: Context): BatteryMetricManager {
            val temp = instance
            if (temp != null) {
                return temp
            }

            return synchronized(BatteryMetricManager::class) {
                @Suppress("LocalVariableName")
                val _instance = instance
                if (_instance != null) {
                    _instance
                } else {
                    BatteryMetricManager().also {
                        it.context = context.applicationContext
                        instance = it
                    }
                }
            }
        }
    }

    /**
     * Set only by getInstance. If an instance is built directly and any lazy member is touched
     * first, this throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val batteryApplyClient: BatteryApplyClient by lazy { BatteryApplyClient(context) }
    private val sp: SpHandler by lazy { SpHandler(context) }
    /**
     * Epoch seconds at instance creation. The process_alive_sec value is measured from this point.
     */
    private var processInitTime = System.currentTimeMillis() / 1000
    /**
     * Epoch seconds of the currently open location interval, or 0 when no interval is open.
     */
    private var lastStartLocTime = 0L
    private var wakeDuration = 0L
    private var initNetFlow = 0L
    private var locWorkDuration = 0L
    private var lastWakeTime = 0L
    internal val mBatteryManager: BatteryManager by lazy { context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager }

    /**
     * Read-modify-write on the stored counter, so the count keeps growing until sp.clear() runs
     * after a report.
     */
    internal fun saveAlarmSet() {
        sp.put("alarm_count", (sp.get("alarm_count", 0) as Int) + 1)
    }

    @Synchronized
    private fun saveLocDuration() {
        // Adds the open interval to the closed total. For example, with 30 closed seconds and
        // location started 12 s ago, 42 is written.
        val duration = if (lastStartLocTime > 0) {
            System.currentTimeMillis() / 1000 - lastStartLocTime
        } else 0L
        // A zero total writes nothing, so a missing key reads back as 0 later.
        if (locWorkDuration + duration > 0) {
            sp.put("loc_duration_sec", (locWorkDuration + duration).toInt())
        }
    }

    @Synchronized
    private fun saveWakeDuration() {
        val duration = if (lastWakeTime > 0) {
            System.currentTimeMillis() / 1000 - lastWakeTime
        } else 0L
        // Writes only while an interval is open; the polling loop handles the case where only
        // closed intervals remain.
        if (duration > 0) {
            sp.put("wake_lock_sec", (wakeDuration + duration).toInt())
        }
    }

    private fun saveNetFlow() {
        // Measured from the baseline taken in startMatrix, so it counts only this run's flow.
        val flow = batteryApplyClient.getNetFlow() - initNetFlow
        sp.put("net_flow_kb", flow.toInt())
    }

    private fun saveProcessLive() {
        val lifeTime = (System.currentTimeMillis() / 1000) - processInitTime
        sp.put("process_alive_sec", lifeTime.toInt())
        sp.put("collect_time_mills", System.currentTimeMillis())
    }

    private suspend fun startPollingSave() {
        withContext(Dispatchers.Default) {
            // The first save happens 10 s after polling starts, which is about 12 s after
            // startMatrix because saveLocalResult waits 2 s first.
            delay(10_000)
            while (true) {
                saveNetFlow()
                saveProcessLive()
                if (supportHook()) {
                    saveLocDuration()
                    // While wakelockStatus is false the open interval is not written; only the
                    // closed intervals are stored.
                    if (batteryApplyClient.wakelockStatus) {
                        saveWakeDuration()
                    } else {
                        synchronized(this@BatteryMetricManager) {
                            if (wakeDuration > 0) sp.put("wake_lock_sec", wakeDuration.toInt())
                        }
                    }
                }
                // POOL_RATE is 10 000 ms, so values are persisted roughly every 10 s.
                delay(POOL_RATE)
            }
        }
    }

    /**
     * Called before any polling in this run, so it reads the values the previous process persisted
     * and turns them into one EVENT_BATTERY_APPLY log.
     */
    private suspend fun saveLocalResult() {
        delay(2000)
        val applyInfo = BatteryApplyInfo()
        applyInfo.timeCons = sp.get("collect_time_mills", 0L) as Long
        applyInfo.netFlow = sp.get("net_flow_kb", 0) as Int
        applyInfo.gps = sp.get("loc_duration_sec", 0) as Int
        applyInfo.alarm = sp.get("alarm_count", 0) as Int
        applyInfo.wakelock = sp.get("wake_lock_sec", 0) as Int
        applyInfo.periodType = MATRIX_TYPE_APPLICATION
        applyInfo.alive = sp.get("process_alive_sec", 0) as Int
        applyInfo.processName = ""
        // The event is sent only when both the collect time and the alive time are positive.
        // Clearing sp afterwards prevents the same values from being reported twice; otherwise the
        // stored values are kept.
        if (applyInfo.timeCons > 0 && applyInfo.alive > 0) {
            val ubtData = HashMap<String, String>()
            ubtData["timeCons"] = applyInfo.timeCons.toString()
            ubtData["netFlow"] = applyInfo.netFlow.toString()
            ubtData["gps"] = applyInfo.gps.toString()
            ubtData["alarm"] = applyInfo.alarm.toString()
            ubtData["wakelock"] = applyInfo.wakelock.toString()
            ubtData["periodType"] = applyInfo.periodType.toString()
            ubtData["alive"] = applyInfo.alive.toString()
            ubtData["processName"] = applyInfo.processName

            HuskyAPM.saveCustomLog(EVENT_BATTERY_APPLY, ubtData)
            sp.clear()
        }
    }

    private fun supportHook(): Boolean {
        // Hooks are used only on API levels 21 through 29 inclusive: for example, 29 passes and 30
        // fails. The check also requires that the hook_forbid flag is not set.
        return !sp.get("hook_forbid", false) && Build.VERSION.SDK_INT in 21..29
    }

    fun saveBatteryInfo(context: Context, activityName: String) {
        // Runs on a background dispatcher; the context parameter is not used and mBatteryManager
        // comes from the singleton's context.
        GlobalScope.launch(Dispatchers.Default) {
            val infoBasic = BatteryBasicInfo()
            infoBasic.timePower = System.currentTimeMillis()
            infoBasic.activity = activityName
            infoBasic.process = ""
            infoBasic.electricity = getElectricityNow()
            infoBasic.temperature = getBatteryTemp()
            infoBasic.energy = getBatteryLeft(mBatteryManager)
            val ubtData = HashMap<String, String>()
            ubtData["timePower"] = infoBasic.timePower.toString()
            ubtData["activity"] = infoBasic.activity
            // Zero or negative readings are left out of the event instead of being reported.
            if (infoBasic.electricity > 0) {
                ubtData["electricity"] = infoBasic.electricity.toString()
            }
            if (infoBasic.temperature > 0) {
                ubtData["temperature"] = infoBasic.temperature.toString()
            }
            if (infoBasic.energy > 0) {
                ubtData["energy"] = infoBasic.energy.toString()
            }
            ubtData["process"] = infoBasic.process
            HuskyAPM.saveCustomLog(EVENT_BATTERY_BASIC, ubtData)
        }
    }

    fun startMatrix() {
        GlobalScope.launch(Dispatchers.Default) {
            saveLocalResult()
            // The baseline is taken after the previous run's report, so net_flow_kb written by
            // polling reflects only this run.
            initNetFlow = batteryApplyClient.getNetFlow()
            if (supportHook()) {
                batteryApplyClient.hookLocationManager {
                    synchronized(this@BatteryMetricManager) {
                        // A true value opens an interval. A false value closes it and adds the
                        // elapsed seconds. A stop with no open interval is ignored.
                        if (it) {
                            lastStartLocTime = System.currentTimeMillis() / 1000
                        } else if (lastStartLocTime > 0) {
                            locWorkDuration += (System.currentTimeMillis() / 1000 - lastStartLocTime)
                            lastStartLocTime = 0
                        }
                    }
                }
                batteryApplyClient.hookAlarmManager {
                    if (it) {
                        saveAlarmSet()
                    }
                }
                batteryApplyClient.hookWakeLock {
                    synchronized(this@BatteryMetricManager) {
                        if (it) {
                            lastWakeTime = System.currentTimeMillis() / 1000
                        } else if (lastWakeTime > 0) {
                            wakeDuration += (System.currentTimeMillis() / 1000 - lastWakeTime)
                            lastWakeTime = 0
                        }
                    }
                }
            }
            // This loop never returns, so the launched coroutine keeps running for the life of the
            // process.
            startPollingSave()
        }
    }
}
