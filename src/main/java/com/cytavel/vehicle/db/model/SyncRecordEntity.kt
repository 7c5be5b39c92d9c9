package com.cytavel.vehicle.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One sync-channel command already received: its sync id, whether it was dispatched, and when it arrived. */
@Entity(tableName = "sync_record")
class SyncRecordEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0

    @ColumnInfo(name = "sync_id")
    var syncId: Long = 0

    @ColumnInfo(name = "has_dispatched")
    var hasDispatched: Boolean = false

    @ColumnInfo(name = "arrive_time")
    var arriveTime: Long = 0
}
