package com.cytavel.business.hitch.driver.navigation.pool.entity

import android.os.Parcelable
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import kotlinx.parcelize.Parcelize

/**
 * One stop of a pool navigation route, in route order: the position, the tag drawn on its map
 * marker and its kind, its role on the route, and whether the driver has passed it.
 */
@Parcelize
data class PoolNaviAddressItem(
    var positionModel: HitchRouteAddr? = null,
    var tag: String? = null,
    var addressTagType: Int = 0,
    var pointRole: Int = 0,
    var isFirstRow: Boolean = false,
    var isPassed: Boolean = false
) : Parcelable
