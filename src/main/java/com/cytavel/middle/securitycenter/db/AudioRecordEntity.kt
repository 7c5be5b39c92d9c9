/*
 * Holds one recorded audio fragment of an order and derives the storage key it is uploaded under.
 * The companion codes track upload progress in uploadStatus, and ossPath picks one of two naming
 * schemes from a config flag.
 */
package com.cytavel.middle.securitycenter.db

import com.cytavel.middle.securitycenter.config.AudioConfigManager
import com.cytavel.middle.securitycenter.util.DateTimeUtils

import java.io.Serializable

class AudioRecordEntity(
    var id: Long = 0L,
    val orderId: String,
    val driverOrderGuid: String?,
    val userId: String,
    val roleType: Int = 1,//乘客1 驾驶员2
    val orderStatus: Int,
    var fragmentIndex: Int = 1,
    var path: String = "",
    var recordStartTime: Long = 0,
    var splitStartTime: Long = 0,
    var duration: Int = 0,
    var ossResult: String = "",
    var uploadStatus: Int = STATUS_UN_UNLOAD//上传状态，0未上传 1已上传 2正在打开 3正在关闭
): Serializable {
    companion object {
        const val STATUS_UN_UNLOAD = 0 // 未上传
        const val STATUS_UPLOADED = 1 //上传成功
        const val STATUS_OPEN = 2 //正在打开
        const val STATUS_CLOSE = 3 //正在关闭
    }

    val ossPath: String
        get() {
            // The flag is read on every access, so the same record yields a different path if the
            // config changes between calls.
            val isNewRound = AudioConfigManager.getInstance().isNewRound()
            val startTimeStr = DateTimeUtils.formatTime(recordStartTime)
            return if (isNewRound) {
                "sound/${userId}_${startTimeStr}_${fragmentIndex}.m4a"
            } else {
                // Any roleType other than 2 counts as passenger, e.g. roleType 2, userId "u1",
                // orderId "o9", recordStartTime 1000, fragmentIndex 3 gives
                // "sound/driver_u1_o9_1000_3.m4a".
                val role = if (roleType == 2) "driver" else "pax"
                "sound/${role}_${userId}_${orderId}_${recordStartTime}_${fragmentIndex}.m4a"
            }
        }
}
