/*
 * Holds one hotfix tracking event, turning null inputs into empty strings and the status code into
 * its decimal string, and exposes them as a string map that includes the shared companion version.
 * toMap builds that map on its first call and caches it, so later changes to the public fields or
 * to version are not seen afterwards. toString prints the same cached map as key=value entries.
 */
package com.cytavel.hotfix.track

class DiTingTrackEvent(
    releaseId: String?,
    status: String?,
    oldReleaseId: String? = "",
    statusCode: Int = 0,
    message: String? = ""
) {

    companion object {
        private const val releaseIdKey = "releaseId"
        private const val oldReleaseIdKey = "oldReleaseId"
        private const val statusKey = "status"
        private const val statusCodeKey = "statusCode"
        private const val messageKey = "message"
        private const val versionKey = "version"

        /**
         * 热修复版本
         */
        var version: String = ""
    }

    var releaseId: String = ""
    private var oldReleaseId: String = ""
    var status: String = ""
    private var statusCode: String = "0"
    var message: String = ""

    init {
        this.releaseId = releaseId ?: ""
        this.status = status ?: ""
        this.oldReleaseId = oldReleaseId ?: ""
        // The default 0 becomes "0"; 404 becomes "404".
        this.statusCode = statusCode.toString()
        this.message = message ?: ""
    }


    /**
     * Cache for toMap; null until the first call.
     */
    private var eventProps: Map<String, String>? = null

    fun toMap(): Map<String, String> {
        val eventProps = eventProps
        if (eventProps != null) {
            return eventProps
        }
        return hashMapOf(
            versionKey to version,
            releaseIdKey to releaseId,
            oldReleaseIdKey to oldReleaseId,
            statusKey to status,
            statusCodeKey to statusCode,
            messageKey to message
        ).apply {
            // The mutable HashMap itself is kept and returned on every later call.
            this@DiTingTrackEvent.eventProps = this
        }
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()
        val map = toMap()
        for (entry in map.entries) {
            stringBuilder.append("${entry.key}=${entry.value}\\n")
        }
        return stringBuilder.toString()
    }


}
