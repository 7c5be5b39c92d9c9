/*
 * Builds the pre-order title from a finished DrivePath: a one-line, end-ellipsized rich text made
 * from the distance and duration strings. It also stores the route's formatted distance and whole
 * minutes in the UI state. After the state is set, the title text, match percent, minutes and
 * distance go to trackJourneyExposeOf.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.amap.api.services.route.DrivePath
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.vehicle.ui.richtextview.EllipsizeMode
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

internal fun HitchDriverPreOrderInfoVM.applyDrivePathTitle(
    distance: String,
    duration: String,
    driverMatchInfo: MatchDriverInfo,
    drivePath: DrivePath
) {
    // Starts from a default state when none exists yet, so the copy below always has a base.
    val value = uiState.value ?: HitchDriverPreOrderInfoUIState()
    val titleRichTextEntity = RichTextEntity(
        maxLine = 1,
        ellipsizeMode = EllipsizeMode.END.type,
        richTextDetailList = listOf(
            RichTextDetail(
                text = "${distance}${duration}",
                "",
                fontSize = 18f,
                fontWeight = FontWeightType.MEDIUM.type
            )
        )
    )

    val fromWhereToWhere = formatDistance(drivePath.distance.toInt())
    // Integer division by 60 drops the remainder, so 754 becomes "12".
    val durationTime = (drivePath.duration / 60).toInt().toString()
    setUiState(
        value.copy(
            title = titleRichTextEntity,
            fromWhereAndToWhere = fromWhereToWhere,
            durationTime = durationTime
        )
    )
    // Reads the title back from uiState and joins its detail texts with no separator, or sends an
    // empty string if that chain is null. The percent is hitchPercent times 100, truncated, so
    // 0.87 gives "87", or an empty string when matchOrder or hitchPercent is null.
    trackJourneyExposeOf(
        uiState.value?.title?.richTextDetailList?.joinToString(prefix = "", separator = "") { it.text }
            ?: "",
        (driverMatchInfo.matchOrder?.hitchPercent?.times(100)?.toInt() ?: "").toString(),
        (drivePath.duration / 60).toInt().toString(),
        formatDistance(drivePath.distance.toInt())
    )
}
