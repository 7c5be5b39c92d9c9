/*
 * Implements IEventTracker by writing each event's id, category and props to the Tinker log under
 * the tag Tinker.HelloTracker. It logs only while HelloHotFix.config.debug is true, and otherwise
 * drops the event without doing anything.
 */
package com.cytavel.hotfix.track

import com.cytavel.hotfix.core.HelloHotFix
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

class LogEventTracker : IEventTracker {

    override fun trackEvent(
        eventId: String,
        categoryId: String?,
        props: HashMap<String, String>?
    ) {
        if (HelloHotFix.config.debug) {
            ShareTinkerLog.i(
                "Tinker.HelloTracker", """
                eventId = $eventId,
                categoryId = $categoryId,
                props = $props
            """.trimIndent()
            )
        }
    }
}
