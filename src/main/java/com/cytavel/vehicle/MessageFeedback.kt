package com.cytavel.vehicle

import com.cytavel.vehicle.http.MessageRepo

/** How often a failed click feedback is sent again. */
internal const val CLICK_RECORD_MAX_RETRY = 3

/**
 * Sends the click feedback of a message; a failed report is handed back to the manager's
 * clickRecord with one more retry, until CLICK_RECORD_MAX_RETRY.
 */
internal suspend fun sendClickRecord(
    status: Int,
    msgId: String,
    msgBizCode: String,
    index: Int,
    retryNum: Int,
    manager: DialogManager
) {
    val response = MessageRepo.clickRecord(status, msgId, msgBizCode, index)
    if (!response.isSuccess() && retryNum < CLICK_RECORD_MAX_RETRY) {
        manager.clickRecord(msgId, status, msgBizCode, index, retryNum + 1)
    }
}

/** Sends the exposure feedback of a message, status EXPOSURE_STATUS_NORMAL or EXPOSURE_STATUS_REMOVE. */
internal suspend fun sendExposureMsg(msgId: String, status: Int) {
    MessageRepo.exposureMsg(msgId, status)
}
