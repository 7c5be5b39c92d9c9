/*
 * Reply holding a total count and the returned SyncInboxDTO entries.
 */
package com.cytavel.vehicle.pull.model

data class SyncChannelCmdResult(
    val totalCount: Int = 0,
    val syncInboxDTOList: ArrayList<SyncInboxDTO> = ArrayList()
)
