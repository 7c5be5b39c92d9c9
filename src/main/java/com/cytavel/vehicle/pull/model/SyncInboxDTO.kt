/*
 * One inbox command entry: fixed fields from the server, plus three mutable vars that Jackson
 * leaves out of JSON.
 */
package com.cytavel.vehicle.pull.model

import org.codehaus.jackson.annotate.JsonIgnore

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor.
 */
data class SyncInboxDTO(
    val userId: Long = 0,
    val syncId: Long = 0,
    val id: Long = 0,
    val cmdId: Long = 0,
    val cmdName: String = "",
    val bizCode: String = "",
    val syncContent: Any? = null,
    val syncBatchNo: String = "",
    val createTime: Long = 0,
    val sendTime: Long = 0,
    @JsonIgnore
    var hasDispatched: Boolean = false,
    @JsonIgnore
    var arriveTime: Long = 0,
    @JsonIgnore
    var syncType: Int = 0
)
