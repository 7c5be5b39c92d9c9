/*
 * Forwards speech and stop requests to one engine, chosen on the first non-empty tts call and then
 * kept. The choice comes from mBottomUp, an int read once from the "tts_test" preferences.
 * Exceptions thrown by the chosen engine are swallowed.
 */
package com.cytavel.vehicle.tts

import androidx.annotation.MainThread
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

object VehicleBottomUpTTS: IVehicleTTS {

    private var mIVehicleTTS: IVehicleTTS? = null

    private val ttsEngines: Set<IVehicleTTS> by lazy {
        setOf(VehicleSystemTTS,
            VehicleBaiduTTS)
    }

    /**
     * Any failure gives -1, the same as the missing-key default. A value of 1 also preloads
     * VehicleSystemTTS.
     */
    val mBottomUp: Int by lazy {  //返回 0 原有环境  -1 全部尝试  1 系统TTS
        try {
            if (ThreadUtils.isMainThread()) {
                SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1)
            } else {
                // Off the main thread, the caller blocks until the main dispatcher has run
                // Utils.getApp(), and only then reads the preference.
                val cdl = CountDownLatch(1)
                Dispatchers.Main.asExecutor().execute {
                    try {
                        Utils.getApp()
                    } catch (ignore: Throwable) {}
                    cdl.countDown()
                }
                cdl.await()
                SPUtils.getInstance("tts_test").getInt("tts_test_bottom_up_type", -1)
            }
        } catch (ignore: Throwable) {
            -1
        }
            .apply { if (1 == this) preSystemTTS() }
    }

    @MainThread
    private fun policyTTS() {
        // The engine is fixed after the first pick, so later preference changes have no effect.
        if (mIVehicleTTS != null) return
        mIVehicleTTS = when (mBottomUp) {
            -1 -> ttsEngines.firstOrNull { it.support() }
            1 -> VehicleSystemTTS
            else -> VehicleBaiduTTS
        }
    }

    override fun support() = true

    fun preSystemTTS() {
        // Class.forName initializes the object's class, so its initialization runs now instead of
        // on first use.
        Class.forName(VehicleSystemTTS::class.java.name)
    }

    @MainThread
    override fun stop() {
        try {
            mIVehicleTTS?.stop()
        } catch (ignore: Exception) {
        }
    }

    @MainThread
    override fun tts(text: String) {
        // Empty text returns before any engine is chosen.
        if (text.length <= 0) return
        policyTTS()
        try {
            mIVehicleTTS?.tts(text)
        } catch (ignore: Exception) {
        }
    }

}
