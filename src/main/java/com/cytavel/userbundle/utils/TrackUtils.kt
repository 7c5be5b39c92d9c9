package com.cytavel.userbundle.utils

import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.publicbundle.logger.Logger

/**
 * Tracking helpers of the user pages: a tracking failure never breaks the page.
 */
object TrackUtils {

    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Logger.e("user track failed: ${e.message}")
        }
    }

    /**
     * Adds the info every user-page event carries: the signed-in user's id.
     */
    fun fillCommonInfo(event: BaseUbtEvent) {
        event.putBusinessInfo("userNewId", DBAccessor.getInstance().getUserDBAccessor().getUserNewId())
    }

    /**
     * Experiments report the device to the backend, so none is asked before the user agreed to the privacy policy.
     */
    fun shouldSkipAbTest(): Boolean = !PrivacyMeta.isPrivacyAgreed(Utils.getApp())
}
