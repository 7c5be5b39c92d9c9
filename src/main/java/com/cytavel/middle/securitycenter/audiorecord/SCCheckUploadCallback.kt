package com.cytavel.middle.securitycenter.audiorecord

import com.cytavel.middle.securitycenter.db.AudioRecordEntity

/**
 * Result of [SCAudioManager.checkUploadTask]: the segments uploaded, or the ones still waiting.
 */
interface SCCheckUploadCallback {
    fun checkUploadTaskSuccess(recordList: List<AudioRecordEntity>, uploadStatus: String?, uploadFileName: String?)
    fun checkUploadTaskFail(recordList: List<AudioRecordEntity>, errorCode: Int, errorMsg: String?)
}
