/*
 * Passes audio upload outcomes to a result block that the caller supplies. checkUpload asks
 * SCAudioManager for pending upload tasks. When any exist, it builds a ReportAudioRecordResult
 * from the first record plus the reported status and file name. A failed check is ignored. As a
 * HitchAudioRecordListener it also reacts to a finished upload by fetching the report result from
 * HitchAudioRecordManager. Nothing reaches the caller until setResultBlock has been called.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Context
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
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
                    // Only the first record's order id, driver guid and role go into the result.
                    // Any further records are ignored.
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
        // Runs in the MainScope that this class delegates to, so the block is invoked on the main
        // thread after a 500 ms delay.
        launch {
            delay(500)
            resultBlock?.run {
                // The report result is fetched only while a block is set, and it is passed to the
                // block only when it is non-null.
                HitchAudioRecordManager.takeReportResult()?.also(this)
            }
        }
    }

    fun setResultBlock(block: (ReportAudioRecordResult) -> Unit) {
        this.resultBlock = block
    }

    companion object {
        /**
         * Opens the order the recording belongs to: role 1 the passenger detail, role 2 the driver
         * detail (which also needs the driver guid). Without an order guid nothing opens.
         */
        fun gotoAudioRecordOrderDetail(context: Context, result: ReportAudioRecordResult) {
            val orderGuid = result.orderGuid ?: return
            when (result.role) {
                1 -> HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, orderGuid)
                2 -> result.driverGuid?.let { HitchOrderDetailDriverActivity.start(context, orderGuid, it) }
            }
        }
    }

}
