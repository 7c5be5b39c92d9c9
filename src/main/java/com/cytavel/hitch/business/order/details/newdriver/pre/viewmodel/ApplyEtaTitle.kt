/*
 * Builds the pre-order title from ETA values the caller has already computed. One size-18,
 * medium-weight entry is appended to the caller's detail list, which then becomes a one-line,
 * end-ellipsized title. Formatted distance, whole minutes and match percent go into the UI state
 * and are then reported to trackJourneyExposeOf.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.vehicle.ui.richtextview.EllipsizeMode
import com.cytavel.vehicle.ui.richtextview.FontWeightType
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

internal fun HitchDriverPreOrderInfoVM.applyEtaTitle(
    titleRichTextDetailList: MutableList<RichTextDetail>,
    driverMatchInfo: MatchDriverInfo,
    distance: Float,
    duration: Long,
    justDurationAndDistance: Pair<String, String>,
) {
    val value = uiState.value ?: HitchDriverPreOrderInfoUIState()
    // This changes the caller's list: the joined duration and distance text comes after any
    // entries already in it, so those appear first in the title.
    titleRichTextDetailList.add(
        RichTextDetail(
            "${justDurationAndDistance.first}${justDurationAndDistance.second}",
            "",
            fontSize = 18f,
            fontWeight = FontWeightType.MEDIUM.type
        )
    )
    val titleRichTextEntity = RichTextEntity(
        maxLine = 1,
        ellipsizeMode = EllipsizeMode.END.type,
        richTextDetailList = titleRichTextDetailList
    )
    // Truncated hitchPercent times 100, so 0.87 gives "87"; a null matchOrder or hitchPercent
    // gives an empty string.
    val percent =
        (driverMatchInfo.matchOrder?.hitchPercent?.times(100)?.toInt() ?: "").toString()
    val fromWhereToWhere = formatDistance(distance.toInt())
    // Integer division drops the remainder, so 3599 gives "59".
    val duration = (duration / 60).toInt().toString()
    val distance = formatDistance(distance.toInt())
    setUiState(
        value.copy(
            title = titleRichTextEntity,
            fromWhereAndToWhere = fromWhereToWhere,
            durationTime = duration,
            percent = percent,
        )
    )
    // Title text is read back from uiState after the update and joined without separators.
    trackJourneyExposeOf(
        uiState.value?.title?.richTextDetailList?.joinToString(prefix = "", separator = "") { it.text }
            ?: "",
        percent,
        duration,
        distance
    )
}
