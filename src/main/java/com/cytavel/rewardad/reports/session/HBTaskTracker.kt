/*
 * Turns the ad order and video lifecycle callbacks into steps of the session chain held by each
 * SessionResult's sessionManager. onOrderCreated starts a fresh chain. Every other handler returns
 * early unless isTracking is true, and otherwise appends a timestamped step. Both failure handlers
 * and onVideoShow report the merged chain as one point event, so only these produce output. The
 * success steps also record the gap from lastSessionInfo under their own duration key.
 */
package com.cytavel.rewardad.reports.session

import com.cytavel.rewardad.presenter.SessionResult

/**
 * 描述：绑定 视频广告状态，单独埋点事件
 */
object HBTaskTracker {

    /**
     * 上报当前 Session 链
     */
    private fun reportSession(result: SessionResult) {
        // reportAll does not clear the list. Only the next startSession does, so a second report
        // before then would resend the same steps.
        result.sessionManager.reportAll()
    }

    /**
     * 订单创建
     */
    fun onOrderCreated(reqInfo: SessionResult) {
        // There is no isTracking check here, so every call restarts the chain. The "code" of 0 set
        // here reaches the report unless a failure step replaces it.
        reqInfo.sessionManager.startSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("order_create_time")
                .addProperty("code", "0")
                .addProperty("session", reqInfo.sessionId)
        )
    }

    /**
     * 订单创建失败
     */
    fun onOrderFailed(reqInfo: SessionResult, code: Int, message: String?) {
        if (!reqInfo.isTracking) return
        // The failure step overwrites "code" and adds "message", with an empty string for a null
        // message. The report right after then sends the merged chain.
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("order_failed_time")
                .addProperty("code", code.toString())
                .addProperty("message", message ?: "")
        )
        reportSession(reqInfo)
    }

    /**
     * 订单创建成功
     */
    fun onOrderSuccess(reqInfo: SessionResult) {
        if (!reqInfo.isTracking) return
        // If lastSessionInfo is null, the return inside the argument exits the whole function
        // before appendSession runs, so no step is added.
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("order_success_time")
                .computeDuration(
                    reqInfo.lastSessionInfo ?: return,
                    "order_success_duration"
                )
        )
    }

    /**
     * 视频广告流程失败
     */
    fun onVideoFailed(reqInfo: SessionResult, code: Int, message: String?) {
        if (!reqInfo.isTracking) return
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("video_failed_time")
                .addProperty("code", code.toString())
                .addProperty("message", message ?: "")
        )
        reportSession(reqInfo)
    }

    /**
     * 即将开始视频加载
     */
    fun onVideoLoadStart(reqInfo: SessionResult) {
        if (!reqInfo.isTracking) return
        // Load start only stamps a time and records no duration of its own.
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("video_load_start_time")
        )
    }

    /**
     * 视频加载成功
     */
    fun onVideoLoadSuccess(reqInfo: SessionResult) {
        if (!reqInfo.isTracking) return
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("video_load_success_time")
                .computeDuration(
                    reqInfo.lastSessionInfo ?: return,
                    "video_load_success_duration"
                )
        )
    }

    /**
     * 视频缓存成功
     */
    fun onVideoCacheSuccess(reqInfo: SessionResult) {
        if (!reqInfo.isTracking) return
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("video_cache_success_time")
                .computeDuration(
                    reqInfo.lastSessionInfo ?: return,
                    "video_cache_success_duration"
                )
        )
    }

    /**
     * 视频开始展示
     */
    fun onVideoShow(reqInfo: SessionResult) {
        if (!reqInfo.isTracking) return
        // total_during is measured from whatever lastSessionInfo returns. appendSession then
        // resets the step's duration field separately from current.
        reqInfo.sessionManager.appendSession(
            HBSessionInfo(reqInfo.sessionId)
                .stampTime("video_show_time")
                .computeDuration(
                    reqInfo.lastSessionInfo ?: return,
                    "total_during"
                )
        )
        reportSession(reqInfo)
    }
}
