/*
 * Holds a single optional total count, null until set.
 */
package com.cytavel.hitch.business.model.driver.entity

data class HitchDriverPickOrderCountEntity(
        var totalCount: Int? = null
)
