/*
 * Records app activity and network recovery points for tracking, using times kept in
 * HitchSPConfig's default store so that checks at launch can see values written before the app
 * last stopped. init reads an A/B result into activeUbtABTest and then registers a socket listener
 * that compares each heartbeat with the previous one. It then starts a timer that stamps the
 * active time and compares the previous run's stamps with now. reportUbt is the only sender.
 */
package com.cytavel.hitch.ubt

import android.text.TextUtils
import com.talrelia.cknetworking.protocol.HeartbeatProtocol
import com.talrelia.cknetworking.socketmanager.CKNetworking
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hiubt.event.BasePointUbtEvent
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object HitchAppActiveUbtManager {

    /**
     * Also the period of activeTimer, so a stored active time this old at launch means the timer
     * stopped ticking at least one period ago.
     */
    private const val ACTIVE_INTERVAL = 60_000L // 活跃埋点间隔 1 min
    private const val VALID_KILL_APP_INTERVAL = 60_000L
    private const val VALID_WEAK_NET_INTERVAL = 180_000L
    private const val APP_LAUNCH = "0"
    private const val APP_SWITCH_FOREGROUND = "1"
    private const val APP_SWITCH_BACKGROUND = "2"
    private const val APP_KILLED = "3"
    private const val APP_WEAK_NET = "4"
    private const val APP_NORMAL_NET = "5"

    private val mainScope by lazy { MainScope() }
    /**
     * Each tick overwrites the active-time key, so after the process ends the key holds about the
     * last minute the app was alive.
     */
    private val activeTimer = HitchTimer(ACTIVE_INTERVAL) {
        saveTimeMill()
    }

    private var appLaunchTime = 0L

    private var activeUbtABTest = false

    fun init() {
        mainScope.launch {
            val result = HitchABTestManager2.getAbTestResult("202307171502280034", "202307171502290498")
            // Set before the listener and launch checks below, so every reportUbt call in this
            // coroutine sees the final value.
            activeUbtABTest = result.versionID == "202307171502291105"
            CKNetworking.getInstance().socketChannelManager.addDataReceiveListener("0000"){
                when (it) {
                    is HeartbeatProtocol -> {
                        val currentTimeMillis = System.currentTimeMillis()
                        val lastHeartbeatTime =
                            HitchSPConfig.getDefaultSpHandle().getLong(HitchSPConfig.appHeartbeatKey())
                        // 0 is taken as no earlier heartbeat. Example: stored 1_000_000, now
                        // 1_200_000 gives 200_000 ≥ 180_000, so a weak-net point stamped 1_000_000
                        // and a normal-net point stamped 1_200_000 are sent.
                        if (lastHeartbeatTime != 0L) {
                            val lowNetTime = currentTimeMillis - lastHeartbeatTime
                            if (lowNetTime >= VALID_WEAK_NET_INTERVAL) { // 3min内未收到心跳包则认为经历了弱网到强网的过程
                                reportUbt(APP_WEAK_NET, lastHeartbeatTime)
                                reportUbt(APP_NORMAL_NET, currentTimeMillis)
                            }
                        }
                        // runCatching discards any failure of the write, so the listener still
                        // handles later packets.
                        kotlin.runCatching {
                            HitchSPConfig.getDefaultSpHandle().putLong(
                                HitchSPConfig.appHeartbeatKey(),
                                currentTimeMillis
                            )
                        }
                    }
                }
            }
            activeTimer.start()
            val currentActiveTimeMill = System.currentTimeMillis()
            val activeTime = HitchSPConfig.getDefaultSpHandle().getLong(HitchSPConfig.appActiveTimerKey())
            val heartbeatTime = HitchSPConfig.getDefaultSpHandle().getLong(HitchSPConfig.appHeartbeatKey())
            // Example: stored active time 1_000_000, launch at 1_300_000 gives 300_000 ≥ 60_000,
            // so APP_KILLED is sent stamped 1_000_000.
            if (activeTime != 0L) {
                val killTime = currentActiveTimeMill - activeTime
                if (killTime >= VALID_KILL_APP_INTERVAL) {
                    reportUbt(APP_KILLED, activeTime)
                }
            }
            // Heartbeats that stopped at least 3 min before the previous run's last active stamp
            // count as a weak-net span, with recovery dated to this launch.
            if (heartbeatTime != 0L && activeTime - heartbeatTime >= VALID_WEAK_NET_INTERVAL) {
                reportUbt(APP_WEAK_NET, heartbeatTime)
                reportUbt(APP_NORMAL_NET, currentActiveTimeMill)
            }
            // Storing the launch time as the heartbeat time makes the listener's first gap count
            // from this launch.
            kotlin.runCatching {
                HitchSPConfig.getDefaultSpHandle().putLong(
                    HitchSPConfig.appHeartbeatKey(),
                    currentActiveTimeMill
                )
            }
        }
    }

    private fun reportUbt(ubtType: String, ubtTime: Long) {
        // Both gates return silently, so points are dropped, not queued, for the control group or
        // when no user id exists.
        if (!activeUbtABTest) return
        val cid = DBAccessor.getInstance()?.getUserDBAccessor()?.getUserId()
        if (TextUtils.isEmpty(cid)) return
        HitchUbt.trackBasePoint(
            BasePointUbtEvent(
                "trigger_hitch_heartbeats",
                "hitch"
            ).apply {
                addParam("timestamp", ubtTime.toString())
                addParam("event_type", ubtType)
            }
        )
    }

    private fun saveTimeMill() {
        kotlin.runCatching {
            HitchSPConfig.getDefaultSpHandle().putLong(
                HitchSPConfig.appActiveTimerKey(), System.currentTimeMillis()
            )
        }
    }
}
