package com.cytavel.userbundle.business.unreadmessage.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

/** Whether the user is in the experiment that greys the IM badge when nothing waits for a reply. */
class MessageImGrey {
    companion object {
        private const val EXPERIMENT_ID = "202603201610115001"
        private const val DEFAULT_VERSION = "202603201610125002"

        fun isGrey(context: Context): Boolean = try {
            CytaVelAbTest.getInstance()
                .getAbTestCacheResultWithId(context, EXPERIMENT_ID, DEFAULT_VERSION).versionID != DEFAULT_VERSION
        } catch (e: Exception) {
            false
        }
    }
}
