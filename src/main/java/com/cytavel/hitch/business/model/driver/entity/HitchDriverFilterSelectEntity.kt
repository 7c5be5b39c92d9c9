/*
 * Records the filter option a driver picked, built from a screen item's type, id, name and time
 * bounds.
 */
package com.cytavel.hitch.business.model.driver.entity

import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo

data class HitchDriverFilterSelectEntity(
        var filterType: String? = null,
        var id: String? = null,
        var name: String? = null,
        var selectStartTime: String? = null,
        var selectEndTime: String? = null
) {

    companion object {
        /**
         * Each bound prefers the chosen time and falls back to the range's own start or end. For
         * example, a null selectStartTime with startTime "08:00" gives "08:00". A null range
         * leaves both bounds null.
         */
        fun convert(info: HitchFilterFineScreenItemInfo): HitchDriverFilterSelectEntity {
            return HitchDriverFilterSelectEntity(
                    info.filterType,
                    info.id,
                    info.name,
                    info.range?.selectStartTime ?: info.range?.startTime,
                    info.range?.selectEndTime ?: info.range?.endTime)
        }
    }
}
