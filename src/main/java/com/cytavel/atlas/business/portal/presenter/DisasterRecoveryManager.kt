/*
 * Counts launches that never reach a stable start and reports when that count hits a limit read
 * from the config center. checkContinuousCrash bumps a persisted counter at launch and schedules a
 * delayed coroutine that zeroes it if the process survives long enough. doRecovery clears data,
 * notifies registered recovery services, marks recovery as in progress and restarts the process;
 * the next launch sees that state, skips counting and later records the fix. Counter, recovery
 * state and last start duration share one preferences store, and saveAppStartDuration sets how
 * long the stability delay lasts.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.UpRecordU
import com.cytavel.startupprotect.utils.DataCleanUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IDisasterRecoveryService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 功能描述: 连续Crash容灾管理
 *
 * 每次启动累加连续Crash次数，达到配置的阈值后需要进入容灾；
 * 启动稳定后清零连续Crash次数。
 */
class DisasterRecoveryManager{
    private val coroutineSupport by lazy { CoroutineSupport() }

    /**
     * Count read on the launch that reached the limit; doRecovery writes it back, so it stays 0
     * unless checkContinuousCrash returned true on this instance.
     */
    private var lastCrashCount: Int = 0

    /**
     * 检查连续Crash，包含容灾检测、恢复的完整流程
     * @return true 连续Crash达到阈值，需要容灾 false 正常启动APP
     */
    fun checkContinuousCrash(context: Context): Boolean {
        // A limit above 1000, including the Int.MAX_VALUE used when the config is missing or
        // invalid, turns the check off.
        if(continuousCrashLimit() > 1000 || continuousCrashLimit() == 0) return false

        // First launch after doRecovery: the counter is not bumped, and only the delayed success
        // mark runs, which also moves the state to fixed.
        if(checkAppStartToFlag(context)){
            markAppStartAndDisplaySuccess(context)
            return false
        }

        val crashCount = crashCount(context)
        // Written before the outcome is known, so a crash before the delayed reset leaves the
        // higher count for the next launch; with limit 5, five such launches store 5 and the sixth
        // reads 5 >= 5.
        saveCrashCount(context,crashCount + 1)

        if(crashCount >= continuousCrashLimit()){
            lastCrashCount = crashCount

            trackCrashManyTimes(crashCount = crashCount,context = context)

            return true
        }else{
            // Counts from 3 up to just below the limit are logged without starting recovery.
            if(crashCount >= 3){
                trackCrashManyTimes(crashCount = crashCount,context = context)
            }

            markAppStartAndDisplaySuccess(context)
        }

        return false
    }

    private fun saveCrashCount(context: Context,count: Int){
        recoverySp(context).putInt("homepage_continuous_crash_count",count)
    }

    /**
     * 执行容灾恢复
     * 1. 清理数据
     * 2. 重置并重启APP
     */
    fun doRecovery(context: Context){
        DataCleanUtil.clean(context)

        notifyRecoveryServices(context)

        // The state must be saved before the restart so the next launch takes the post-recovery
        // path instead of counting again.
        saveCrashFlagState(context,RECOVERY_STATE_DOING)
        // Overwrites the incremented count stored by checkContinuousCrash with the value read
        // before the increment.
        saveCrashCount(context,lastCrashCount)

        restart(context)
    }

    fun saveAppStartDuration(context: Context){
        val duration = UpRecordU.launchEndTime - UpRecordU.launchStartTime
        coroutineSupport.launch(Dispatchers.IO){
            val savedDuration = appStartDuration(context)
            // A first duration is stored only above 500 ms; after that it is rewritten only when
            // it differs from the saved one by more than 500 ms, e.g. saved 3000 with new 3400 is
            // kept, while 3600 replaces it.
            if(savedDuration <= 0L){
                if(duration > 500) recoverySp(context).putLong(AppStartDuration,duration)
            }else if(savedDuration > 0){
                if(duration.minus(savedDuration) > 500 || duration.minus(savedDuration) < -500){
                    recoverySp(context).putLong(AppStartDuration,duration)
                }
            }
        }
    }

    // -------------------- 连续Crash处理 --------------------
    private var cachedContinuousCrashLimit: Int = -1

    /**
     * 连续Crash阈值，读取后缓存
     */
    private fun continuousCrashLimit(): Int {
        // Parsed values of 0 or less become Int.MAX_VALUE below, so the result is always positive
        // and the config is read once per instance.
        if(cachedContinuousCrashLimit > 0) return cachedContinuousCrashLimit

        var limit = configContinuousCrashLimit()
        if(limit <= 0) limit = Int.MAX_VALUE

        cachedContinuousCrashLimit = limit
        return limit
    }

    // 从配置中心读取阈值，未配置或格式错误时不限制
    private fun configContinuousCrashLimit(): Int {
        val limitText: String? = ConfigCenterManager.Companion.getInstance().getModuleConfig("Platform").getString("app_continuous_crash_limit","")
        if(limitText.isNullOrEmpty()) return Int.MAX_VALUE

        return try {
            // Non-numeric text falls back to Int.MAX_VALUE; negative or zero values are mapped by
            // the caller.
            limitText.toInt()
        }catch (e: Exception){
            Int.MAX_VALUE
        }
    }

