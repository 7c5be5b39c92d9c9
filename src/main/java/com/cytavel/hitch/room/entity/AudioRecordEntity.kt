/*
 * Describes one recorded audio fragment of an order, together with its upload state, and builds
 * the remote path name used for that fragment.
 */
package com.cytavel.hitch.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "audio_record")
class AudioRecordEntity(@PrimaryKey(autoGenerate = true) @ColumnInfo(name = "ID") var id: Long = 0,
                        @ColumnInfo(name = "order_id") val orderId: String,
                        @ColumnInfo(name = "user_id") val userId: String,
                        @ColumnInfo(name = "role_type") val roleType: Int = 1,
                        @ColumnInfo(name = "order_status") val orderStatus: Int,
                        @ColumnInfo(name = "driver_order_id") val driverOrderId: String?,
                        @ColumnInfo(name = "fragment_index") var fragmentIndex: Int = 1,
                        @ColumnInfo(name = "path") var path: String = "",
                        @ColumnInfo(name = "record_start_time") var recordStartTime: Long = 0,
                        @ColumnInfo(name = "split_start_time") var splitStartTime: Long = 0,
                        @ColumnInfo(name = "duration") var duration: Int = 0,
                        @ColumnInfo(name = "oss_result") var ossResult: String = "",
                        @ColumnInfo(name = "upload_status") var uploadStatus: Int = 0) : Serializable {
    companion object {
        /**
         * These are the upload_status values that the DAO queries filter, count and delete by; new
         * rows default to STATUS_UN_UNLOAD.
         */
        const val STATUS_UN_UNLOAD = 0

        const val STATUS_UPLOADED = 1
    }

    fun getOssPath(): String {
        val memberStr = if (roleType == 2) {
            "driver"
        } else {
            "pax"
        }
        // Example: roleType 2, userId u1, orderId o9, recordStartTime 1000 and fragmentIndex 3
        // give sound/driver_u1_o9_1000_3.m4a.
        return "sound/${memberStr}_$userId"
                .plus("_")
                .plus(orderId)
                .plus("_")
                .plus(recordStartTime)
                .plus("_")
                .plus(fragmentIndex)
                .plus(".m4a")
    }
}
