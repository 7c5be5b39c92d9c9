package com.teldatro.cti.utils

import com.cytavel.publicbundle.logger.Logger
import com.teldatro.cti.events.model.CTIEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CTILogUtils {
    private const val TAG = "CTI"

    suspend fun logException(
        event: CTIEvent?,
        code: Int,
        exception: Throwable?
    ) {
        // JSON serialization runs on Dispatchers.IO, and withContext then resumes in the caller's
        // context for the log call.
        val eventJson = withContext(Dispatchers.IO) {
            JsonUtils.toJson(event)
        }
        // A null exception appears as "null", e.g. "40210101-null-" followed by the event JSON.
        Logger.e(
            TAG,
            "$code-$exception-$eventJson"
        )
    }

    fun logMessage(message: String) {
        Logger.info(TAG, message)
    }

    fun logMessageWithTag(tag: String, message: String) {
        Logger.info(tag, message)
    }
}
