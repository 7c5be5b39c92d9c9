/*
 * Adds common props (system code and cleaned base version) to each event, then passes it to the
 * optional injected tracker and always to the debug-only log tracker. A separate static path,
 * trackToDiTing, logs a DiTingTrackEvent and hands it to HelloDataRepo for upload.
 */
package com.cytavel.hotfix.track

import android.util.Log
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.server.HelloDataRepo
import com.cytavel.hotfix.utils.HelloBaseApkVerUtils
import com.cytavel.hotfix.utils.TinkerManager

class TrackComponent(private val eventTracker: IEventTracker?) : IEventTracker {

    private val logEventTracker: LogEventTracker by lazy { LogEventTracker() }

    /**
     * Computed once, on the first event, and never refreshed. baseVersion is "" if Tinker's
     * application-like object or its application is not available at that moment.
     */
    private val commonEventProps: HashMap<String, String> by lazy {
        val helloHotFixConfig = HelloHotFix.config
        val applicationLike = TinkerManager.getApplicationLike()
        val cleanBaseVersion =
            if (applicationLike != null && applicationLike.application != null) {
                HelloBaseApkVerUtils.getCleanBaseVersion(applicationLike.application)
            } else {
                ""
            }
        hashMapOf(
            "systemCode" to helloHotFixConfig.props.systemCode,
            "baseVersion" to cleanBaseVersion
        )
    }

    override fun trackEvent(
        eventId: String,
        categoryId: String?,
        props: HashMap<String, String>?
    ) {
        // The caller's map is changed in place, and common keys overwrite caller keys with the
        // same name: a caller "baseVersion" of "x" is replaced. With null props, the shared cached
        // map itself is passed on.
        val newProps = props?.apply {
            putAll(commonEventProps)
        } ?: commonEventProps
        eventTracker?.trackEvent(eventId, categoryId, newProps)
        logEventTracker.trackEvent(eventId, categoryId, newProps)
    }

    /**
     * Uses the fixed event id "app_hotfix".
     */
    fun trackAppEvent(
        categoryId: String?,
        props: HashMap<String, String>?
    ) = trackEvent("app_hotfix", categoryId, props)

    companion object {

        /**
         * 埋点
         */
        fun trackToDiTing(event: DiTingTrackEvent) {
            Log.d("hotfix", "trackHotFix2DiTing - $event")
            HelloDataRepo.uploadHotfixInfo(event)
        }
    }


}
