/*
 * Carries the remark dialog's titles, items, highway-fee flag, publish source and route endpoints.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import java.io.Serializable

/**
 * Every field is nullable but has no default, so each caller must pass all seven values, even if
 * they are null.
 */
data class HitchPaxRemarkConfigModel(
    val mainTitle: String?,
    val subTitle: String?,
    val paxRemarkItems: List<PaxRemarkItem>?,
    val isHasHighWayFee: Boolean?,
    val pubSource: String?,
    val startAddress: HitchRouteAddress?,
    val endAddress: HitchRouteAddress?
) : Serializable
