package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImStatusEntity(
    /** The chat state, one of ImManager.IM_STATE_*; DAO_YU and OFF_DUTY close the input. */
    var state: Int = 0,
    /** The text shown in the closed input. */
    var prompt: String? = null,
    var immediateCancelText: String? = null
) {

    /**
     * Nullable, and starts offline, so a status never filled in reads as offline.
     */
    var onlineStatus: Int? = IM_STATUS_OFFLINE
    var tips: String? = null
    var statusText: String = ""
    var statusColor: String? = null

    companion object {
        const val IM_STATUS_OFFLINE = 0
        const val IM_STATUS_ONLINE = 1
    }
}
