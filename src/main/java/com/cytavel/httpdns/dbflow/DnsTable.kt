/*
 * Maps a CacheEntity to a row of the dns table in DnsDataBase. Host is the primary key, so saving
 * an entity for a host already stored updates that row instead of adding one.
 */
package com.cytavel.httpdns.dbflow

import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Table(name = "dns", database = DnsDataBase::class)
data class DnsTable(
    @Column
    @PrimaryKey
    var host: String? = null,

    @Column
    var ipAddress: String? = null,

    @Column
    var expiredTime: Long = 0L,

    @Column(name = "userExpired")
    var isUseExpired: Boolean = false
) : BaseModel() {

    /**
     * Computed from expiredTime when the object is built, as month-day and hour:minute. It goes
     * stale when expiredTime changes until updateExpiredTimeText is called.
     */
    var expiredTimeText: String = formatDate(expiredTime, "MM-dd  HH:mm")

    /**
     * Copies the four stored fields, the reverse of the conversion done when DataBaseHelper loads
     * rows.
     */
    constructor(entity: CacheEntity) : this(
        entity.host,
        entity.ipAddress,
        entity.expiredTime,
        entity.useExpired
    )

    fun updateExpiredTimeText() {
        expiredTimeText = formatDate(expiredTime, "MM-dd  HH:mm")
    }

    private fun formatDate(time: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }
}
