/*
 * Asks the hitch repository for the phone status of a passenger journey, and if it is abnormal,
 * posts an error dialog to the main thread and tells JavaScript not to proceed. checkAndWait
 * resolves its Promise right after the query, so the dialog appears independently of the result.
 * The result is false for abnormal and true otherwise, including when the query throws.
 */
package com.cytavel.hlphrn.bridge.phonenumbercheck

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.cytavel.business.hitch.common.phone.PhoneStatusErrorDialogManager
import com.cytavel.business.hitch.common.repo.HitchCommonRepository
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rn.middle.common.RNContainerUtil
import kotlinx.coroutines.CoroutineScope

/**
 * 手机号检测并等待结果
 */
internal suspend fun PhoneNumberCheckModule.checkAndWait(
    scope: CoroutineScope,
    passengerJourneyGuid: String?,
    hrnPageId: String?,
    promise: Promise
) {
    try {
        val response = HitchCommonRepository.queryPhoneStatus(
            passengerJourneyGuid,
            4
        )

        // A successful response that carries data counts as abnormal; a failed response or one
        // with null data counts as normal.
        if (response.isSuccess && response.data != null) {
            // 手机号状态异常，显示弹窗
            Logger.info("PhoneNumberCheckModule", "checkAndWait: phone abnormal, showing dialog")
            // The dialog is posted through mainHandler because it needs the main thread, and the
            // Promise is resolved before the dialog actually shows.
            mainHandler.post {
                showPhoneStatusErrorDialog(hrnPageId, scope, passengerJourneyGuid)
            }
            promise.resolve(false)
        } else {
            Logger.info("PhoneNumberCheckModule", "checkAndWait: phone normal, proceed")
            promise.resolve(true)
        }
    } catch (e: Exception) {
        Logger.error("PhoneNumberCheckModule", "checkAndWait error", e)
        // Errors fail open: JavaScript is told to proceed.
        promise.resolve(true)
    }
}

/**
 * Does nothing when hrnPageId is null or does not map to an Activity.
 */
internal fun PhoneNumberCheckModule.showPhoneStatusErrorDialog(
    hrnPageId: String?,
    scope: CoroutineScope,
    passengerJourneyGuid: String?
) {
    val activity = hrnPageId?.let { RNContainerUtil.getActivityByPageId(it) }
    if (activity is Activity) {
        try {
            // Passes the same 4 that the status query used, and any Throwable from showing the
            // dialog is swallowed.
            PhoneStatusErrorDialogManager.show(
                activity,
                passengerJourneyGuid,
                4,
                HitchExposeEvent(
                    "driv_pax_journey_detail",
                    "hitch_tel_number_remind_driver"
                )
            )
        } catch (e: Throwable) {
            // 弹窗显示失败不阻塞
        }
    }
}
