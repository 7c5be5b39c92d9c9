package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import com.cytavel.hitch.business.securitycenter.model.entity.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.audiorecord.SCCheckUploadCallback
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioUploadChecker(private val context: Context) : CoroutineScope by MainScope(), HitchAudioRecordListener {

    private var resultBlock: ((ReportAudioRecordResult) -> Unit)? = null

    fun checkUpload() {
        SCAudioManager.checkUploadTask(context, object : SCCheckUploadCallback {
            override fun checkUploadTaskSuccess(recordList: List<AudioRecordEntity>, uploadStatus: String?, uploadFileName: String?) {
                if(recordList.isNotEmpty()) {
                    val task = recordList[0]
                    resultBlock?.invoke(ReportAudioRecordResult(uploadStatus, uploadFileName, task.orderId, task.driverOrderGuid, task.roleType))
                }
            }

            override fun checkUploadTaskFail(recordList: List<AudioRecordEntity>, errorCode: Int, errorMsg: String?) {
            }
        })
    }

    override fun onUploadComplete(orderId: String) {
        Logger.debug("jdoe", "onUploadComplete: ${orderId}")
        launch {
            delay(500)
            resultBlock?.run {
                HitchAudioRecordManager.takeReportResult()?.also(this)
            }
        }
    }

    fun setResultBlock(block: (ReportAudioRecordResult) -> Unit) {
        this.resultBlock = block
    }

}
