/*
 * Sends a record-lack report to the security-center repository on a background coroutine, after a
 * two-second wait. The order guid comes from the caller, or else from the "SP_ORDER" preference
 * store when the caller passes null. Nothing is returned to the caller: the request result is only
 * logged, and only when it succeeded.
 */
package com.cytavel.middle.securitycenter.net.send

import android.util.Log
import com.cytavel.abtest.core.utils.AbTestApplication
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.RecordLackRequest
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *@Desc 录音改造助手
 *
 */
object AudioRecordHelper {
    /**
     * The CoroutineSupport is built on first use and then shared by every later send.
     */
    private val coroutineLazy = lazy {
        CoroutineSupport()
    }

    private val coroutine
        get() = coroutineLazy.value

    /**
     * 发送录音申请请求
     *
     * @param paxUerOrderGuid 为空时使用本地缓存的订单 guid
     * @param type
     * @param microphoneStatus 麦克风状态 （true 开启，false 未开启）
     */
    fun sendRecordAcquisitionRequest(paxUerOrderGuid: String?, type: Int = 0, microphoneStatus: Boolean = false) {
        coroutine.launch(Dispatchers.IO) {
            // Waits two seconds before reading the user id and sending. The wait does not block
            // the caller, since it runs inside the launched IO coroutine.
            delay(2000)
            // A null user id is sent as 0.
            val userId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId()?.toLong() ?: 0L

            SCRepo.recordLack(
                RecordLackRequest().apply {
                    // The guid is chosen in order: argument, then cached guid, then empty string.
                    // For example, null plus no cached guid sends "".
                    paxJourneyGuid = paxUerOrderGuid ?: getOrderGuid() ?: ""
                    userNewId = userId
                    this.type = type
                    // Maps the boolean to 1 for on and 0 for off.
                    this.microphoneStatus = if (microphoneStatus) 1 else 0
                    systemCode = "62"
                }
            ).apply {
                // Failed responses are neither logged nor retried.
                if (isSuccess()) {
                    Log.e("录音改造xxx", "response.code: $code")
                    Log.e("录音改造xxx", "response.msg: $msg")
                }
            }
        }
    }

    private fun getOrderGuid(): String? {
        return SPHandle.getInstance(AbTestApplication.getApplication(), "SP_ORDER").getString("orderGuid")
    }
}
