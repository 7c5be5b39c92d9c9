/*
 * Room table location_count_records, holding a location count per business line, scene, page,
 * location type and manager type over a start-to-end time span. Gson maps the exposed fields to
 * JSON. The timestamps and both types have no defaults, so every construction must supply them.
 */
package com.cytavel.map.location.amap.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "location_count_records")
data class HLAmapLocationCountEntity(
    @PrimaryKey(autoGenerate = true) @Expose(serialize = false, deserialize = false) val id: Long = 0L,
    @ColumnInfo(name = "business_line") @SerializedName("businessType") @Expose var businessLine: HLAmapLocationConsumeBusLine = HLAmapLocationConsumeBusLine.UNKNOWN,
    @ColumnInfo(name = "business_scene") @SerializedName("businessIdentifier") @Expose var businessScene: String = "",
    @ColumnInfo(name = "page_id") @Expose var pageId: String = "",
    @ColumnInfo(name = "count") @Expose var count: Double = 0.0,
    @ColumnInfo(name = "start_timestamp") @Expose var startTimestamp: Long,
    @ColumnInfo(name = "end_timestamp") @Expose var endTimestamp: Long,
    @ColumnInfo(name = "location_type") @Expose var locationType: HLAmapLocationConsumeType,
    @ColumnInfo(name = "location_manager_type") @Expose var locationManagerType: HLAmapLocationManagerType
)
