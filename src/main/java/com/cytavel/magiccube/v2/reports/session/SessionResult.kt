package com.cytavel.magiccube.v2.reports.session

import android.os.SystemClock
import java.util.UUID

/**
 * One card load, from its start to render: when each stage was reached and the error that ended
 * it, if any. A card that is reused for a newer load holds a newer session, so an older load's
 * late result can be told apart ([isSameSession]).
 */
class SessionResult {

    val sessionId: String = UUID.randomUUID().toString()

    /** Stage name to the uptime in milliseconds at which it was reached. */
    val stages = LinkedHashMap<String, Long>()

    var errorCode: Int = 0
        private set

    var errorMessage: String? = null
        private set

    /** Where the style came from: "cache", "download" or "preload". */
    var styleSource: String? = null
        private set

    private fun mark(stage: String) {
        stages[stage] = SystemClock.uptimeMillis()
    }

    private fun fail(stage: String, code: Int, message: String?) {
        mark(stage)
        errorCode = code
        errorMessage = message
    }

    fun isSameSession(other: SessionResult): Boolean = sessionId == other.sessionId

    fun matches(other: SessionResult): Boolean = isSameSession(other)

    fun markLoadStart() = mark("loadStart")
    fun markUpdateData() = mark("updateData")
    fun markPreloadHit() {
        styleSource = "preload"
        mark("preloadHit")
    }
    fun markStyleLoaded() = mark("styleLoaded")
    fun markApplyStyle() = mark("applyStyle")
    fun markVNodeStart() = mark("vNodeStart")
    fun markVNodeEnd() = mark("vNodeEnd")
    fun markRenderStart() = mark("renderStart")
    fun markRenderEnd() = mark("renderEnd")
    fun markRenderSkipped() = mark("renderSkipped")

    fun onCacheHit() {
        styleSource = "cache"
        mark("cacheHit")
    }

    fun onDownloadSuccess() {
        styleSource = "download"
        mark("downloadSuccess")
    }

    fun onParseStart() = mark("parseStart")
    fun onParseSuccess() = mark("parseSuccess")
    fun onParseFailure(code: Int, message: String?) = fail("parseFailure", code, message)

    fun reportInvalidParam(code: Int, message: String?) = fail("invalidParam", code, message)
    fun reportStyleLoadError(code: Int, message: String?) = fail("styleLoadError", code, message)
    fun reportVNodeError(code: Int, message: String?) = fail("vNodeError", code, message)
    fun reportRenderError(code: Int, message: String?) = fail("renderError", code, message)
}
