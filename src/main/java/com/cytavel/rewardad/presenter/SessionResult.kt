package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.reports.session.HBSessionInfo
import com.cytavel.rewardad.reports.session.HBSessionManager
import java.util.UUID

/**
 * One run of a reward task: the slot asked for, the order it got and the tracked session chain.
 * Tracking is on once the chain has started.
 */
class SessionResult(val adSlot: AdSlot) {
    val sessionId: String = UUID.randomUUID().toString()
    val sessionManager = HBSessionManager()

    /** Order number that the marketing service gave this run. */
    var orderNo: String? = null

    val isTracking: Boolean
        get() = sessionManager.current != null

    /** The step recorded last, which the next step's duration is measured from. */
    val lastSessionInfo: HBSessionInfo?
        get() = sessionManager.last
}
