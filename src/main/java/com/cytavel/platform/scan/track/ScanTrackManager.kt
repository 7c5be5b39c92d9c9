package com.cytavel.platform.scan.track

import android.os.SystemClock

/**
 * Timings of one scan session for the scan tracking points: when the page was opened (from the
 * home scan button or elsewhere), created and resumed, and when scanning started, and how many
 * times a scan started in the session.
 */
object ScanTrackManager {

    private var pageOpenTime = 0L
    private var createTime = 0L
    private var resumeTime = 0L
    private var scanStartTime = 0L
    private var homeScan = false
    private var sessionStartCount = 0

    /** A session opened from the home page's scan button. */
    fun startSession() {
        resetSession()
        homeScan = true
    }

    fun resetSession() {
        pageOpenTime = 0L
        createTime = 0L
        resumeTime = 0L
        scanStartTime = 0L
        homeScan = false
        sessionStartCount = 0
    }

    fun reset() = resetSession()

    fun recordPageOpen() {
        pageOpenTime = SystemClock.elapsedRealtime()
    }

    fun markPageCreated() {
        createTime = SystemClock.elapsedRealtime()
    }

    fun recordCreateTime() = markPageCreated()

    fun markPageResumed() {
        resumeTime = SystemClock.elapsedRealtime()
    }

    fun recordResumeTime() = markPageResumed()

    fun markScanStart() {
        scanStartTime = SystemClock.elapsedRealtime()
        sessionStartCount++
    }

    fun isHomeScan(): Boolean = homeScan

    fun getSessionStartCount(): Int = sessionStartCount

    /** From the scan start (else the page's creation) to now; 0 when neither was marked. */
    fun getScanDuration(): Long {
        val start = if (scanStartTime > 0) scanStartTime else createTime
        return if (start > 0) SystemClock.elapsedRealtime() - start else 0L
    }

    /** From the tap that opened the page to the scan start; 0 when either is missing. */
    fun getBtnToStartDuration(): Long {
        val start = if (scanStartTime > 0) scanStartTime else resumeTime
        return if (pageOpenTime > 0 && start > 0) start - pageOpenTime else 0L
    }
}
