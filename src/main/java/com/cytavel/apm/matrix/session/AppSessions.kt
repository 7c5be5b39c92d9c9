/*
 * Tracks app startup timing through activity lifecycle callbacks and reports it as a startup
 * model. The first create and the first resume record the first page times, once each. A counter
 * of started activities shows when the app goes to the background and when it comes back. The
 * first start after the first create, or after delayed init, uploads at once. Later returns upload
 * again only when the gap since the last stop reaches the session duration. register must run
 * first, both to read the configured duration and to receive callbacks.
 */
package com.cytavel.apm.matrix.session

import android.app.Activity
import android.app.Application
import android.os.Bundle

import app.cytavel.executor.DispatcherExecutor

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.bean.LaunchInfo
import com.cytavel.apm.matrix.config.APMConfig
import com.cytavel.apm.matrix.record.APMEventRecorder
import com.cytavel.apm.proto.Model
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.SystemUtils

import kotlin.math.max

object AppSessions: Application.ActivityLifecycleCallbacks {
    private const val TAG = "HuskyAPM"

    /**
     * Default session gap in seconds, used when the config gives none or a value below 1.
     */
    private const val SESSION_TIME = 10
    /**
     * Number of started but not yet stopped activities; zero means no activity is visible.
     */
    private var activityStartCount = 0
    private var curSessionStartTime = 0L
    /**
     * Time the started count last fell to zero; it stays 0 until the app first goes to the
     * background, which skips the session check.
     */
    private var preSessionStopTime = 0L

    /**
     * These counts only ever increase, so the first create and first resume times are set once per
     * process.
     */
    private var activityCreateCount = 0
    private var activityResumeCount = 0

    // 程序启动时间
    var applicationBeginTime: Long = System.currentTimeMillis()

    // 程序启动结束时间
    var applicationEndTime: Long = applicationBeginTime + 100;

    // 启动期间第一个Activity创建时间
    var firstActivityCreateMillis: Long = 0

    // 启动期间第一个Activity可交互时间
    var firstActivityEndMillis: Long = 0

    // 会话间隔时长（秒），超过后重新上报启动信息
    private var sessionDurationTime: Int = SESSION_TIME

    // 是否延迟初始化 Apm
    var isDelayInit = false

    /**
     * Set on first create or after delayed init; the next onActivityStarted clears it and uploads
     * without the session gap check.
     */
    var forceUploadStartUp = false

    /**
     * Null or empty resets to 10, an unparsable string keeps the previous value, and values below
     * 1 fall back to 10, so "0" gives 10.
     */
    private fun setSessionDurationTime(durationTimeStr: String?) {
        if (durationTimeStr.isNullOrEmpty()) {
            sessionDurationTime = SESSION_TIME
            return
        }
        try {
            sessionDurationTime = Integer.parseInt(durationTimeStr)
        } catch (e: Exception) {
            Logger.d(e.message)
        }
        if (sessionDurationTime < 1) {
            sessionDurationTime = SESSION_TIME
        }
    }

    private fun uploadLaunchInfo() {
        // On the first upload onActivityStarted runs before onActivityResumed, so the end time is
        // still 0 and the create time stands in.
        if (firstActivityEndMillis == 0.toLong()) {
            firstActivityEndMillis = firstActivityCreateMillis
        }

        // Field values are captured here on the calling thread before the background task reads
        // them.
        val launchInfo = LaunchInfo().also {
            it.applicationBeginMillis = applicationBeginTime
            it.applicationEndMillis = applicationEndTime
            it.firstActivityCreateMillis = firstActivityCreateMillis
            it.firstActivityEndMillis = firstActivityEndMillis
            it.launchEndMillis = firstActivityEndMillis
        }

        DispatcherExecutor.getExecutor().execute {
            val builder = Model.StartupModel.newBuilder()
            launchInfo.run {
                // start-up metrics
                builder.putTimeMetric(
                    "startupTotal",
                    (launchEndMillis - applicationBeginMillis).toFloat()
                )
                if (firstActivityEndMillis != null && firstActivityEndMillis > 0) {
                    builder.putTimeMetric(
                        "startupFirstPage",
                        max(
                            0L,
                            firstActivityEndMillis - applicationBeginMillis
                        ).toFloat()
                    )
                } else {
                    builder.putTimeMetric("startupFirstPage", 0.0f)
                }
                // Example: begin 1000, applicationEndTime left at its default 1100, first create
                // 1300 with no resume yet gives total 300, first page 300 and app create 100.
                builder.putTimeMetric(
                    "startupAppCreate",
                    applicationEndMillis.toFloat() - applicationBeginMillis
                )

                builder.putTimeMetric("isWarmStartup", 0.0f)
                // The metrics are built every time but saved only when APM reports it is
                // available.
                if (HuskyAPM.isApmAvailable()) {
                    APMEventRecorder.getInstance().saveManualLaunchInfo(builder)
                    Logger.d(TAG, "uploadLaunchInfo = $launchInfo")
                }
            }
        }
    }

    /**
     * Reads the session duration before registering, so the first onActivityStarted already uses
     * it.
     */
    fun register(application: Application, config: APMConfig) {
        setSessionDurationTime(config.getSessionDurationTime())
        application.registerActivityLifecycleCallbacks(this)
    }

    fun unRegister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCreateCount ++
        if (activityCreateCount == 1) {
            firstActivityCreateMillis = System.currentTimeMillis()
            forceUploadStartUp = true
        }
        Logger.d(TAG, "onActivityCreated = $activity")

        // Runs at most once, on an activity created in the main process, and forces a startup
        // upload on the next start.
        if (isDelayInit && SystemUtils.isMainProcess(activity.application)) {
            isDelayInit = false
            HuskyAPM.initInner(activity.application)
            forceUploadStartUp = true
        }
    }

    override fun onActivityStarted(activity: Activity) {
        activityStartCount ++

        if (forceUploadStartUp) {
            forceUploadStartUp = false
            uploadLaunchInfo()
            // Returning here skips setting curSessionStartTime for this start.
            return
        }

        // 第一个页面启动时，判断是否需要计算冷启动信息
        if (activityStartCount == 1) {
            curSessionStartTime = System.currentTimeMillis()

            if (preSessionStopTime <= 0) {
                return
            }

            // Example: duration 10, last stop at 50000 and start at 58000 gives 8000 < 10000, so
            // no upload; a start at 61000 uploads the same stored times again.
            if ((curSessionStartTime - preSessionStopTime) < sessionDurationTime * 1000L) {
                return
            }

            uploadLaunchInfo()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        activityStartCount --

        // 最后一个页面结束时，记录关闭时间
        if (activityStartCount == 0) {
            preSessionStopTime = System.currentTimeMillis()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activityResumeCount ++
        if (activityResumeCount == 1) {
            // Only the first resume in the process is kept, as the first page end time.
            firstActivityEndMillis = System.currentTimeMillis()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityDestroyed(activity: Activity) {}

    fun doDelayInit() {
        isDelayInit = true
    }
}
