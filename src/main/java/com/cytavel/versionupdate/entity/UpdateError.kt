package com.cytavel.versionupdate.entity

import android.content.Context
import com.cytavel.hellobikeatlas.R

/**
 * A failed step of the update: its code (2000 check failed, 2002 no network, 2003 no newer
 * version, 4000 download failed), the text for that code, and the detail the step gave.
 */
class UpdateError(
    val code: Int,
    val detailMsg: String? = null,
    val updateInfo: UpdateInfo? = null
) : Exception(messageOf(code)) {

    companion object {
        private val messages = mutableMapOf<Int, String>()

        /** Reads the code texts once, in the app's language. */
        @JvmStatic
        fun init(context: Context) {
            val resources = context.applicationContext.resources
            messages[2000] = resources.getString(R.string.version_update_error_check)
            messages[2002] = resources.getString(R.string.version_update_error_network)
            messages[2003] = resources.getString(R.string.version_update_error_no_new_version)
            messages[4000] = resources.getString(R.string.version_update_error_download)
        }

        private fun messageOf(code: Int): String = messages[code] ?: code.toString()
    }
}
