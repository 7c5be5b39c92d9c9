/*
 * Keeps the ordered list of steps for one ad request. startSession clears the list and makes the
 * first step current, and appendSession adds later steps. reportAll merges the properties of every
 * step into one point event. current changes only in startSession or through its public setter.
 */
package com.cytavel.rewardad.reports.session

import com.cytavel.rewardad.ext.logMessage
import com.cytavel.rewardad.reports.HBTrackerSystem

/**
 * 描述：管理一次完整的 视频广告生命周期，交易回调跟随 视频广告状态 更新
 */
class HBSessionManager {

    private var sessions = ArrayList<HBSessionInfo>()

    /**
     * 当前状态信息
     */
    var current: HBSessionInfo? = null

    /**
     * 最近一步
     */
    val last: HBSessionInfo?
        get() = sessions.lastOrNull()

    private fun addSession(info: HBSessionInfo) {
        sessions.add(sessions.size, info)
    }

    /**
     * 自动上报
     */
    fun reportAll() {
        val eventMap = HashMap<String, String>()
        for (it in sessions) {
            logMessage(it.toString())
            // On duplicate keys a later step overwrites an earlier one, so a failure step's "code"
            // replaces the "0" set at the start.
            eventMap.putAll(it.properties)
        }
        logMessage(eventMap.toString())
        HBTrackerSystem.trackPoint(
            "apm_market_ad_profit",
            "market",
            eventMap
        )
    }

    /**
     * 单次Session链 初始化（一个广告请求的生命周期）
     */
    fun startSession(sessionInfo: HBSessionInfo) {
        current = sessionInfo
        sessions.clear()
        addSession(sessionInfo)
    }

    /**
     * 延长 Session 链
     */
    fun appendSession(sessionInfo: HBSessionInfo) {
        // This overwrites the step's duration field with the gap from current and adds no
        // property. A duration property written earlier by computeDuration stays unchanged.
        current?.run { sessionInfo.computeDuration(this) }
        addSession(sessionInfo)
    }

}