    /**
     * 通知各容灾恢复服务处理恢复
     */
    private fun notifyRecoveryServices(context: Context){
        // An exception from the lookup or from any service is swallowed, and the services after a
        // throwing one are not called.
        try {
            val list: List<IDisasterRecoveryService>? = HelloRouter.getServices(IDisasterRecoveryService::class.java)
            if(list != null && list.isNotEmpty()){
                for (service in list) {
                    service.onDisasterRecovery(context)
                }
            }
        }catch (e: Exception){}
    }

    /**
     * 延时（上次启动耗时+2秒，至少4秒）后确认APP正常启动，清零连续Crash次数
     */
    private fun markAppStartAndDisplaySuccess(context: Context){
        coroutineSupport.launch(Dispatchers.IO){
            val savedDuration = appStartDuration(context)
            // A saved 5000 ms waits 7000 ms; a saved 3000 ms, or none, waits the 4000 ms minimum.
            if(savedDuration > AppStartWaitTime){
                delay(savedDuration + 2000)
            }else{
                delay(AppStartWaitTime)
            }

            // Reached only if the process survives the delay and the coroutine is not cancelled;
            // otherwise the count keeps its increment.
            val crashCount = crashCount(context)
            logCrashFix(context,crashCount)

            saveCrashCount(context,0)

            HiUBT.getInstance().track(CustomUbtEvent("markAppStartAndDisplaySuccess", "platform").apply {
                putBusinessInfo("crashCount",crashCount)
            })
        }
    }

    private fun logCrashFix(context: Context,crashCount: Int){
        // Only a launch that follows doRecovery moves the state from doing to fixed and logs the
        // fix.
        if(!checkAppStartToFlag(context)){
            return
        }

        saveCrashFlagState(context, RECOVERY_STATE_DID_FIX)
        HuskyAPM.saveCustomLog("app_continuous_crash_fix", mapOf(Pair("crashCount", crashCount.toString())))
    }

    private fun appStartDuration(context: Context): Long{
        return recoverySp(context).getLong(AppStartDuration,0L)
    }

    private fun trackCrashManyTimes(crashCount: Int,context: Context){
        coroutineSupport.launch(Dispatchers.IO){
            val duration = appStartDuration(context)

            HuskyAPM.saveCustomLog("app_continuous_crash", mapOf(Pair("crashCount", crashCount.toString()),Pair("lastStartDuration" ,"$duration")))
        }
    }

    private fun crashCount(context: Context): Int{
        return recoverySp(context).getInt("homepage_continuous_crash_count",0)
    }

    private fun recoverySp(context: Context): SPHandle{
        return SPHandle.getInstance(context,RECOVERY_SP_NAME)
    }

    // 保存容灾状态
    private fun saveCrashFlagState(context: Context,isChecking: Int){
        val appContext = context.applicationContext
        recoverySp(appContext).putInt(DOING_DISASTER_RECOVERY,isChecking)
    }

    private fun checkAppStartToFlag(context: Context): Boolean{
        return getDoingDisasterRecoveryState(context) == RECOVERY_STATE_DOING
    }

    private fun getDoingDisasterRecoveryState(context: Context): Int{
        val appContext = context.applicationContext
        return recoverySp(appContext).getInt(DOING_DISASTER_RECOVERY,RECOVERY_STATE_IDLE)
    }

    /**
     * 延时后重新启动APP
     */
    private fun restart(context: Context){
        coroutineSupport.launch{
            kotlinx.coroutines.delay(100)

            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The process is killed afterwards whether or not a launch intent was found.
            if(intent != null){
                context.startActivity(intent)
            }

            // 杀死APP
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    fun cancelCoroutines(){
        // Cancelling drops a pending restart and a pending success mark, so in that case the
        // counter is not reset on this run.
        coroutineSupport.cancelAll()
    }

    companion object{
        /**
         * Serves as both the minimum stability delay and the threshold above which the saved start
         * time plus 2000 ms is used instead.
         */
        const val AppStartWaitTime = 4000L
        const val DEFAULT_CONTINUOUS_CRASH_COUNT = Int.MAX_VALUE
        // 连续Crash达到该次数后上报
        const val ACTIVATE_SDK_CONTINUOUS_CRASH_COUNT = 3
        const val RECOVERY_SP_NAME = "crash_recovery_cache"
        // 容灾状态
        const val DOING_DISASTER_RECOVERY = "app_continuous_crash_do_recovery"
        const val AppStartDuration = "app_start_time_duration"
        const val HOMEPAGE_CONTINUOUS_CRASH_COUNT = "homepage_continuous_crash_count"
        const val RECOVERY_STATE_IDLE = 0 // 未容灾
        const val RECOVERY_STATE_DOING = 1 // 容灾后重启中
        const val RECOVERY_STATE_DID_FIX = 2 // 容灾后启动成功
        const val EVENT_CONTINUOUS_CRASH = "app_continuous_crash"
        const val EVENT_CONTINUOUS_CRASH_FIX = "app_continuous_crash_fix"
        const val KEY_CRASH_COUNT = "crashCount"
        const val KEY_LAST_START_DURATION = "lastStartDuration"
    }
}
